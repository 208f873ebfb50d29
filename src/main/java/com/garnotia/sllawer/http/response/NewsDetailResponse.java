/*
 * Specializes BaseApiResponse with NewsDetailBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.NewsDetailBean;

public class NewsDetailResponse extends BaseApiResponse<NewsDetailBean> {
}
