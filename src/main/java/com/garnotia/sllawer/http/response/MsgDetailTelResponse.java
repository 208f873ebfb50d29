/*
 * Specializes BaseApiResponse with MsgDetailTelBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

public class MsgDetailTelResponse extends BaseApiResponse<MsgDetailTelBean> {
}
