/*
 * Specializes BaseApiResponse with an ArrayList of OnlineAskTotalBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.OnlineAskTotalBean;

import java.util.ArrayList;

public class OnlineAskTotalResponse extends BaseApiResponse<ArrayList<OnlineAskTotalBean>> {
}
