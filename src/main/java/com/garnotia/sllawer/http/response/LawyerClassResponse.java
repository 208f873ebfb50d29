/*
 * Specializes BaseApiResponse with a List of LawyerClassBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawyerClassBean;

import java.util.List;

public class LawyerClassResponse extends BaseApiResponse<List<LawyerClassBean>> {
}
