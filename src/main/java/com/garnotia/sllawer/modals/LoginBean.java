/*
 * Result of a login: token, user_id and iden_category, all strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public String token;
    public String user_id;
    public String iden_category;
}
