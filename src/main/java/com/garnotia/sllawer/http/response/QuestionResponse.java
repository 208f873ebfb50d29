/*
 * Specializes BaseApiResponse with an ArrayList of HelpBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.HelpBean;

import java.util.ArrayList;

public class QuestionResponse extends BaseApiResponse<ArrayList<HelpBean>> {
}
