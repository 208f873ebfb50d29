/*
 * Specializes BaseApiResponse with LoginBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LoginBean;

public class LoginResponse extends BaseApiResponse<LoginBean> {
}
