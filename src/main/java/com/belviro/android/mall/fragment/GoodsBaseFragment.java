/*
 * Base fragment for the goods screens, which routes the Android lifecycle and the JsonInterface
 * callbacks to hooks that subclasses override. onCreate stores the activity, onCreateView asks the
 * subclass for initViews, and onActivityCreated then calls initData, so initData runs after the
 * views exist.
 */
package com.belviro.android.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.common.Interface.JsonInterface;

import java.util.List;

import org.xutils.common.Callback;

/**
 * 商品界面抽象的Fragment
 */
public abstract class GoodsBaseFragment extends Fragment implements JsonInterface {
	public Activity mActivity;

	// 当fragment被创建的时候回调这个方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在fragment中,获取上下文方法是getActivity
		mActivity = getActivity();
	}

	// 当Fragment创建视图的时候回调这个方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initViews();
	}

	// 当与Fragment关联的Activity执行onCreate方法之后调用
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public void initData() {
		// 不知道具体实现什么，所以空实现，因为子类不一定用到里面的内容
	}

	@Override
	public void onReceiveMsg(Object t) {
		// Forwards to updatePage; the numbered variant below forwards to updatePage(t,
		// interfaceNum) in the same way.
		updatePage(t);
	}

	public void updatePage(Object t) {

	}
	@Override
	public void  onReceiveMsg(Object t,int interfaceNum){
		updatePage(t, interfaceNum);
	}
	public void updatePage(Object t, int interfaceNum){

	}
	@Override
	public void onReceiveMsg(List<?> t) {

	}

	@Override
	public void onReceiveMsg(List<?> t, int interfaceNum) {

	}

	@Override
	public void onError(Throwable ex) {

	}

	@Override
	public void onError(Throwable ex, int interfaceNum) {
		// Only the numbered error callback reaches connectFailed; the one without a number does
		// nothing.
		connectFailed();
	}

	public void connectFailed() {

	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

	// 抽象方法需要让子类实现
	public abstract View initViews();

}
