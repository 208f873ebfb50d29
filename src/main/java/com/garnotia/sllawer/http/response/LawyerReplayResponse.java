/*
 * Specializes BaseApiResponse with an ArrayList of LawyerReplayBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawyerReplayBean;

import java.util.ArrayList;

public class LawyerReplayResponse extends BaseApiResponse<ArrayList<LawyerReplayBean>> {
}
