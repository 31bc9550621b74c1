/*
 * Holds process-wide settings in one eagerly created instance: the API host, which HttpClient
 * reads on every request, and the logged-in user, whose id getUid hands out, or null while no user
 * is set.
 */
package com.pelbelia.common;

import com.pelbelia.common.bean.UserBean;

/**
 * App-wide settings: the API server's address and the logged-in user, whom the sign-in screen
 * of the larger app sets.
 */
public class CommonAppConfig {

    private static final CommonAppConfig sInstance = new CommonAppConfig();

    /**
     * The default host; the tests point it at their local server's port instead.
     */
    private String mHost = "http://localhost:8080";
    private UserBean mUserBean;

    public static CommonAppConfig getInstance() {
        return sInstance;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public String getUid() {
        return mUserBean == null ? null : mUserBean.getId();
    }
}
