/*
 * Plain holder for the summary, with a getter and setter per field and no checks or conversions.
 */
package com.syvaria.brick.bean;

/**
 * The user summary from usercenter.html (data).
 */
public class MineDataBean {

    /**
     * Every field is a String left null until set; level, express_receive, express_send and
     * is_peisong therefore hold text, so numeric use needs a parse and any test on them compares
     * strings.
     */
    private String level;
    private String express_receive;
    private String express_send;
    private String nickname;
    private String username;
    /**
     * Stored as given; nothing here checks that it is a URL or that it is non-empty.
     */
    private String imgurl;
    private String is_peisong;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExpress_receive() {
        return express_receive;
    }

    public void setExpress_receive(String express_receive) {
        this.express_receive = express_receive;
    }

    public String getExpress_send() {
        return express_send;
    }

    public void setExpress_send(String express_send) {
        this.express_send = express_send;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIs_peisong() {
        return is_peisong;
    }

    public void setIs_peisong(String is_peisong) {
        this.is_peisong = is_peisong;
    }
}
