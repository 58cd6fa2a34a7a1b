/*
 * Declares an empty activity class with no members or behaviour.
 */
package com.belviro.android.news.activity;

public class InfoClassfyActivity {}
