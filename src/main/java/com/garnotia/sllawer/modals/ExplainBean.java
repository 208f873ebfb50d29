/*
 * Holds one explanation entry: its id, explain_type, explain_desc and deletion flag, all as
 * strings reached through getters and setters.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class ExplainBean implements Serializable {
    private String id;
    private String explain_type;
    private String explain_desc;
    /**
     * The deletion flag is a string, so checks against it must compare text rather than a boolean.
     */
    private String is_del;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setExplain_type(String explain_type) {
        this.explain_type = explain_type;
    }

    public String getExplain_type() {
        return explain_type;
    }

    public void setExplain_desc(String explain_desc) {
        this.explain_desc = explain_desc;
    }

    public String getExplain_desc() {
        return explain_desc;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getIs_del() {
        return is_del;
    }
}
