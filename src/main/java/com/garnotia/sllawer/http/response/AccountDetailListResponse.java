/*
 * Specializes BaseApiResponse with an ArrayList of AccountDetailListBean as its type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.ui.activity.AccountDetailListBean;

import java.util.ArrayList;

public class AccountDetailListResponse extends BaseApiResponse<ArrayList<AccountDetailListBean>> {
}
