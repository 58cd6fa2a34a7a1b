package com.belviro.hmt.service;

/**
 * 首次连接（登录）监听
 */
public interface LoginProcessor extends ConnectProcessor {
}
