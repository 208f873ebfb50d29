/*
 * Fixes BaseApiResponse's type argument to an ArrayList of WithDrawBean objects.
 */
package com.garnotia.sllawer.http.response;

import com.garnotia.sllawer.modals.WithDrawBean;

import java.util.ArrayList;

public class WithDrawResponse extends BaseApiResponse<ArrayList<WithDrawBean>> {

}
