/*
 * Specializes BaseApiResponse with an ArrayList of MessageBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.MessageBean;

import java.util.ArrayList;

public class MessageResponse extends BaseApiResponse<ArrayList<MessageBean>> {
}
