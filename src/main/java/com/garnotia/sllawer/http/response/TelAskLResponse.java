/*
 * Specializes BaseApiResponse with TelAskLBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.TelAskLBean;

public class TelAskLResponse extends BaseApiResponse<TelAskLBean> {
}
