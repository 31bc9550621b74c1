/*
 * Starts activities by class name through the Application context, so this module needs no
 * compile-time link to them. A target missing from the built app makes startActivity throw
 * ActivityNotFoundException.
 */
package com.pelbelia.common.utils;

import android.content.Intent;

import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.bean.UserBean;

/**
 * Starts the larger app's screens that this project does not hold, by their class names.
 */
public class RouteUtil {

    public static final String USER_HOME = "com.pelbelia.main.activity.UserHomeActivity";
    public static final String CHAT_ROOM = "com.pelbelia.im.activity.ChatRoomActivity";
    public static final String EXTRA_TO_UID = "toUid";
    public static final String EXTRA_USER_BEAN = "userBean";

    public static void forwardUserHome(String toUid) {
        start(new Intent().setClassName(CommonAppContext.sInstance, USER_HOME).putExtra(EXTRA_TO_UID, toUid));
    }

    public static void startChat(UserBean userBean) {
        // The UserBean travels as a Serializable extra under EXTRA_USER_BEAN.
        start(new Intent().setClassName(CommonAppContext.sInstance, CHAT_ROOM).putExtra(EXTRA_USER_BEAN, userBean));
    }

    private static void start(Intent intent) {
        // Required because the Context is the Application, not an Activity; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonAppContext.sInstance.startActivity(intent);
    }
}
