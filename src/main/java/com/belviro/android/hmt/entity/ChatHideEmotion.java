package com.belviro.android.hmt.entity;

/**
 * 聊天隐藏的表情实体
 */
public class ChatHideEmotion {
}
