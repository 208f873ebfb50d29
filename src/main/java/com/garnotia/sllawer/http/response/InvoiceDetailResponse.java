/*
 * Specializes BaseApiResponse with InvoiceDetailBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.InvoiceDetailBean;

public class InvoiceDetailResponse extends BaseApiResponse<InvoiceDetailBean> {
}
