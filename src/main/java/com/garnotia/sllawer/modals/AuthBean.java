/*
 * Holds a lawyer's certification data: up to three practice categories as Subclass objects, plus
 * id_card, email, office_name, lawyer_license and personal_msg. Each field is reached only through
 * its plain getter and setter.
 */
package com.garnotia.sllawer.modals;

public class AuthBean {
    /**
     * The three category slots are independent and any of them may be null. Nothing here checks
     * that they differ or that a lower slot is filled before a higher one.
     */
    private Subclass class_id1;
    private Subclass class_id2;
    private Subclass class_id3;
    /**
     * Identity and license values are kept as plain strings, so leading zeros and letters survive
     * unchanged.
     */
    private String id_card;
    private String email;
    private String office_name;
    private String lawyer_license;
    private String personal_msg;

    public void setClass_id1(Subclass class_id1) {
        this.class_id1 = class_id1;
    }

    public Subclass getClass_id1() {
        return class_id1;
    }

    public void setClass_id2(Subclass class_id2) {
        this.class_id2 = class_id2;
    }

    public Subclass getClass_id2() {
        return class_id2;
    }

    public void setClass_id3(Subclass class_id3) {
        this.class_id3 = class_id3;
    }

    public Subclass getClass_id3() {
        return class_id3;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getId_card() {
        return id_card;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setLawyer_license(String lawyer_license) {
        this.lawyer_license = lawyer_license;
    }

    public String getLawyer_license() {
        return lawyer_license;
    }

    public void setPersonal_msg(String personal_msg) {
        this.personal_msg = personal_msg;
    }

    public String getPersonal_msg() {
        return personal_msg;
    }

}
