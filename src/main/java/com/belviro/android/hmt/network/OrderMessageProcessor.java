/*
 * Turns order push messages into local database rows for the logged-in user and raises an order
 * notification. inMessage handles one live order: it acknowledges the order id to the server,
 * saves the order, then notifies. offLineMessage saves a batch through saveOffLineOrders and then
 * raises a single notification. saveOrder maps a ShowsItem and its product items onto
 * NotifyOrderEntivity and NotifyOrderItemEntivity rows. Every order row is marked noRead, and each
 * item row carries the order's id.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.utils.NotifyOrderUtils;
import com.belviro.android.news.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 *  订单数据解析
 *
 */
public class OrderMessageProcessor {
	
	private DbManager db = Dbutils.getInstance().getDM();
	/**
	 * userId is read once when the processor is built, so hmtUser must be set by then. A processor
	 * kept across a user switch still writes the earlier id.
	 */
	private String userId = MyApplication.instance.hmtUser.getUserid();
	
	/**
	 *  处理客户端在线状态下的订单推送消息
	 * @param showsItem 订单信息展示的订单详情
	 */
	public void inMessage(ShowsItem showsItem) {
		//回执服务器消息
		CallUtils.sendClientWithNoTools("orderMessageAction","feedBackRecevierMessage",new Class[] { Integer.class }, new Object[] {showsItem.getId()});
		//更新本地数据库
		saveOrder(showsItem);
		//发送通知栏通知
		if(MainActivity.mActivity!=null){
			// When MainActivity.mActivity is null, only the notification is skipped; the order has
			// already been acknowledged and saved.
			NotifyOrderUtils.notification(MainActivity.mActivity);
		}
	}
	
	
	/**
	 *  离线信息的处理（批量接受离线信息）
	 * @param list 离线信息队列
	 */
	public void offLineMessage(List<ShowsItem> list) {
		//批量保存订单
		saveOffLineOrders(list);
		//发送通知栏通知
		if(MainActivity.mActivity!=null){
			// The count is set to one less than the batch size before notifying: three orders set
			// 2, and an empty list sets -1.
			NotifyOrderUtils.count = list.size()-1;
			NotifyOrderUtils.notification(MainActivity.mActivity);
		}
	}
	
	
	/**
	 * 多个订单的保存
	 * @param list ShowsItems队列
	 */
	public void saveOffLineOrders(List<ShowsItem> list){
		for(ShowsItem showsItem: list){
			saveOrder(showsItem);
		}
	}
	
	/**
	 *  保存本地订单数据，默认订单阅读状态为未读
	 * @param showsItem 订单详情
	 */
	private void saveOrder(ShowsItem showsItem){
		//ShowsItem转NotifyOrderEntivity
		NotifyOrderEntivity notifyOrderEntivity = new NotifyOrderEntivity();
		notifyOrderEntivity.setCode(showsItem.getCode());
		notifyOrderEntivity.setCreateDate(showsItem.getCreateDate());
		notifyOrderEntivity.setTotalPrice(showsItem.getTotalPrice());
		notifyOrderEntivity.setUserId(userId);
		notifyOrderEntivity.setStoreName(showsItem.getStoreName());
		notifyOrderEntivity.setReadState("noRead");
		notifyOrderEntivity.setOrderId(showsItem.getId());
		//保存List<ShowsProductItem> 转 List<NotifyOrderItemEntivity>
		List<NotifyOrderItemEntivity> notifyOrderItems = new ArrayList<>();
		// getItems must be non-null. Each item row takes the parent order's id, which links it to
		// the order row.
		for(ShowsProductItem productItem: showsItem.getItems()){
			NotifyOrderItemEntivity product = new NotifyOrderItemEntivity();
			product.setAmount(productItem.getAmount());
			product.setProductName(productItem.getProductName());
			product.setProductParams(productItem.getProductParams());
			product.setProductPrice(productItem.getProductPrice());
			product.setSnapshotImg(productItem.getSnapshotImg());
			product.setOrderId(showsItem.getId());
			notifyOrderItems.add(product);
		}
		try {
			// replace writes a row or overwrites the matching one. A DbException is only printed,
			// so the caller is not told. A failure on the items leaves the order row already
			// written.
			db.replace(notifyOrderEntivity);
			db.replace(notifyOrderItems);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
