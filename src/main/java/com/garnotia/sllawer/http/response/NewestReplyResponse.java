/*
 * Specializes BaseApiResponse with an ArrayList of ReplyBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.ReplyBean;

import java.util.ArrayList;

public class NewestReplyResponse extends BaseApiResponse<ArrayList<ReplyBean>> {
}
