package com.garnotia.sllawer.http.response;

/**
 * Specializes BaseApiResponse with Object, so its type argument stays untyped.
 */
public class RegisterUserResponse extends BaseApiResponse<Object> {
}
