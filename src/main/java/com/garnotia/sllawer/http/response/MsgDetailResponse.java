/*
 * Specializes BaseApiResponse with an ArrayList of MsgDetailBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.MsgDetailBean;

import java.util.ArrayList;

public class MsgDetailResponse extends BaseApiResponse<ArrayList<MsgDetailBean>> {
}
