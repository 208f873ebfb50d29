/*
 * One help item: a problem id, its question text and its answer.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class HelpBean implements Serializable {
    public String problem_id;
    public String answer;
    public String problem_text;
}
