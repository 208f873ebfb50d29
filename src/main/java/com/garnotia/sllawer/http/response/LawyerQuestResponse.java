/*
 * Specializes BaseApiResponse with an ArrayList of LawyerQuesBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawyerQuesBean;

import java.util.ArrayList;

public class LawyerQuestResponse extends BaseApiResponse<ArrayList<LawyerQuesBean>> {
}
