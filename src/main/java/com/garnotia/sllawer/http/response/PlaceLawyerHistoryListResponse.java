/*
 * Specializes BaseApiResponse with an ArrayList of PlaceHistroyLawyerBean as its type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.PlaceHistroyLawyerBean;

import java.util.ArrayList;

public class PlaceLawyerHistoryListResponse extends BaseApiResponse<ArrayList<PlaceHistroyLawyerBean>> {
}
