/*
 * Specializes BaseApiResponse with an ArrayList of LawDetailBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawDetailBean;

import java.util.ArrayList;

public class LawDetailResponse extends BaseApiResponse<ArrayList<LawDetailBean>> {
}
