/*
 * Carries a single string, insertId, and nothing else.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class ReplySimpleBean implements Serializable {
    public String insertId;
}
