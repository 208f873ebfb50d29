/*
 * Specializes BaseApiResponse with a plain String as its type argument.
 */
package com.garnotia.sllawer.http.response;

public class StringResponse extends BaseApiResponse<String> {
}
