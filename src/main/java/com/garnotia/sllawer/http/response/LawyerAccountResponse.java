/*
 * Specializes BaseApiResponse with LawyerAccountBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawyerAccountBean;

public class LawyerAccountResponse extends BaseApiResponse<LawyerAccountBean> {
}
