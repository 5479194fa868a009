/*
 * Plain holder for the profile, with a getter and setter per field and no checks.
 */
package com.syvaria.brick.bean;

/**
 * The profile from userdata.html (data).
 */
public class UserDataBean {

    /**
     * All four fields are Strings left null until set, so level needs a parse before any numeric
     * use.
     */
    private String level;
    private String username;
    private String nickname;
    private String imgurl;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
