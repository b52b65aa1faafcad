/*
 * Holds six string fields for one entry, kept unparsed so the whole object can be serialized and
 * passed between components as one value. It is filled either by the six-argument constructor or
 * by the empty constructor and setters.
 */
package com.alnevio.wallet;

import java.io.Serializable;

public class Paypal implements Serializable {
    private String id;
    /**
     * The amount is kept as text and nothing here converts it to a number, so callers that parse
     * it must handle malformed values.
     */
    private String amt;
    private String currency;
    private String give;
    private String tag;
    private String national;

    public Paypal() {

    }

    public Paypal(String id, String amt, String currency, String give, String tag, String national) {
        this.id = id;
        this.amt = amt;
        this.currency = currency;
        this.give = give;
        this.tag = tag;
        this.national = national;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }
}
