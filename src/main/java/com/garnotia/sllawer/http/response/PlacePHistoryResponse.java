/*
 * Specializes BaseApiResponse with an ArrayList of PlacePHistoryBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.PlacePHistoryBean;

import java.util.ArrayList;

public class PlacePHistoryResponse extends BaseApiResponse<ArrayList<PlacePHistoryBean>> {
}
