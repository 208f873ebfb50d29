/*
 * Specializes BaseApiResponse with OnlineAskLBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.OnlineAskLBean;

public class OnlineAskLResponse extends BaseApiResponse<OnlineAskLBean> {
}
