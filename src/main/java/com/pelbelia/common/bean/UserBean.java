/*
 * A serializable user record, so RouteUtil can pass it as an Intent extra to the chat screen. Its
 * id becomes the uid of every API request through CommonAppConfig. Sex and auth can be read back
 * through getters; the other fields have setters only.
 */
package com.pelbelia.common.bean;

import java.io.Serializable;

/**
 * A user of the app: the logged-in one, or the one a chat is opened with.
 */
public class UserBean implements Serializable {

    private String id;
    private String userNiceName;
    private String avatar;
    private int sex;
    private int auth;
    private int attent;
    private int isblack;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAttent(int attent) {
        this.attent = attent;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }
}
