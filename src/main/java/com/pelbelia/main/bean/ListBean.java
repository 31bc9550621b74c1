/*
 * A plain getter-and-setter record with no checks, so each field keeps whatever it is given, null
 * strings and any int included.
 */
package com.pelbelia.main.bean;

/**
 * One ranked user of a board, as the list requests return it.
 */
public class ListBean {

    private String uid;
    private String userNiceName;
    private String avatarThumb;
    private int sex;
    private int isAuth;
    private int isvip;
    /**
     * Name colour as text such as #FF5722; the tests expect it on the name and a default colour
     * when it is empty.
     */
    private String vip_name_color;
    /**
     * 1 shows the online icon through CommonIconUtil, and any other value shows the offline one.
     */
    private int online;
    /**
     * A long, so totals beyond the int range still fit.
     */
    private long totalCoin;
    private int rank_reward_num;
    private int is_get_reward;
    private int attention;
    private int isblack;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserNiceName() {
        return userNiceName;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getVip_name_color() {
        return vip_name_color;
    }

    public void setVip_name_color(String vip_name_color) {
        this.vip_name_color = vip_name_color;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getRank_reward_num() {
        return rank_reward_num;
    }

    public void setRank_reward_num(int rank_reward_num) {
        this.rank_reward_num = rank_reward_num;
    }

    public int getIs_get_reward() {
        return is_get_reward;
    }

    public void setIs_get_reward(int is_get_reward) {
        this.is_get_reward = is_get_reward;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }
}
