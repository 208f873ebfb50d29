/*
 * Specializes BaseApiResponse with a List of LawsClassBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.LawsClassBean;

import java.util.List;

public class LawsClassResponse extends BaseApiResponse<List<LawsClassBean>> {
}
