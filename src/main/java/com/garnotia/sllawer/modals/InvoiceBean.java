/*
 * Models an invoice entry by combining invoice fields such as invoice_class, invoice_rise,
 * ticket_people, address, tel, is_up and status with evaluate, call, long_time, con_state, money,
 * head_photo and nikename. Every field is private and exposed through a plain getter and setter,
 * with no validation or conversion. The id is the only primitive field, so it reads 0 when never
 * set, while every string field reads null.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class InvoiceBean implements Serializable{
    /**
     * Because id is a primitive int, an unset record cannot be told apart from one whose id really
     * is 0.
     */
    private int id;
    /**
     * Flag and state fields such as is_up, status and con_state are strings, so callers compare
     * their text values.
     */
    private String is_up;
    private String invoice_class;
    private String address;
    private String tel;
    private String ticket_people;
    private String invoice_rise;
    private String status;
    private String evaluate;
    private String call;
    private String long_time;
    private String con_state;
    /**
     * Money is a string: parse it before summing, and expect null when the source omitted it.
     */
    private String money;
    private String head_photo;
    private String nikename;

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCon_state() {
        return con_state;
    }

    public void setCon_state(String con_state) {
        this.con_state = con_state;
    }

    public String getLong_time() {
        return long_time;
    }

    public void setLong_time(String long_time) {
        this.long_time = long_time;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setInvoice_rise(String invoice_rise) {
        this.invoice_rise = invoice_rise;
    }

    public String getInvoice_rise() {
        return invoice_rise;
    }

    public void setTicket_people(String ticket_people) {
        this.ticket_people = ticket_people;
    }

    public String getTicket_people() {
        return ticket_people;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setInvoice_class(String invoice_class) {
        this.invoice_class = invoice_class;
    }

    public String getInvoice_class() {
        return invoice_class;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public String getIs_up() {
        return is_up;
    }

}
