/*
 * Serializable holder of a head_photo and a nikename, both public Strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class UnCatchNoAn implements Serializable {

    public String head_photo;
    public String nikename;


}
