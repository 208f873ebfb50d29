/*
 * Specializes BaseApiResponse with a single MsgDetailBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.MsgDetailBean;

public class MsgDetailPlaceResponse extends BaseApiResponse<MsgDetailBean> {
}
