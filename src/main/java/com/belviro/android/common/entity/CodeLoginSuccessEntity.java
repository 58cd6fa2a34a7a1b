package com.belviro.android.common.entity;

/**扫码登录页面登录成功*/
public class CodeLoginSuccessEntity {
}
