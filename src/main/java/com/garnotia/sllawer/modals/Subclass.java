/*
 * A selectable category with an id and a class_name; choose starts false.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class Subclass implements Serializable{
    public boolean choose = false;
    public String id;
    public String class_name;
}
