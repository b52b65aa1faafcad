/*
 * Carries three string values, JSname, JSid and JSimg, with plain getters and setters and no
 * checks. It implements Serializable so whole instances can go through Java serialization. The
 * empty constructor leaves every field null.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

public class JuanShangBean implements Serializable {
    private String JSname;
    private String JSid;
    private String JSimg;

    public JuanShangBean() {
    }

    public JuanShangBean(String JSname, String JSid, String JSimg) {
        this.JSname = JSname;
        this.JSid = JSid;
        this.JSimg = JSimg;
    }

    public String getJSname() {
        return JSname;
    }

    public void setJSname(String JSname) {
        this.JSname = JSname;
    }

    public String getJSid() {
        return JSid;
    }

    public void setJSid(String JSid) {
        this.JSid = JSid;
    }

    public String getJSimg() {
        return JSimg;
    }

    public void setJSimg(String JSimg) {
        this.JSimg = JSimg;
    }
}
