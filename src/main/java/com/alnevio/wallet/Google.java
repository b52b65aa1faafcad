/*
 * Holds seven string fields describing one product entry, with no parsing or checks, so it can be
 * serialized and handed between components as one value. It is filled either by the seven-argument
 * constructor or by the no-argument constructor and setters.
 */
package com.alnevio.wallet;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the serialization id is computed from the class shape, so
 * adding or renaming fields changes it.
 */
public class Google implements Serializable {
    private String id;
    private String pro_id;
    private String Pro_Price;
    private String pro_currency;
    private String tag;
    private String give;
    private String Price;

    public Google() {
    }

    public Google(String id, String pro_id, String pro_Price, String pro_currency, String tag, String give, String price) {
        this.id = id;
        this.pro_id = pro_id;
        // Pro_Price and Price are distinct fields: pro_Price fills the first and price fills the
        // second.
        Pro_Price = pro_Price;
        this.pro_currency = pro_currency;
        this.tag = tag;
        this.give = give;
        Price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_Price() {
        return Pro_Price;
    }

    public void setPro_Price(String pro_Price) {
        Pro_Price = pro_Price;
    }

    public String getPro_currency() {
        return pro_currency;
    }

    public void setPro_currency(String pro_currency) {
        this.pro_currency = pro_currency;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }
}
