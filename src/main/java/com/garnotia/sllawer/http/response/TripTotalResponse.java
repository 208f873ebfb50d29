/*
 * Specializes BaseApiResponse with TripTatalBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.TripTatalBean;

public class TripTotalResponse extends BaseApiResponse<TripTatalBean> {
}
