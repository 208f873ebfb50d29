/*
 * A question entry with the asker's name and photo, its text and its flags. is_max and is_reply
 * are ints that default to 0, while is_adopt and is_del are strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class LawyerQuesBean implements Serializable{
    public String id;
    public String personal_nikename;
    public String personal_head_photo;
    public String con_desc;
    public int is_max;
    public int is_reply;
    public String is_adopt;
    public String is_del;

    public String class_id;
    public String user_own_id;

}
