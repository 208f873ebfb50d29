/*
 * Specializes BaseApiResponse with PlacePNextBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.PlacePNextBean;

public class PlacePNextResponse extends BaseApiResponse<PlacePNextBean> {
}
