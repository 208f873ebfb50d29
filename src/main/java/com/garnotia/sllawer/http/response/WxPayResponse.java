/*
 * Fixes BaseApiResponse's type argument to a single WxPayBean object.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.WxPayBean;

public class WxPayResponse extends BaseApiResponse<WxPayBean> {
}
