package com.belviro.android.common.util;

/**
 * Keys of extras shared between screens.
 */
public class Const {

    /** The logged-in User returned by LoginActivity. */
    public static final String KEY_LOGIN_SUCCESS = "key_login_success";
    /** The AreaEntity picked in an address screen. */
    public static final String KEY_SELECT_ADDRESS = "key_select_address";
}
