package com.belviro.android.hmt.entity;

/**
 * One enum covers chat kind, content kind, direction and send status, so each value names only one
 * of these.
 */
public enum EnumLocalMessageType {
    MESSAGE_PRIVATE ,   //私人聊天
    MESSAGE_AREA_GROUP ,//地区群聊
    MESSAGE_CUSTOM_GROUP,//自定义群聊
    TEXT,               //文本信息
    PIC,               //图片信息
    REDPACKETS,       //红包
    FILE,               //文件
    MESSAGE_SEND,      //发送信息
    MESSAGE_RECEIEVE,  //接受信息
    RECEIEVE_PAPPER,  //收红包
    RECEIEVE_FILE,    //收文件
    IS_SEND_LOADING,  //发送加载中
    IS_SEND_SUCCESS,  //发送成功
    IS_SEND_FAILURE,  //发送失败
    PACEKTS_RECEIVE_SUCESS, //红包 接收成功
    AUDIO,          //语音
    SHARE,        //分享
    VIDEO,         //视频
    MAP,           //位置
    SEND_TRANSFER_ACCOUNt,//转账
    RECEIVE_TRANSFER_ACCOUNt,//收转账
    SEARCH_HISTORY,  //搜索聊天记录
}
