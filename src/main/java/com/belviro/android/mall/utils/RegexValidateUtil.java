/*
 * Checks strings against fixed patterns. Each check returns false for null, and all but the
 * user-name check trim the input first. checkNumber combines the two phone checks into a Number
 * holding the input and its PhoneType.
 */
package com.belviro.android.mall.utils;

import java.util.regex.Pattern;

/**
 * 手机号、固话、邮箱、会员名的格式校验
 */
public class RegexValidateUtil {

    /** 手机号：1开头的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固话：区号(0开头3-4位)可带“-”，号码7-8位，可带分机号 */
    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 会员名：字母开头，只含字母、数字和下划线，不以下划线结尾 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]*[A-Za-z0-9]$|^[A-Za-z]$");

    public enum PhoneType {
        /** 手机号 */
        CELLPHONE,
        /** 固定电话 */
        FIXEDPHONE,
        /** 无效号码 */
        INVALIDPHONE
    }

    /**
     * 号码及其类型
     */
    public static class Number {
        private String number;
        private PhoneType type;

        /**
         * Inside this utility the simple name Number means this nested class and shadows
         * java.lang.Number.
         */
        public Number(String number, PhoneType type) {
            this.number = number;
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public PhoneType getType() {
            return type;
        }
    }

    public static boolean checkMobileNumber(String mobileNumber) {
        return mobileNumber != null && MOBILE.matcher(mobileNumber.trim()).matches();
    }

    public static boolean checkFixedPhone(String phone) {
        return phone != null && FIXED_PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 判断号码是手机号、固话还是无效号码
     */
    public static Number checkNumber(String number) {
        // The two phone patterns can never both match, so the order of the tests does not change
        // the result. The returned number is the raw input with spaces included, and null gives
        // INVALIDPHONE.
        if (checkMobileNumber(number)) {
            return new Number(number, PhoneType.CELLPHONE);
        }
        if (checkFixedPhone(number)) {
            return new Number(number, PhoneType.FIXEDPHONE);
        }
        return new Number(number, PhoneType.INVALIDPHONE);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isUserNameLegal(String userName) {
        // This check does not trim, so " abc" fails.
        return userName != null && USER_NAME.matcher(userName).matches();
    }
}
