/*
 * Specializes BaseApiResponse with ReplySimpleBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.ReplySimpleBean;

public class ReplySimpleResponse extends BaseApiResponse<ReplySimpleBean> {
}
