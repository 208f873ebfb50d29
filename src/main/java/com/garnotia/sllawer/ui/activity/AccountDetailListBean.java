/*
 * Serializable holder for one account detail entry: a date, type name, amount and remark, all kept
 * as strings.
 */
package com.garnotia.sllawer.ui.activity;

import java.io.Serializable;

public class AccountDetailListBean implements Serializable {
    /**
     日期
     */
    public String date;
    /**
     明细名称
     */
    public String log_pay_type;
    /**
     明细金额
     */
    public String money;
    /**
     描述
     */
    public String remark;
}
