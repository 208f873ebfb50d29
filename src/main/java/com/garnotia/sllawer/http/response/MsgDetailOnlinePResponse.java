/*
 * Specializes BaseApiResponse with MsgDetailOnlinePBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

public class MsgDetailOnlinePResponse extends BaseApiResponse<MsgDetailOnlinePBean> {
}
