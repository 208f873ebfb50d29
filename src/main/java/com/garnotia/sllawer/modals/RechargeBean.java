/*
 * Holds user_money, pay_status, log_time, log_pay_type, seller_email and order_sn, all as public
 * strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class RechargeBean implements Serializable {
    public String user_money;
    public String pay_status;
    public String log_time;
    public String log_pay_type;
    public String seller_email;
    public String order_sn;
}
