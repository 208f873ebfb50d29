/*
 * Specializes BaseApiResponse with a single HelpBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.HelpBean;

public class QuestionDetailResponse extends BaseApiResponse<HelpBean> {
}
