/*
 * Specializes BaseApiResponse with MessageOnlineReplyBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.MessageOnlineReplyBean;

public class MessageReplyResponse extends BaseApiResponse<MessageOnlineReplyBean> {
}
