/*
 * Specializes BaseApiResponse with an ArrayList of ExplainBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.ExplainBean;

import java.util.ArrayList;

public class ExplainResponse extends BaseApiResponse<ArrayList<ExplainBean>> {
}
