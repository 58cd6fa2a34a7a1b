/*
 * Requests an SMS verification code for a phone number and reports the outcome through
 * VertifycodeFinish. getVertifyCode stores the context for later toasts and posts phoneNumber to
 * the login host through HttpUtils, with this object as listener. The reply arrives in
 * onReceiveMsg(Object, int) or onError(Throwable, int), and the listener must be set before either
 * one runs.
 */
package com.belviro.android.common.util;

import android.content.Context;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.VertifyCodeEntity;
import com.belviro.android.mall.utils.ToastTools;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VertifyCodeUtil implements JsonInterface {

	private Context context;
	
	private static final int STATUS_GET_CODE = 0;
	
	private String getCodeUrl;
	
	//回調接口
		private VertifycodeFinish vertifycodeFinish;
		public void setVertifycodeFinish(VertifycodeFinish vertifycodeFinish) {
			this.vertifycodeFinish = vertifycodeFinish;
		}
	
	public VertifyCodeUtil() {
		getCodeUrl = MyApplication.LOGIN_HOST+"/sendIdentifyCodeMs2017.do";
	}
	

	public void getVertifyCode(Context context, String number) {
		this.context = context;
		RequestParams params = new RequestParams(getCodeUrl);
		params.addBodyParameter("phoneNumber", number);
		getDataFromNet(params, STATUS_GET_CODE, VertifyCodeEntity.class,context);
	}

	@Override
	public void onReceiveMsg(Object t) {

	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		// status is not checked, so every reply is read as a VertifyCodeEntity. Result 1 means the
		// code was sent; any other value reports failure and shows a too-frequent toast.
		VertifyCodeEntity vertifyCodeEntity = (VertifyCodeEntity) t;
		if (1 == vertifyCodeEntity.getResult()) {
			vertifycodeFinish.getCodeFinish(true);
		} else {
			vertifycodeFinish.getCodeFinish(false);
			ToastTools.show(context, "操作过于频繁");
		}
	}

	@Override
	public void onReceiveMsg(List<? extends Object> list) {

	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {

	}

	@Override
	public void onError(Throwable ex) {
	}

	@Override
	public void onError(Throwable ex, int status) {
		// The toast uses the context stored by the most recent getVertifyCode call.
		ToastTools.show(context, "获取验证码失败");
		vertifycodeFinish.getCodeFinish(false);
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

	/**
	 * 使用HttpUtils post请求数据
	 */
	private void getDataFromNet(RequestParams params, int status, Class classObj,Context context) {
		// Sets an 8 s connect timeout and up to 5 retries; status travels with the request so that
		// the reply can be told apart.
		params.setConnectTimeout(8*1000);
		params.setMaxRetryCount(5);
		PostEntity postEntity = new PostEntity(this, status, classObj, params,context);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	
	//回調接口
		public interface VertifycodeFinish{
			void getCodeFinish(boolean isSuccess);
		}

}
