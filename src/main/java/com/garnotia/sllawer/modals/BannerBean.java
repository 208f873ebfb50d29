package com.garnotia.sllawer.modals;

import java.io.Serializable;

/**
 * One banner picture. to "1" opens the in-app screen named by to_moudle ("1" to "4"); any other
 * non-null to opens to_url in a web page.
 */
public class BannerBean implements Serializable {
    private String url;
    private String to;
    private String to_moudle;
    private String to_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo_moudle() {
        return to_moudle;
    }

    public void setTo_moudle(String to_moudle) {
        this.to_moudle = to_moudle;
    }

    public String getTo_url() {
        return to_url;
    }

    public void setTo_url(String to_url) {
        this.to_url = to_url;
    }
}
