/*
 * Serializable holder for user_id, token and iden_category, each a public String field.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class SwicthTypeBean implements Serializable {


    /**
     * user_id : 1
     * token : YOUR_TOKEN
     * iden_category : LAWYER
     */

    public String user_id;
    public String token;
    public String iden_category;
}
