/*
 * Specializes BaseApiResponse with an ArrayList of BannerBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.BannerBean;

import java.util.ArrayList;

public class BannersResponse extends BaseApiResponse<ArrayList<BannerBean>> {
}
