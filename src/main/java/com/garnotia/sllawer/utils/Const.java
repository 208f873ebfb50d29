/*
 * Holds one shared tag string, reachable only from this package.
 */
package com.garnotia.sllawer.utils;

class Const {
    public static final String APPTAG = "sllawyer";
}
