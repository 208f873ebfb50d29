/*
 * Specializes BaseApiResponse with SwicthTypeBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.SwicthTypeBean;

public class SwicthTypeResponse extends BaseApiResponse<SwicthTypeBean> {
}
