/*
 * Specializes BaseApiResponse with AccountBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.AccountBean;

public class AccountResponse extends BaseApiResponse<AccountBean> {
}
