/*
 * Pairs a list of CountBean entries with a list of TripBean entries.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class TripTatalBean implements Serializable {

    public ArrayList<CountBean> count;
    public ArrayList<TripBean> list;
}
