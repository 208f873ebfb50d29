/*
 * A selectable law category that holds its nested subcategories.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class LawsClassBean implements Serializable {
    public boolean choose = false;
    public String id;
    public String law_name;
    /**
     * Subclass here resolves to the inner LawsClassBean.Subclass, which has law_name, not to the
     * package-level Subclass, which has class_name.
     */
    public ArrayList<Subclass> subclass;


    public class Subclass implements Serializable{
        public String id;
        public String law_name;
        public boolean choose = false;
    }
}
