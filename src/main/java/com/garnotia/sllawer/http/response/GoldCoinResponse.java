/*
 * Specializes BaseApiResponse with an ArrayList of GoldBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.GoldBean;

import java.util.ArrayList;

public class GoldCoinResponse extends BaseApiResponse<ArrayList<GoldBean>> {
}
