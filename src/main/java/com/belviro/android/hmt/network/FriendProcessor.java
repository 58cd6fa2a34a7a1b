/*
 * Turns server results about friends, groups and friend requests into local database rows and
 * updates to whichever screens are open. Screens are reached through static instance fields that
 * are null when the screen is closed, so every handler checks them first. Request records
 * (AddFriendMessageEntity) are keyed by userId (the current user), friendName (the other side),
 * isSend ("true" when the current user sent the request) and disposeStatus ("wait_for_dispose",
 * "agree" or "refuse"). Most handlers update a matching pending record in place and insert a new
 * row only when none exists. Full contact lists replace the stored rows on a worker thread, while
 * incremental lists apply insert, update and delete tips and then store a version number. Toasts,
 * finishes and notifications are posted to the main thread with runOnUiThread or a main-Looper
 * Handler.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.tool.AMapLocation;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.activity.AddFriendForRefuseActivity;
import com.belviro.android.hmt.activity.ApplyForAddFriendActivity;
import com.belviro.android.hmt.activity.FriendDetailActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.NewFriends;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.RadarActivity;
import com.belviro.android.hmt.activity.RefuseApplyActivity;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.ContactPersonFriendGroupUtils;
import com.belviro.android.hmt.util.ContactPersonFriendUtils;
import com.belviro.android.hmt.util.CurrentPageUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.AddFriendMessage;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.pojo.IncrementUpdateFriendGroupVo;
import com.belviro.hmt.pojo.IncrementUpdateFriendVo;
import com.belviro.hmt.pojo.IncrementUpdateValidateVo;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.tools.NewestTools;
import com.belviro.tools.NewestVoTools;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class FriendProcessor  {
	/**
	 * Shared DbManager taken when the processor is built; insertDatabase reassigns it on its
	 * worker thread and rejectAddFriendSucess uses it, while the other handlers fetch their own
	 * local manager.
	 */
	DbManager dm=Dbutils.getInstance().getDM();
	public  static int i=1;

	
	/**
	 * Hands the full friend and group lists to the contacts fragment and writes them to the
	 * database only while that fragment exists, so with the fragment closed nothing is stored. The
	 * share screen gets the same lists in either case.
	 */
	public void putFriends(final List<FriendVo> listFs, final List<FriendGroup> listGs)  {
		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.getData(listFs, listGs);
			insertDatabase(listFs, listGs);
		}
		if(ShareToFriendActivity.instance!=null){
			ShareToFriendActivity.instance.updateUI(listFs, listGs);
		}
	}

	/**
	 * Acts only after a mall screen has stored itself in ContactSellerUtils.fromActivity. Once the
	 * contact list has loaded it builds the contact from the given FriendVo and opens a private
	 * chat on that screen's UI thread.
	 */
	public void jumpToFriend(final FriendVo friendVo) {
		if(ContactSellerUtils.fromActivity!=null){
			ContactSellerUtils.fromActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//从商城点击，加载完成的联系人调用
					Friend friend=friendVo.getFriend();
					UserInfoVo userInfoVo =friendVo.getFriendInfo();
					ContactPersonFriend contactPersonFriend;
					// Without a Friend relation there is no mark name, so the user's nickname
					// becomes the display name; otherwise the friend's mark name is used.
					// userInfoVo must be non-null on both paths.
					if(friend== null)
					{
					contactPersonFriend=new ContactPersonFriend(userInfoVo.getUserInfo().getHeadpic(),userInfoVo.getUserInfo().getNickname(),userInfoVo.getUserInfo().getUserid());
					}
					else
					{
					contactPersonFriend=new ContactPersonFriend(userInfoVo.getUserInfo().getHeadpic(),friend.getMarkname(),userInfoVo.getUserInfo().getUserid());
					}

					if (PrivateChatActivity.mPrivateActivity != null) {
						// A chat screen that is already open for a different friend name is
						// finished before the new one starts; one for the same name is left open.
						if (!contactPersonFriend.getFriendName().equals(PrivateChatActivity.mPrivateActivity.friendName)) {
							PrivateChatActivity.mPrivateActivity.finish();
						}
					}
					Intent myintent = new Intent(ContactSellerUtils.fromActivity, PrivateChatActivity.class);
					myintent.putExtra("contactPerson", contactPersonFriend);
					myintent.putExtra("count", 0);
					ContactSellerUtils.fromActivity.startActivity(myintent);

					// Cleared after the jump so a later contact load does not open another chat
					// from the same mall screen.
					ContactSellerUtils.fromActivity=null;

				}
			});
		}
	  }
	
	/**
	 * Replaces all stored contact and group rows of the current user on a new thread. The lists
	 * are read later on that thread, so the caller must not change them afterwards. A failed
	 * delete is only logged and the inserts still run, and each failed row save is logged and
	 * skipped without stopping the loop.
	 */
	public void insertDatabase(final List<FriendVo> listFs,final List<FriendGroup> listGs){
		new Thread(new Runnable() {  

			@Override
			public void run() {
				
				// Takes a fresh manager for this thread before any query runs.
				dm=Dbutils.getInstance().getDM();
				// Rows are owned by the userName column, which holds the current user's id. The
				// same condition clears both tables, because each row's userName is filled from
				// the owner's name below.
				WhereBuilder whereBuilder = WhereBuilder.b("userName", "=",MyApplication.instance.hmtUser.getUserid());
				try {
					dm.delete(ContactPersonFriend.class, whereBuilder);
					dm.delete(ContactPersonFriendGroup.class, whereBuilder);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				for(int i=0;i<listFs.size();i++){
					ContactPersonFriend friend = new ContactPersonFriend();
					//备注为空时，用好友名作为备注
					String userName = listFs.get(i).getFriend().getMarkname();
					// A null mark name falls back to the friend name. For example, mark name null
					// and friend name "u42" gives markName "u42"; the "" + prefix turns a null
					// friend name into the text "null" rather than a null.
					if (userName == null) {
						friend.setMarkName("" + listFs.get(i).getFriend().getFriendname());
					}else {
						friend.setMarkName(listFs.get(i).getFriend().getMarkname());
					}

					friend.setImgUrl(listFs.get(i).getFriendInfo().getUserInfo().getHeadpic());
					friend.setGroupId(listFs.get(i).getFriend().getGroupid());
					friend.setUserName(listFs.get(i).getFriend().getUsername());
					friend.setFriendName(listFs.get(i).getFriend().getFriendname());
					friend.setPosition(listFs.get(i).getFriendInfo().getUserInfo().getPosition());
					friend.setReMark(listFs.get(i).getFriendInfo().getUserInfo().getRemark());
					friend.setOnLine(listFs.get(i).getFriendInfo().isOnline());
						try {
							dm.saveOrUpdate(friend);
						} catch (DbException e) {
							e.printStackTrace();
						}

				}
				for(int j=0;j<listGs.size();j++){
					ContactPersonFriendGroup friendGroup = new ContactPersonFriendGroup();
					friendGroup.setGroupName(listGs.get(j).getName());
					friendGroup.setGroupId(listGs.get(j).getId());
					friendGroup.setSort(listGs.get(j).getSort());
					friendGroup.setUserName(listGs.get(j).getUsername());
					// The group status enum is stored by its name. getStatus() must be non-null,
					// because only DbException is caught here and any other exception ends the
					// worker thread.
					friendGroup.setStatus(listGs.get(j).getStatus().name());
						try {
							dm.saveOrUpdate(friendGroup);
						} catch (DbException e) {
							e.printStackTrace();
						}

				}
			}
		}).start(); 
	}

	/**
	 * Runs after the server accepts a request sent by the current user. It closes the add screen
	 * with a toast, stores or refreshes the outgoing pending record, saves a validation notice,
	 * and finally posts a radar event.
	 */
	public void sendRequestSucess(final AddFriendNewMessage addFriendNewMessage) {
		
		final AddFriendActivity addFriendActivity = AddFriendActivity.addFriendActivity;
		if(addFriendActivity!=null){
			addFriendActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					addFriendActivity.finishForResult();
					Toast.makeText(addFriendActivity, "好友请求发送成功", Toast.LENGTH_SHORT).show();
				}
			});
		}
		 
		try{
			 AddFriendMessageEntity userIsFriendEntity=new AddFriendMessageEntity();
			 userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
			 userIsFriendEntity.setFriendName(addFriendNewMessage.getUsername());
			 userIsFriendEntity.setPicUrl(addFriendNewMessage.getHeadPic());
			 userIsFriendEntity.setNickName(addFriendNewMessage.getFriendmarkname());
			 userIsFriendEntity.setIsSend("true");
			 // A time that cannot be parsed throws ParseException into the outer catch. Then
			 // neither the record nor the notice is written, but the radar event below is still
			 // posted.
			 Date date = TimeUtils.parseAllDateTime(addFriendNewMessage.getTime());
			 userIsFriendEntity.setDate(date);
			 userIsFriendEntity.setReadStatus("noRead");
			 userIsFriendEntity.setDisposeStatus("wait_for_dispose");
			 DbManager dm=Dbutils.getInstance().getDM();
			//如果存在我主动发起的待处理本地记录，则更新该记录，否则新增
			 WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getUsername()).
				                and("disposeStatus","=","wait_for_dispose").and("isSend","=","true");
			  // An outgoing pending record for the same friend is updated in place with the new
			  // nickname and date instead of gaining a duplicate row. Its picture URL is not
			  // refreshed on this path.
			  if(dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst() != null){

			  Class   clazz = AddFriendMessageEntity.class;
		KeyValue   keyValues [] = new  KeyValue[]{
				  new KeyValue("disposeStatus","wait_for_dispose"),
				  new KeyValue("nickName", addFriendNewMessage.getFriendmarkname()),
				  new KeyValue("date", TimeUtils.parseAllDateTime(addFriendNewMessage.getTime()))
		     };

			dm.update(clazz,whereBuilder,keyValues);
			}else{
				dm.saveOrUpdate(userIsFriendEntity);
			}

			Newest newest = NewestTools.create(addFriendNewMessage, "已向" + addFriendNewMessage.getFriendmarkname() + "发送好友请求");
			// The cast expects NewestVoTools to return a ValidateNewestVo for this Newest. Any
			// other type throws ClassCastException, which the catch below swallows, and no notice
			// is saved.
			ValidateNewestVo validateNewestVo= ( ValidateNewestVo)NewestVoTools.create(newest);

			//刷新消息列表，加通知
			MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		
		//发雷达消息，更改好友点
		Coordinate mCoordinate = new Coordinate();
		// The event carries the last stored AMapLocation coordinates. It is posted even when the
		// database step failed.
		mCoordinate.setLongitude(AMapLocation.longitude);
		mCoordinate.setLatitude(AMapLocation.latitude);
		EventBus.getDefault().post(new EBMsgEvent.RadarLocation(mCoordinate));
	}

	/**
	 * Only updates the add screen: it hides the loading indicator and shows a toast. No records
	 * change.
	 */
	public void requestAddFailure() {
		final AddFriendActivity addFriendActivity = AddFriendActivity.addFriendActivity;
		if(addFriendActivity!=null){
			addFriendActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					addFriendActivity.hideLoading();
					Toast.makeText(addFriendActivity, "好友请求发送失败", Toast.LENGTH_SHORT).show();
				}
			});
		} 
	}
	
	/**
	 * Runs after the current user accepts an incoming request. The apply screen is closed with a
	 * toast shown on the application context, so the toast does not depend on the finishing
	 * activity. Then the friend is stored, the incoming pending record is marked agreed, and a
	 * notice and radar event follow.
	 */
	public void addFriendSucess(final AddFriendNewMessage addFriendNewMessage) throws ParseException {

		if(ApplyForAddFriendActivity.applyForAddFriendActivity!=null){
			ApplyForAddFriendActivity.applyForAddFriendActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(NewApplication.instance, "同意成功", Toast.LENGTH_SHORT).show();
					ApplyForAddFriendActivity.applyForAddFriendActivity.hideLoading();
					ApplyForAddFriendActivity.applyForAddFriendActivity.finish();
				}
			});
		}
		 try {
			//更新数据库的好友表
		 ContactPersonFriendUtils.saveOrUpdateDataAndUI(addFriendNewMessage);

			//把对方发来的待处理申请记录标记为已同意
			 DbManager dm=Dbutils.getInstance().getDM();
			 // The incoming record is found by getFriendname() and isSend "false". The outgoing
			 // paths in this class match on getUsername() instead.
			 WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getFriendname()).
					and("disposeStatus","=","wait_for_dispose").and("isSend","=","false");
			   AddFriendMessageEntity addFriendMessageEntity  = dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst();
			   if(addFriendMessageEntity != null) {
				   addFriendMessageEntity.setDisposeStatus("agree");
				   addFriendMessageEntity.setDate(TimeUtils.parseAllDateTime(addFriendNewMessage.getTime()));
				   dm.update(addFriendMessageEntity);
				   // The New Friends list is refreshed only when a pending record was actually
				   // changed.
				   if (NewFriends.newFriends != null)
					   NewFriends.newFriends.disposeStatus();
			   }

		}catch (Exception e) {
			e.printStackTrace();
		}


		// Built outside the try, so a failure here reaches the caller. The notice count is set to
		// 0 before saving, unlike in sendRequestSucess and acceptedAddFriend.
		Newest newest = NewestTools.create(addFriendNewMessage, "您同意 " + addFriendNewMessage.getFriendmarkname() + " 添加为好友");
		ValidateNewestVo validateNewestVo= (ValidateNewestVo)NewestVoTools.create(newest);
		validateNewestVo.setCount(0);
		//刷新消息列表，加通知
		MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
	    Coordinate mCoordinate = new Coordinate();
		mCoordinate.setLongitude(AMapLocation.longitude);
		mCoordinate.setLatitude(AMapLocation.latitude);
		EventBus.getDefault().post(new EBMsgEvent.RadarLocation(mCoordinate));
	}

	
	/**
	 * Maps a private-message newest entry into an unread text PrivateChatText owned by the current
	 * user and saves it with the entry's count. newestVo must be a PrivateNewestVo, and a time
	 * that cannot be parsed throws ParseException to the caller.
	 */
	private void updatePrivateMessageFragment(NewestVo newestVo) throws ParseException {
		PrivateNewestVo privateNewestVo=(PrivateNewestVo)newestVo;
		PrivateChatText privateChatText = new PrivateChatText();
		// The sender's user id becomes the chat's friend name, while userName holds the current
		// user.
		privateChatText.setFriendName(privateNewestVo.getUserid());
		privateChatText.setContent(privateNewestVo.getContend());
		privateChatText.setMarkName(privateNewestVo.getMarkName());
		privateChatText.setDate(TimeUtils.parseAllDateTime(privateNewestVo.getTime()));
		privateChatText.setHead_pic(privateNewestVo.getHeadPic());
		privateChatText.setSubType(EnumLocalMessageType.TEXT.name());
		privateChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
		privateChatText.setStatus(EnumMessageStatus.NOT_READ.name());
		privateChatText.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		privateChatText.setPosition(privateNewestVo.getPosition());
		MessageUtils.savePrivateMessageEntity(privateChatText,privateNewestVo.getCount());
	}
	
	/**
	 * Shows the server's failure text and closes the apply screen. An open refuse screen gets
	 * rejectOK as well, the same call the successful reject path makes.
	 */
	public void addFriendFailture(final String failMessage) {
		if(ApplyForAddFriendActivity.applyForAddFriendActivity!=null){
			ApplyForAddFriendActivity.applyForAddFriendActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(NewApplication.instance, failMessage, Toast.LENGTH_SHORT).show();
					ApplyForAddFriendActivity.applyForAddFriendActivity.hideLoading();
					ApplyForAddFriendActivity.applyForAddFriendActivity.finish();
				}
			});
		}
		final RefuseApplyActivity refuseApplyActivity = RefuseApplyActivity.refuseApplyActivity;
		if(refuseApplyActivity!=null){
			refuseApplyActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					refuseApplyActivity.rejectOK();
				}
			});
		}
	}
	
	
	
	/**
	 * Runs after the current user declines an incoming request. The refuse screen is updated
	 * first, then every incoming pending record from that user is set to "refuse", and a notice
	 * with count 0 is saved.
	 */
	public void rejectAddFriendSucess(final AddFriendNewMessage addFriendNewMessage) {
		final RefuseApplyActivity refuseApplyActivity = RefuseApplyActivity.refuseApplyActivity;
		if(refuseApplyActivity!=null){
			refuseApplyActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					refuseApplyActivity.rejectOK();
				}
			});
		}

		//把对方发来的待处理申请记录标记为已拒绝
		 WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getFriendname()).
				and("disposeStatus","=","wait_for_dispose").and("isSend","=","false");

			try {
				Class   clazz = AddFriendMessageEntity.class;
				KeyValue   keyValues [] = new  KeyValue[]{
						new KeyValue("disposeStatus","refuse"),
						new KeyValue("date", TimeUtils.parseAllDateTime(addFriendNewMessage.getTime()))
				};

				// A where-clause update changes every matching row, and zero matches is not an
				// error. A time that cannot be parsed lands in the catch, which skips both the
				// update and the New Friends refresh, but the notice below is still saved.
				dm.update(clazz,whereBuilder,keyValues);
				if (NewFriends.newFriends != null)
					NewFriends.newFriends.disposeStatus();
			} catch (Exception e) {
			e.printStackTrace();
			}
		Newest newest = NewestTools.create(addFriendNewMessage, "您已经拒绝了 " + addFriendNewMessage.getFriendmarkname() + " 的好友申请");
		ValidateNewestVo validateNewestVo= (ValidateNewestVo)NewestVoTools.create(newest);
		validateNewestVo.setCount(0);
		//刷新消息列表，加通知
		MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
	}

 
	
	/**
	 * Called when the other side accepts this user's request. The message is marked online before
	 * it is saved as a friend. The notification step is posted to the main thread.
	 */
	public void acceptedAddFriend( final AddFriendNewMessage addFriendNewMessage) throws ParseException {
		addFriendNewMessage.setFriendOnline(true);

		//通知栏显示信息
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			// Runs later on the main thread. The database work below continues on the caller's
			// thread at once, so the notification may appear before or after the rows are written.
			@Override
			public void run() {
				try {
					Activity activity=CurrentPageUtils.getGlobleActivity();
					// In the background a notification is raised against the application context.
					// In the foreground it is raised against the current activity unless that
					// activity is HomeActivity, in which case the static listener is cleared and
					// nothing is shown.
					if(!AppForgroundUtils.isAppOnForeground()){//后台，在不在HomeActivity都通知。
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(NewApplication.instance, addFriendNewMessage);
					}else{//前台
						if(!(activity instanceof HomeActivity)){//前台，不在HomeActivity
							MessageListener messageListener = MessageListener.getMessageInstance();
							messageListener.notifyMessage(activity,addFriendNewMessage);
						}else{
							MessageListener.messageListener=null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The friend is stored first, with the online flag already set on the message.
		ContactPersonFriendUtils.saveOrUpdateDataAndUI(addFriendNewMessage);

		//更新数据库
		DbManager dm=Dbutils.getInstance().getDM();
		 //我主动发起的待处理申请记录
		 WhereBuilder whereBuilder1 = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getFriendname()).
				and("disposeStatus","=","wait_for_dispose").and("isSend","=","true");
		 
		 //我主动发起的已被拒绝的申请记录
		 WhereBuilder whereBuilder2 = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getFriendname()).
				and("disposeStatus","=","refuse").and("isSend","=","true");
			try {
				// The outgoing pending request to this friend becomes "agree" with the server
				// time.
				AddFriendMessageEntity addFriendMessageEntity  = dm.selector(AddFriendMessageEntity.class).where(whereBuilder1).findFirst();
				 if(addFriendMessageEntity != null) {
					 addFriendMessageEntity.setDisposeStatus("agree");
					 // This call can throw ParseException, which the DbException catch does not
					 // handle. It then leaves the method before the refused-record flags, the
					 // notice and the radar event.
					 addFriendMessageEntity.setDate(TimeUtils.parseAllDateTime(addFriendNewMessage.getTime()));
					 
					 dm.update(addFriendMessageEntity);
				 }
				 // Outgoing requests that were refused earlier keep their "refuse" status but are
				 // each flagged isFriend "true", so an accepted later request also marks the older
				 // ones.
				 List<AddFriendMessageEntity> selectors = dm.selector(AddFriendMessageEntity.class).where(whereBuilder2).findAll();
				 if(selectors != null && selectors.size() > 0) {
					 for (AddFriendMessageEntity store : selectors) {
						 store.setIsFriend("true");
						 dm.update(store);
					 }
				 }

				 // Inside the try, so a DbException above skips the notice while the radar event
				 // is still posted.
				 Newest newest = NewestTools.create(addFriendNewMessage, addFriendNewMessage.getFriendmarkname() + "同意加为好友");
				 ValidateNewestVo validateNewestVo= (ValidateNewestVo)NewestVoTools.create(newest);
				 //刷新消息列表，加通知
				 MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
			} catch (DbException e1) {
             e1.printStackTrace();
			}
		
			//发雷达消息，更改好友点
			Coordinate mCoordinate = new Coordinate();
			mCoordinate.setLongitude(AMapLocation.longitude);
			mCoordinate.setLatitude(AMapLocation.latitude);
			EventBus.getDefault().post(new EBMsgEvent.RadarLocation(mCoordinate));
	}
	
	
	/**
	 * Adds a contact row for each request that was accepted while the user was offline. A null or
	 * empty list does nothing. One try wraps the whole loop, so the first failure stops the
	 * remaining items.
	 */
	public void  offLineAcceptAdd(List<AddFriendMessage> offLineSet){
		if(offLineSet != null && !offLineSet.isEmpty()){
			try {
				for(AddFriendMessage addFriendMessage:offLineSet){
					// The passed messages are changed in place: friendname and markName both take
					// the sender's username before the row is built.
					addFriendMessage.setFriendname(addFriendMessage.getUsername());
					addFriendMessage.setMarkName(addFriendMessage.getUsername());
					ContactPersonFriend contactPersonFriend=new ContactPersonFriend();
					contactPersonFriend.setUserName(MyApplication.instance.hmtUser.getUserid());
					contactPersonFriend.setFriendName(addFriendMessage.getFriendname());
					// The contact's mark name comes from getFriendmarkname(), not from the
					// markName that was just overwritten.
					contactPersonFriend.setMarkName(addFriendMessage.getFriendmarkname());
					contactPersonFriend.setGroupId(addFriendMessage.getGroupid());
					contactPersonFriend.setImgUrl(addFriendMessage.getHeadPic());
					DbManager dm=Dbutils.getInstance().getDM();
					// save inserts and does not update, so each call adds a row rather than
					// merging with an existing contact.
					dm.save(contactPersonFriend);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Stores each request that arrived while the user was offline as an incoming pending record.
	 * The list must be non-null, because there is no null check here. Each item has its own try,
	 * so one failure skips only that item.
	 */
	public void offLineRequestAdd(List<AddFriendMessage> offLineSet) {
        for (AddFriendMessage addFriendMessaeg : offLineSet) {
            try {

                AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
                userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
                userIsFriendEntity.setFriendName(addFriendMessaeg.getUsername());
                userIsFriendEntity.setIsSend("false");
                // Without friend info the record gets no picture, and its nickname comes from the
                // message's markName.
                if(addFriendMessaeg.getFriendInfo() != null) {
                    userIsFriendEntity.setPicUrl(addFriendMessaeg.getFriendInfo().getHeadpic());
                    userIsFriendEntity.setNickName(addFriendMessaeg.getFriendInfo().getNickname());
                }else {
                    userIsFriendEntity.setNickName(addFriendMessaeg.getMarkName());
                }
                Date date = TimeUtils.parseAllDateTime(addFriendMessaeg.getTime());
                userIsFriendEntity.setDate(date);
                userIsFriendEntity.setReadStatus("noRead");
                userIsFriendEntity.setDisposeStatus("wait_for_dispose");
                // This match ignores both isSend and disposeStatus. Any existing record with this
                // user, sent or received and in any state, is reset to pending with the new date,
                // and its other columns are kept.
                WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendMessaeg.getUsername());
                DbManager dm = Dbutils.getInstance().getDM();
                if (dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst() != null) {

                    Class clazz = AddFriendMessageEntity.class;
                    KeyValue keyValues[] = new KeyValue[]{
                            new KeyValue("disposeStatus", "wait_for_dispose"),
                            new KeyValue("date", date)
                    };

                    dm.update(clazz, whereBuilder, keyValues);
                } else {
                    dm.saveOrUpdate(userIsFriendEntity);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	/**
	 * Syncs a list of request records from the server in either direction. When the message's
	 * username equals the current user, the current user sent it. For example, with current user
	 * "A", the message (username "A", friendname "B") gives friendName "B" and isSend "true",
	 * while (username "B", friendname "A") gives friendName "B" and isSend "false".
	 */
	public void updateFriendsMsg(List<AddFriendNewMessage> list) {
		for (AddFriendNewMessage addFriendNewMessage : list) {
			try {
				AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
				userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
				if(MyApplication.instance.hmtUser.getUserid().equals(addFriendNewMessage.getUsername())) {
					userIsFriendEntity.setFriendName(addFriendNewMessage.getFriendname());
				}else {
					userIsFriendEntity.setFriendName(addFriendNewMessage.getUsername());
				}
				userIsFriendEntity.setPicUrl(addFriendNewMessage.getHeadPic());
				if(MyApplication.instance.hmtUser.getUserid().equals(addFriendNewMessage.getUsername())) {
					userIsFriendEntity.setNickName(addFriendNewMessage.getFriendmarkname());
				}else {
					userIsFriendEntity.setNickName(addFriendNewMessage.getMarkName());
				}
				userIsFriendEntity.setRemark(addFriendNewMessage.getRemark());
				// A null username throws here; the per-item catch logs it and moves to the next
				// message.
				userIsFriendEntity.setIsSend(addFriendNewMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())?"true":"false");
				Date date = TimeUtils.parseAllDateTime(addFriendNewMessage.getTime());
				userIsFriendEntity.setDate(date);
				userIsFriendEntity.setReadStatus("noRead");
				//theStatus:0：等待处理，1：同意，2：拒绝
				userIsFriendEntity.setDisposeStatus(addFriendNewMessage.getAgreeStatus() == 0 ? "wait_for_dispose" : (addFriendNewMessage.getAgreeStatus() == 1 ? "agree" : "refuse"));
			//如果存在待处理的本地记录，则更新该记录
				DbManager dm=Dbutils.getInstance().getDM();
				// Either branch looks up the pending record with this friend in the same
				// direction; only the order of the conditions differs.
				WhereBuilder whereBuilder;
				if(addFriendNewMessage.getAgreeStatus() == 0){
					whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userIsFriendEntity.getFriendName()).
							and("isSend","=",userIsFriendEntity.getIsSend()).and("disposeStatus","=","wait_for_dispose");
				}else{
					whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userIsFriendEntity.getFriendName()).
							and("disposeStatus","=","wait_for_dispose").and("isSend", "=",userIsFriendEntity.getIsSend());
				}
				// A pending match gets only the new status and remark. Its name, picture and date
				// stay as stored.
				if(dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst() != null){

					Class   clazz = AddFriendMessageEntity.class;
					KeyValue   keyValues [] = new	KeyValue[]{
							new KeyValue("disposeStatus",userIsFriendEntity.getDisposeStatus()),
							new KeyValue("remark",userIsFriendEntity.getRemark())
					};

					dm.update(clazz,whereBuilder,keyValues);
				}else{
					// Without a pending match, a pending message is inserted. A settled one is
					// inserted only when no record at all exists for this friend and direction, so
					// a settled record already stored is neither duplicated nor overwritten.
					if(addFriendNewMessage.getAgreeStatus() == 0){
						dm.saveOrUpdate(userIsFriendEntity);
					}else{
						WhereBuilder wb = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userIsFriendEntity.getFriendName()).
								and("isSend","=",userIsFriendEntity.getIsSend());
						if(dm.selector(AddFriendMessageEntity.class).where(wb).findFirst() == null) {
							dm.saveOrUpdate(userIsFriendEntity);
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles a friend request that arrives while the app is connected. The notification is chosen
	 * on the main thread as in acceptedAddFriend. Then the incoming pending record is stored or
	 * refreshed, a notice is saved, and a radar event is posted even when the database step
	 * failed.
	 */
	public void getVerficationInfo( final AddFriendNewMessage addFriendNewMessage) {
		//通知栏显示信息
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Activity activity=CurrentPageUtils.getGlobleActivity();
					if(!AppForgroundUtils.isAppOnForeground()){//后台，在不在HomeActivity都通知。
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(NewApplication.instance, addFriendNewMessage);
					}else{//前台
						if(!(activity instanceof HomeActivity)){//前台，不在HomeActivity
							MessageListener messageListener = MessageListener.getMessageInstance();
							messageListener.notifyMessage(activity,addFriendNewMessage);
						}else{
							MessageListener.messageListener=null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		try {

			 //更新数据库
			 AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
			 userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
			 userIsFriendEntity.setFriendName(addFriendNewMessage.getUsername());
			 userIsFriendEntity.setPicUrl(addFriendNewMessage.getHeadPic());
			 userIsFriendEntity.setNickName(addFriendNewMessage.getMarkName());
			 userIsFriendEntity.setRemark(addFriendNewMessage.getRemark());
			 userIsFriendEntity.setIsSend("false");
			 Date date = TimeUtils.parseAllDateTime(addFriendNewMessage.getTime());
			 userIsFriendEntity.setDate(date);
			 userIsFriendEntity.setReadStatus("noRead");
			 userIsFriendEntity.setDisposeStatus("wait_for_dispose");
			//如果存在对方发来的待处理本地记录，则更新该记录，否则新增
			 DbManager dm=Dbutils.getInstance().getDM();
			 // An incoming pending record from the same sender is refreshed with the new remark,
			 // nickname, picture and date instead of gaining a second row.
			 WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getUsername()).
				                and("disposeStatus","=","wait_for_dispose").and("isSend","=","false");

			  if(dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst() != null){

			  Class   clazz = AddFriendMessageEntity.class;
		     KeyValue   keyValues [] = new	KeyValue[]{
				 	new KeyValue("disposeStatus","wait_for_dispose"),
			         new KeyValue("remark",addFriendNewMessage.getRemark()),
				  	 new KeyValue("nickName", addFriendNewMessage.getMarkName()),
			         new KeyValue("picUrl", addFriendNewMessage.getHeadPic()),
			         new KeyValue("date", TimeUtils.parseAllDateTime(addFriendNewMessage.getTime()))
		     };

			dm.update(clazz,whereBuilder,keyValues);
			}else{
				dm.saveOrUpdate(userIsFriendEntity);
			}

		//刷新消息列表，加通知
			ValidateNewestVo validateNewestVo=NewestVoTools.create(addFriendNewMessage);
			MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//发雷达消息，更改好友点
		Coordinate mCoordinate = new Coordinate();
		mCoordinate.setLongitude(AMapLocation.longitude);
		mCoordinate.setLatitude(AMapLocation.latitude);
		EventBus.getDefault().post(new EBMsgEvent.RadarLocation(mCoordinate));
	
	}

	/**
	 * Passes looked-up user info to whichever request screens are open. The first two screens are
	 * updated on the caller's thread, and only the refuse screen's update is posted to its UI
	 * thread.
	 */
	public void addFriendInfoDetail(final UserInfo userInfo) {
		AddFriendActivity addFriendActivity = AddFriendActivity.addFriendActivity;
		if(addFriendActivity!=null){
			addFriendActivity.setInfo(userInfo);
		}
		if(ApplyForAddFriendActivity.applyForAddFriendActivity!=null){
			ApplyForAddFriendActivity.applyForAddFriendActivity.setInfo(userInfo);
		}
		if(AddFriendForRefuseActivity.addFriendForRefuseActivity!=null){
			AddFriendForRefuseActivity.addFriendForRefuseActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AddFriendForRefuseActivity.addFriendForRefuseActivity.setInfo(userInfo);
				}
			});
		}
	}
	
	


	
	
	/**
	 * Runs when the other side declines the current user's request. It raises the same
	 * notification as the other incoming events, then marks the outgoing record "refuse" or
	 * inserts one, and saves a notice. No radar event is posted on this path.
	 */
	public void rejectAddFriend( final AddFriendNewMessage addFriendNewMessage) {
		//通知栏显示信息
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Activity activity=CurrentPageUtils.getGlobleActivity();
					if(!AppForgroundUtils.isAppOnForeground()){//后台，在不在HomeActivity都通知。
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(NewApplication.instance, addFriendNewMessage);
					}else{//前台
						if(!(activity instanceof HomeActivity)){//前台，不在HomeActivity
							MessageListener messageListener = MessageListener.getMessageInstance();
							messageListener.notifyMessage(activity,addFriendNewMessage);
						}else{
							MessageListener.messageListener=null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		try {
		  AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
	      userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
          userIsFriendEntity.setPicUrl(addFriendNewMessage.getHeadPic());
          userIsFriendEntity.setNickName(addFriendNewMessage.getFriendmarkname());
          userIsFriendEntity.setRemark(addFriendNewMessage.getRemark());
          // The record is keyed by getUsername() here, while acceptedAddFriend keys the same
          // outgoing record by getFriendname().
          userIsFriendEntity.setFriendName(addFriendNewMessage.getUsername());
          userIsFriendEntity.setIsSend("true");
          Date date = TimeUtils.parseAllDateTime(addFriendNewMessage.getTime());
          userIsFriendEntity.setDate(date);
          userIsFriendEntity.setReadStatus("noRead");
          userIsFriendEntity.setDisposeStatus("refuse");


		 DbManager dm=Dbutils.getInstance().getDM();
		 WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", addFriendNewMessage.getUsername()).
				                and("disposeStatus","=","wait_for_dispose").and("isSend","=","true");

		  // A pending outgoing record is changed to "refuse" along with picture, remark and date.
		  // Its nickname is kept; only a newly inserted row takes getFriendmarkname().
		  if(dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst() != null){

		  Class   clazz = AddFriendMessageEntity.class;
	     KeyValue   keyValues [] = new	KeyValue[]{
			 new KeyValue("disposeStatus","refuse"),
			 new KeyValue("picUrl",addFriendNewMessage.getHeadPic()),
	         new KeyValue("remark",addFriendNewMessage.getRemark()),
		     new KeyValue("friendName", addFriendNewMessage.getUsername()),
	         new KeyValue("date", TimeUtils.parseAllDateTime(addFriendNewMessage.getTime()))
	     };

			dm.update(clazz,whereBuilder,keyValues);
		}else{
			 dm.saveOrUpdate(userIsFriendEntity);
		}
		Newest newest = NewestTools.create(addFriendNewMessage, addFriendNewMessage.getFriendmarkname() + " 拒绝添加您为好友");
		ValidateNewestVo validateNewestVo = (ValidateNewestVo) NewestVoTools.create(newest);
		//刷新消息列表，加通知
		MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	

	
	/**
	 * Runs after the server confirms a deletion. The contact row goes first, then the fragment and
	 * the detail screen are told, and the friend's recent-message entry is removed. The screen
	 * calls run on the caller's thread.
	 */
	public void deleteFriendSucess(final String result,final String friendName) { 
	    //更新数据库好友表
		ContactPersonFriendUtils.delete(friendName);
		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.deleteFrient(result, friendName);
		}
		if(FriendDetailActivity.instance!=null){//如果有好友详情情况下
			FriendDetailActivity.instance.updateIfDelete(friendName, true);
		}
		 //删除最近信息
		NewestLocalEventUtils.deleteNewestPrivate(friendName);
	}
	
	public void deleteFriendFailute(final String result,final String friendName) {
		// The failure reaches the contacts fragment only while HomeActivity is the top activity,
		// and the detail screen only while it is on top itself, so screens hidden behind others
		// are not updated.
		if(HomeActivity.homeActivity!=null && TopActivityUtils.isTopActivy(HomeActivity.homeActivity,HomeActivity.class.getName())){//如果有联系人界面的情况下
			if(ContactPersonFragment.mFragment!=null){
				ContactPersonFragment.mFragment.deleteFrientFail(result, friendName);
			}
		}
		if(FriendDetailActivity.instance!=null&& TopActivityUtils.isTopActivy(FriendDetailActivity.instance,FriendDetailActivity.class.getName())){
			FriendDetailActivity.instance.updateIfDelete(friendName, false);
		}
	}
	
	/**
	 * Removes a friend locally. It deletes the contact row, makes the fragment reread the
	 * database, deletes private messages through ChatUtils using a Friend that carries only the
	 * name, closes an open chat with that friend, and removes the recent entry.
	 */
	public void deletePastFriend(String friendName) {
		//更新数据库好友表
		ContactPersonFriendUtils.delete(friendName);
		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.readDataBase();
		}
		Friend friend = new Friend();
		friend.setFriendname(friendName);
		 //用于删除个人消息表。以及本地最近消息表
		ChatUtils.deleteMessageIfdelete(friend);
		if (PrivateChatActivity.mPrivateActivity != null) {
			// The open chat's friendName must be non-null, because equals is called on it.
			if (PrivateChatActivity.mPrivateActivity.friendName.equals(friendName)) {
				PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PrivateChatActivity.mPrivateActivity.finish();
					}
				});
			}
		}
		NewestLocalEventUtils.deleteNewestPrivate(friendName);
	}
	
	/**
	 * The stored online flag is updated before the fragment refreshes that row.
	 */
	public void online(String friendName) { 
		//更新好友在线状态
		ContactPersonFriendUtils.saveOrUpdate(friendName,true);
		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.onlineUpdate(friendName);
		}
	}
	
	public void offLine(String friendName) {
		//更新好友离线状态
		ContactPersonFriendUtils.saveOrUpdate(friendName,false);
		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.offlineUpdate(friendName);
		}
	}

	/**
	 * The database is written before any screen is updated, so screens that reread stored rows see
	 * the new mark name. The radar screen gets a toast and the new mark name on its UI thread, and
	 * recent private entries are renamed to match.
	 */
	public void updateFriendSuccess(final Friend friend) {
		//更新好友数据库
		ContactPersonFriendUtils.saveOrUpdate(friend);

		if(FriendDetailActivity.instance!=null){
			FriendDetailActivity.instance.updateDetail(true,friend);
		}
		if(RadarActivity.radarActivity!=null){
			RadarActivity.radarActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NewApplication.instance, "修改成功", Toast.LENGTH_SHORT).show();
					RadarActivity.radarActivity.changeMarkName(friend.getMarkname());
				}
			});
		}
		//修改满足条件的NewestPrivate消息
		NewestLocalEventUtils.updateNewestPrivateMark(friend.getFriendname(),friend.getMarkname());

		if(ContactPersonFragment.mFragment!=null){
			//更新联系人界面
			ContactPersonFragment.mFragment.updeFriendList(friend);
		}
	}

	/**
	 * The detail screen gets a blank Friend together with the false flag, and the radar screen
	 * only shows a toast.
	 */
	public void updateFriendFailture(final String result) {
		if(FriendDetailActivity.instance!=null){
			FriendDetailActivity.instance.updateDetail(false, new Friend());
		}
		if(RadarActivity.radarActivity!=null){
			RadarActivity.radarActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NewApplication.instance, "修改失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Stores the user's nickname and picture in the local user table before the fragment refreshes
	 * its head picture.
	 */
	public void updateUser(final UserInfo userInfo) {
		//更新本地用户表（对好友）
		UserEntityUtils.saveOrUpdate(userInfo.getUserid(),userInfo.getNickname(),userInfo.getHeadpic());

		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.updateUserHeadPic(userInfo);
		}
	}

	/**
	 * Forwards the server's answer to the open chat screen; nothing happens when no chat is open.
	 */
	public void isFriend(final boolean isFriend) {
		if(PrivateChatActivity.mPrivateActivity!=null)
			PrivateChatActivity.mPrivateActivity.userDetailJump( isFriend); 
	}

	/**
	 * Applies incremental friend and group changes, records the highest version seen for each
	 * kind, and then sets online flags. If both change lists are null or empty, only the online
	 * flags are updated and the fragment does not reread the database.
	 */
	public void putNewFriends(List<IncrementUpdateFriendVo> listIncreateFs, List<IncrementUpdateFriendGroupVo> listIncreateGs, List<String> onLineFriendNames) {
		// Both versions start at 1 and are saved only when a higher one appears. For example,
		// friend tips with versions 3, 7 and 5 store 7, while a batch whose highest version is 1
		// stores nothing.
		long friendVersion = 1L;long friendGroupVersion = 1L;

		if((listIncreateFs != null && !listIncreateFs.isEmpty()) || (listIncreateGs != null && !listIncreateGs.isEmpty()))
			{
			if(listIncreateFs != null) {
			for (IncrementUpdateFriendVo incrementUpdateFriendVo : listIncreateFs) {
				IncrementUpdateTips incrementUpdateTips = incrementUpdateFriendVo.getIncrementUpdate();
				// The version counts even for tips whose status matches none of the three branches
				// below.
				if(friendVersion < incrementUpdateTips.getVersion()) {
					friendVersion = incrementUpdateTips.getVersion();
				}
				FriendVo friendVo = incrementUpdateFriendVo.getFriendVo();
				// Insert and update tips are handled the same way: the row is saved or replaced
				// from the FriendVo, and a tip without a FriendVo is skipped.
				if(IncrementUpdateTips.STATUS_OF_INSERT.equals(incrementUpdateTips.getStatus()) 
						|| IncrementUpdateTips.STATUS_OF_UPDATE.equals(incrementUpdateTips.getStatus())) {
					if(friendVo != null) {
						ContactPersonFriend contactPersonFriend = new ContactPersonFriend(friendVo);
						ContactPersonFriendUtils.saveOrUpdate(contactPersonFriend);
					}
				}else if(IncrementUpdateTips.STATUS_OF_DELETE.equals(incrementUpdateTips.getStatus())) {
					//删除数据库
					ContactPersonFriend contactPersonFriend = ContactPersonFriendUtils.get(incrementUpdateTips.getRelationId());
					// A friend is deleted only when a local row exists, while group deletes below
					// run without that check.
					if(contactPersonFriend != null) {
						ContactPersonFriendUtils.delete(incrementUpdateTips.getRelationId());
					}
				}

			}
			}
			
			if(listIncreateGs != null) {
			for (IncrementUpdateFriendGroupVo incrementUpdateFriendGroupVo : listIncreateGs) {
				IncrementUpdateTips incrementUpdateTips = incrementUpdateFriendGroupVo.getIncrementUpdate();
				if(friendGroupVersion < incrementUpdateTips.getVersion()) {
					friendGroupVersion = incrementUpdateTips.getVersion();
				}
				FriendGroup friendGroup = incrementUpdateFriendGroupVo.getFriendGroup();
				if(IncrementUpdateTips.STATUS_OF_INSERT.equals(incrementUpdateTips.getStatus()) 
						|| IncrementUpdateTips.STATUS_OF_UPDATE.equals(incrementUpdateTips.getStatus())) {
					if(friendGroup != null) {
						ContactPersonFriendGroup contactPersonFriendGroup = new ContactPersonFriendGroup(friendGroup);
						ContactPersonFriendGroupUtils.saveOrUpdate(contactPersonFriendGroup);
					}
				}else if(IncrementUpdateTips.STATUS_OF_DELETE.equals(incrementUpdateTips.getStatus())) {
					//删除数据库
					ContactPersonFriendGroupUtils.delete(incrementUpdateTips.getRelationId());
				}
			}
			}
			
			if(friendVersion > 1L) {
				IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_FRIEND,friendVersion);
			}
			
			if(friendGroupVersion > 1L) {
				IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_FRIENDGROUP, friendGroupVersion);
			}
	        //更新好友在线状态
			ContactPersonFriendUtils.updateFriendOnLine(onLineFriendNames);
			//数据库更新好以后重新读取数据库展示
			if(ContactPersonFragment.mFragment!=null){
				ContactPersonFragment.mFragment.readDataBase();
			}
		}else {
			//更新好友在线状态
			ContactPersonFriendUtils.updateFriendOnLine(onLineFriendNames);
		}

	}

	/**
	 * Applies incremental request records and then stores a version. disposeStatus on an open
	 * NewFriends runs even when the list is empty or null.
	 */
	public void validateNewest(List<IncrementUpdateValidateVo> list) {
		if(list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				IncrementUpdateValidateVo vo = list.get(i);
				IncrementUpdateTips incrementUpdate = vo.getIncrementUpdate();
				AddFriendNewMessage addFriendNewMessage = vo.getAddFriendNewMessage();
				
				// Only statuses 0 and 2 write a record, and any other status only takes part in
				// the version step below. The body matches updateFriendsMsg except that the
				// nickname always comes from getFriendmarkname().
				switch (incrementUpdate.getStatus()) {
				case 0:
				case 2:
					try {
						
						 //更新数据库
						 AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
						 userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
						 if(MyApplication.instance.hmtUser.getUserid().equals(addFriendNewMessage.getUsername())) {
							 userIsFriendEntity.setFriendName(addFriendNewMessage.getFriendname());
						 }else {
							 userIsFriendEntity.setFriendName(addFriendNewMessage.getUsername());
						 }
						 userIsFriendEntity.setPicUrl(addFriendNewMessage.getHeadPic());
						 userIsFriendEntity.setNickName(addFriendNewMessage.getFriendmarkname());
						 userIsFriendEntity.setRemark(addFriendNewMessage.getRemark());
						 userIsFriendEntity.setIsSend(addFriendNewMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())?"true":"false");
						 Date date = TimeUtils.parseAllDateTime(addFriendNewMessage.getTime());
						 userIsFriendEntity.setDate(date);
						 userIsFriendEntity.setReadStatus("noRead");
						//theStatus:0：等待处理，1：同意，2：拒绝
						 userIsFriendEntity.setDisposeStatus(addFriendNewMessage.getAgreeStatus() == 0 ? "wait_for_dispose" : (addFriendNewMessage.getAgreeStatus() == 1 ? "agree" : "refuse"));
					//如果存在待处理的本地记录，则更新该记录
						 DbManager dm=Dbutils.getInstance().getDM();
						 WhereBuilder whereBuilder;
						 if(addFriendNewMessage.getAgreeStatus() == 0){
							 whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userIsFriendEntity.getFriendName()).
								 and("disposeStatus","=","wait_for_dispose").and("isSend","=",userIsFriendEntity.getIsSend());
						 }else{
							 whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userIsFriendEntity.getFriendName()).
									 and("disposeStatus","=","wait_for_dispose").and("isSend", "=",userIsFriendEntity.getIsSend());
						 }
						  // A pending match in the same direction gets only the new status and
						  // remark. Otherwise a pending message is inserted, and a settled one is
						  // inserted only when no record for that friend and direction exists.
						  if(dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst() != null){

						  Class   clazz = AddFriendMessageEntity.class;
					     KeyValue   keyValues [] = new	KeyValue[]{
			         		            new KeyValue("disposeStatus",userIsFriendEntity.getDisposeStatus()),
			         		            new KeyValue("remark",userIsFriendEntity.getRemark())
					     };
						dm.update(clazz,whereBuilder,keyValues);
						}else{
							if(addFriendNewMessage.getAgreeStatus() == 0){
								dm.saveOrUpdate(userIsFriendEntity);
							}else{
								WhereBuilder wb = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userIsFriendEntity.getFriendName()).
										and("isSend","=",userIsFriendEntity.getIsSend());
								if(dm.selector(AddFriendMessageEntity.class).where(wb).findFirst() == null) {
									dm.saveOrUpdate(userIsFriendEntity);
								}
							}
						}
					 }catch (Exception e) {
						e.printStackTrace();
					 }
					break;
				}
				
				//以最后一条记录的版本号作为增量更新的版本
				if(i == list.size() - 1) {
					IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_VALIDATE,incrementUpdate.getVersion());
				}
			}
		}
		if (NewFriends.newFriends != null)
			NewFriends.newFriends.disposeStatus();
	}

	/**
	 * Does nothing without an open chat screen. friendName does not affect the result.
	 */
	public void displayPersonalCenter(boolean display, String friendName) {
		if(PrivateChatActivity.mPrivateActivity == null) {
			return;
		}
		// setVisibility runs on the caller's thread, so this must be called on the main thread.
		// GONE also removes the view's space from the layout, unlike INVISIBLE.
		if(display) {
			PrivateChatActivity.mPrivateActivity.pic.setVisibility(View.VISIBLE);
		}else {
			PrivateChatActivity.mPrivateActivity.pic.setVisibility(View.GONE);
		}
	}
}
