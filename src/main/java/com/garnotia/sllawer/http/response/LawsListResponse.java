/*
 * Specializes BaseApiResponse with an ArrayList of LawsBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawsBean;

import java.util.ArrayList;

public class LawsListResponse extends BaseApiResponse<ArrayList<LawsBean>> {
}
