/*
 * Builds, but does not show, a Dialog holding only a ProgressBar. With cancelable off, back
 * presses and outside touches leave it open, so the caller must dismiss it.
 */
package com.pelbelia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Dialogs shared by the screens.
 */
public class DialogUitl {

    /**
     * A spinner that stays until it is dismissed.
     */
    public static Dialog loadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
