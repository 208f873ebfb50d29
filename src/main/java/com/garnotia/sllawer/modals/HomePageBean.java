/*
 * Groups a list of BannerBean images and a list of NewsBean items; either list may be null.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageBean implements Serializable {
    public ArrayList<BannerBean> images;
    public ArrayList<NewsBean> xinwen;
}
