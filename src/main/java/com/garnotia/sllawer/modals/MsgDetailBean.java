/*
 * Represents one message: its time, text, summary, read and deletion flags and iden_category, plus
 * the money figures balance, call_cost, de_price, gold and actual_cost. Each field is a private
 * string with a plain getter and setter, so no amount is validated or computed here.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class MsgDetailBean implements Serializable {
    private String id;
    /**
     * msg_time is kept as a string, so ordering by it depends on its text format.
     */
    private String msg_time;
    private String msg_desc;
    /**
     * is_del and is_read are strings, so compare them as text and expect null when the source
     * omitted them.
     */
    private String is_del;
    private String iden_category;
    private String is_read;
    private String summary;
    /**
     * The money fields arrive as independent strings. Nothing here derives actual_cost from
     * call_cost or de_price, so the caller must compute or check any relation between them.
     */
    private String balance;
    private String call_cost;
    private String de_price;
    private String gold;
    private String actual_cost;

    public String getActual_cost() {
        return actual_cost;
    }

    public void setActual_cost(String actual_cost) {
        this.actual_cost = actual_cost;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getDe_price() {
        return de_price;
    }

    public void setDe_price(String de_price) {
        this.de_price = de_price;
    }

    public String getCall_cost() {
        return call_cost;
    }

    public void setCall_cost(String call_cost) {
        this.call_cost = call_cost;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIden_category(String iden_category) {
        this.iden_category = iden_category;
    }

    public String getIden_category() {
        return iden_category;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getIs_read() {
        return is_read;
    }

}
