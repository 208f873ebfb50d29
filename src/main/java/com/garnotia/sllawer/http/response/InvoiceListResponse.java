/*
 * Specializes BaseApiResponse with an ArrayList of InvoiceBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.InvoiceBean;

import java.util.ArrayList;

public class InvoiceListResponse extends BaseApiResponse<ArrayList<InvoiceBean>> {
}
