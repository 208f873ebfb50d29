/*
 * Specializes BaseApiResponse with PlaceUncatchBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.PlaceUncatchBean;

public class PlaceUnCatchResponse extends BaseApiResponse<PlaceUncatchBean> {
}
