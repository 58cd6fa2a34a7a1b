package com.belviro.android.oa.utils;

/**
 * Holds no members. OaTimeUtils imports com.belviro.tools.TimeUtils, which shadows this
 * same-package class.
 */
public class TimeUtils {}
