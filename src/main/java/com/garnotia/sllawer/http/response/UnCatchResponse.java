/*
 * Specializes BaseApiResponse with UncatchBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.UncatchBean;

public class UnCatchResponse extends BaseApiResponse<UncatchBean> {
}
