/*
 * A selectable lawyer category. Its subclass list uses the package-level Subclass, whose name
 * field is class_name.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class LawyerClassBean implements Serializable {
    public boolean choose = false;
    public String id;
    public String class_name;
    public ArrayList<Subclass> subclass;
}
