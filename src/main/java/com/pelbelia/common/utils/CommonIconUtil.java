/*
 * Maps an online flag to a drawable id: 1 gives the online icon, and any other value gives the
 * offline one.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.R;

/**
 * Icons that stand for a user's state.
 */
public class CommonIconUtil {

    /**
     * Online icon for online == 1, offline icon otherwise.
     */
    public static int getOnLineIcon2_V2(int online) {
        return online == 1 ? R.drawable.icon_online_v2 : R.drawable.icon_offline_v2;
    }
}
