/*
 * Specializes BaseApiResponse with LawyerCardBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawyerCardBean;

public class LawyerCardResponse extends BaseApiResponse<LawyerCardBean> {
}
