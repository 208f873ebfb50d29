/*
 * One gold record for a lawyer, with its text, amount and time as public strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class GoldBean implements Serializable {
    public String id;
    public String lawyer_id;
    public String text;
    public String gold;
    public String time;
}
