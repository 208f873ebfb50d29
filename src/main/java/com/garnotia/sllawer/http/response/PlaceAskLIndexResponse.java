/*
 * Specializes BaseApiResponse with PlaceAskBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.PlaceAskBean;

public class PlaceAskLIndexResponse extends BaseApiResponse<PlaceAskBean> {
}
