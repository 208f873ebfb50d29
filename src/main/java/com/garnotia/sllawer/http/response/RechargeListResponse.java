/*
 * Specializes BaseApiResponse with an ArrayList of RechargeBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.RechargeBean;

import java.util.ArrayList;

public class RechargeListResponse extends BaseApiResponse<ArrayList<RechargeBean>> {
}
