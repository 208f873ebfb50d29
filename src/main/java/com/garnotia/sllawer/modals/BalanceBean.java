/*
 * Carries balance and gold as public strings; neither is parsed here.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class BalanceBean implements Serializable{
    public String balance;
    public String gold;
}
