/*
 * Callbacks reporting a login or a registration, each returning a boolean.
 */
package com.belviro.android.hmt.util;

import java.util.HashMap;

/**
 * 登录注册接口
 */
public interface OnLoginListener {

    boolean onLogin(String newUserName, HashMap<String, Object> hashMap);

    boolean onRegister(UserInfo userInfo);
}
