/*
 * Specializes BaseApiResponse with an ArrayList of OnlineAskTotalMyBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.OnlineAskTotalMyBean;

import java.util.ArrayList;

public class OnlineAskTotalMyResponse extends BaseApiResponse<ArrayList<OnlineAskTotalMyBean>> {
}
