/*
 * Serializable record of four public String fields accessed directly, with no getters or setters.
 */
package com.syvaria.brick.bean;

import java.io.Serializable;

public class HomeAdBean implements Serializable{

    private static final long serialVersionUID = 4757389236130300844L;
    public String img_url;
    public String img_html;
    public String link;
    public String title;

}
