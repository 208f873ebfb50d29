/*
 * Full invoice record as public strings: tax, registration and bank data, delivery data, flags
 * such as is_up, is_ticket and is_del, the money amount, and the lawyer and user ids.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class InvoiceDetailBean implements Serializable {
    public String id;
    public String tele_id;
    public String is_up;
    public String tax_num;
    public String register_address;
    public String register_tel;
    public String bank_name;
    public String bank_id;
    public String invoice_class;
    public String address;
    public String tel;
    public String ticket_people;
    public String is_ticket;
    public String invoice_rise;
    public String status;
    public String is_del;
    public String money;
    public String lawyer_id;
    public String user_id;
}
