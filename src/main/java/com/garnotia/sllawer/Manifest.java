/*
 * Declares the app's custom permission name as a string constant for code.
 */
package com.garnotia.sllawer;

/**
 * 声明自定义的权限
 */

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.garnotia.sllawer.permission.JPUSH_MESSAGE";
  }
}
