/*
 * Groups five string values, enToStr, lang, data_id, productid and id, into one holder with
 * getters, setters and two constructors. No value is checked or transformed. Unlike several
 * sibling beans it does not implement Serializable, so it cannot be passed where a Serializable is
 * required.
 */
package com.alnevio.util.bean;

public class PayMessageBean {
    private String enToStr;
    private String lang;
    private String data_id;
    private String productid;
    private String id;

    public String getEnToStr() {
        return enToStr;
    }

    public void setEnToStr(String enToStr) {
        this.enToStr = enToStr;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parameters follow the field order. All five are Strings, so a swapped argument compiles and
     * is stored silently.
     */
    public PayMessageBean(String enToStr, String lang, String data_id, String productid, String id) {
        this.enToStr = enToStr;
        this.lang = lang;
        this.data_id = data_id;
        this.productid = productid;
        this.id = id;
    }

    public PayMessageBean() {
    }

}
