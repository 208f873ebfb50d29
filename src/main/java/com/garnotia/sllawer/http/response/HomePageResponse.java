/*
 * Specializes BaseApiResponse with HomePageBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.HomePageBean;

public class HomePageResponse extends BaseApiResponse<HomePageBean> {
}
