/*
 * Specializes BaseApiResponse with OnlinePMessageBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.OnlinePMessageBean;

public class MessageReplyOnlinePResponse extends BaseApiResponse<OnlinePMessageBean> {
}
