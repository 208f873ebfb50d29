/*
 * Pairs a date string with an integer count; num reads 0 when unset.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class CountBean implements Serializable{
    public String date;
    public int num;
}
