/*
 * Groups a line_phone string with a list of LawyerBean entries and a list of BannerBean images.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class PlacePNextBean implements Serializable{
    public String line_phone;
    public ArrayList<LawyerBean> lawyers;
    public ArrayList<BannerBean> images;
}
