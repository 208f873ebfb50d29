/*
 * Specializes BaseApiResponse with an ArrayList of CatchTelLawyerBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.CatchTelLawyerBean;

import java.util.ArrayList;

public class CatchTelResponse extends BaseApiResponse<ArrayList<CatchTelLawyerBean>> {
}
