/*
 * Specializes BaseApiResponse with an ArrayList of TelHistoryBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.TelHistoryBean;

import java.util.ArrayList;

public class TelHistoryResponse extends BaseApiResponse<ArrayList<TelHistoryBean>> {
}
