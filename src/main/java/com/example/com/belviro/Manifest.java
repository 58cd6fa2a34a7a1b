/*
 * Holds this app's two custom permission names as string constants, so code can refer to them
 * without repeating the strings.
 */
package com.example.com.belviro;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.example.com.belviro.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.example.com.belviro.permission.MIPUSH_RECEIVE";
  }
}
