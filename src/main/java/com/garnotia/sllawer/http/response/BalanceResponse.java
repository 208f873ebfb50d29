/*
 * Specializes BaseApiResponse with BalanceBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.BalanceBean;

public class BalanceResponse extends BaseApiResponse<BalanceBean> {
}
