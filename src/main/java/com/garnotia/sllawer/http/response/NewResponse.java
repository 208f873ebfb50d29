/*
 * Specializes BaseApiResponse with a single NewsBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.NewsBean;

public class NewResponse extends BaseApiResponse<NewsBean> {
}
