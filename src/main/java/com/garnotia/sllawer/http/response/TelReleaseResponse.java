/*
 * Specializes BaseApiResponse with TelReleaseBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.TelReleaseBean;

public class TelReleaseResponse extends BaseApiResponse<TelReleaseBean> {
}
