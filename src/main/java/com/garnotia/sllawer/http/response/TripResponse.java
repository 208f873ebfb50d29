/*
 * Specializes BaseApiResponse with an ArrayList of TripBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.TripBean;

import java.util.ArrayList;

public class TripResponse extends BaseApiResponse<ArrayList<TripBean>> {
}
