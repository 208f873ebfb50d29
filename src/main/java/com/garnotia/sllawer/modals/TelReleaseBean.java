/*
 * Serializable holder of hours and minutes, both stored as text rather than numbers.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class TelReleaseBean implements Serializable {

    /**
     * hours : 2
     * minutes : 4
     */

    public String hours;
    public String minutes;
}
