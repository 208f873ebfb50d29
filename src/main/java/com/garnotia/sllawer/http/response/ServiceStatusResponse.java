/*
 * Specializes BaseApiResponse with ServiceStatusBean as its only type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.ServiceStatusBean;

public class ServiceStatusResponse extends BaseApiResponse<ServiceStatusBean> {
}
