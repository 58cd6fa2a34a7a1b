package com.belviro.android.hmt.Interface;

import android.graphics.Bitmap;

/**
 * 聊天图片下载完成的回调
 */
public interface PicDownLoadListener {

	/**
	 * @param bitmap       下载得到的图片
	 * @param param        发起下载时带上的消息实体
	 * @param localAddress 图片保存的本地路径
	 */
	void sucess(Bitmap bitmap, Object param, String localAddress);
}
