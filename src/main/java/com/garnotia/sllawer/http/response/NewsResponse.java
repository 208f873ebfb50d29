/*
 * Specializes BaseApiResponse with an ArrayList of NewsBean as type argument.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.NewsBean;

import java.util.ArrayList;

public class NewsResponse extends BaseApiResponse<ArrayList<NewsBean>> {
}
