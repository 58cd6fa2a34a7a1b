package com.belviro.android.hmt.util;

import android.app.Activity;
import android.content.Intent;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.FirstCloudPayNoticesEntity;
import com.belviro.android.hmt.entity.RefundNoticeEntity;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.tool.GroupShieldTools;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.FirstCloudyPayNotice;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.Newest;
import com.belviro.tools.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 本地会话列表（NewestLocalMessageEntity 表）的读写，以及通知会话列表刷新
 */
public class NewestLocalEventUtils {

	private static String currentUser() {
		if (MyApplication.instance == null || MyApplication.instance.hmtUser == null) {
			return "";
		}
		return MyApplication.instance.hmtUser.getUserid();
	}

	/** 当前用户的全部会话 */
	public static List<NewestLocalMessageEntity> getNewestPrivateAndGroupList() {
		try {
			List<NewestLocalMessageEntity> list = Dbutils.getInstance().getDM().selector(NewestLocalMessageEntity.class)
					.where("userName", "=", currentUser()).findAll();
			return list == null ? new ArrayList<NewestLocalMessageEntity>() : list;
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	/** 按时间倒序排列（最新的在前），无法解析的时间排在最后 */
	public static List<NewestLocalMessageEntity> orderMsgByTime(List<NewestLocalMessageEntity> list) {
		if (list == null) {
			return new ArrayList<>();
		}
		List<NewestLocalMessageEntity> sorted = new ArrayList<>(list);
		Collections.sort(sorted, new Comparator<NewestLocalMessageEntity>() {
			@Override
			public int compare(NewestLocalMessageEntity o1, NewestLocalMessageEntity o2) {
				return Long.compare(timeOf(o2.getTime()), timeOf(o1.getTime()));
			}
		});
		return sorted;
	}

	private static long timeOf(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return TimeUtils.parseAllDateTime(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 通知会话列表重新读取 */
	public static void onlyNotifyNewestList() {
		if (MessageFragment.mFragment != null) {
			MessageFragment.mFragment.refreshList();
		}
		EventBus.getDefault().post(new EBChatMsgEvent.NewestLocalNotifyEvent(false));
	}

	/** 会话列表的未读总数 */
	public static int getNewestListCountSum() {
		int sum = 0;
		for (NewestLocalMessageEntity entity : getNewestPrivateAndGroupList()) {
			if (EnumNewestType.GROUP.name().equals(entity.getEnumNewestType()) && isGroupShielded(entity)) {
				continue;
			}
			sum += entity.getCount();
		}
		return sum;
	}

	public static boolean isGroupShielded(NewestLocalMessageEntity newestLocalMessageEntity) {
		return newestLocalMessageEntity != null && newestLocalMessageEntity.getGroupId() != null
				&& GroupShieldTools.isGroupShielded(newestLocalMessageEntity.getGroupId());
	}

	public static NewestLocalMessageEntity getNewestPrivate(String friendName) {
		try {
			return Dbutils.getInstance().getDM().selector(NewestLocalMessageEntity.class)
					.where("userName", "=", currentUser())
					.and("enumNewestType", "=", EnumNewestType.PRVIVATE.name())
					.and("friendName", "=", friendName).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static NewestLocalMessageEntity getNewestGroup(String groupId) {
		try {
			return Dbutils.getInstance().getDM().selector(NewestLocalMessageEntity.class)
					.where("userName", "=", currentUser())
					.and("enumNewestType", "=", EnumNewestType.GROUP.name())
					.and("groupId", "=", groupId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 某一类通知会话（每种类型一行） */
	public static NewestLocalMessageEntity getNewestTypes(EnumNewestType enumNewestType) {
		try {
			return Dbutils.getInstance().getDM().selector(NewestLocalMessageEntity.class)
					.where("userName", "=", currentUser())
					.and("enumNewestType", "=", enumNewestType.name()).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	static void save(NewestLocalMessageEntity entity) {
		try {
			entity.setUserName(currentUser());
			Dbutils.getInstance().getDM().saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 未读数清零 */
	public static void resetNewestNetCount(NewestLocalMessageEntity entity) {
		if (entity == null) {
			return;
		}
		entity.setCount(0);
		save(entity);
		onlyNotifyNewestList();
	}

	/** 群会话未读数与 @ 标记清零 */
	public static void groupResetCountAndAt(NewestLocalMessageEntity entity) {
		if (entity == null) {
			return;
		}
		entity.setCount(0);
		entity.setIfAt(false);
		entity.setAtMarkName(null);
		save(entity);
		onlyNotifyNewestList();
	}

	private static void delete(WhereBuilder whereBuilder) {
		try {
			Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		onlyNotifyNewestList();
	}

	public static void deleteNewestPrivate(String friendName) {
		delete(WhereBuilder.b("userName", "=", currentUser())
				.and("enumNewestType", "=", EnumNewestType.PRVIVATE.name())
				.and("friendName", "=", friendName));
	}

	public static void deleteNewestGroup(String groupId) {
		delete(WhereBuilder.b("userName", "=", currentUser())
				.and("enumNewestType", "=", EnumNewestType.GROUP.name())
				.and("groupId", "=", groupId));
	}

	public static void deleteAllNewestMsg() {
		delete(WhereBuilder.b("userName", "=", currentUser()));
		EventBus.getDefault().post(new EBChatMsgEvent.NewestLocalNotifyEvent(true));
	}

	/** 聊天记录的摘要文字 */
	public static String contentOf(ChatEntity chatEntity) {
		if (chatEntity instanceof PrivateChatText) {
			return ((PrivateChatText) chatEntity).getContent();
		}
		if (chatEntity instanceof GroupChatText) {
			return ((GroupChatText) chatEntity).getContent();
		}
		String type = chatEntity.getMessageType();
		if (type == null) {
			return "";
		}
		if (type.contains("PIC")) {
			return "[图片]";
		} else if (type.contains("VOICE") || type.contains("AUDIO")) {
			return "[语音]";
		} else if (type.contains("VIDEO")) {
			return "[视频]";
		} else if (type.contains("FILE")) {
			return "[文件]";
		} else if (type.contains("MAP")) {
			return "[位置]";
		} else if (type.contains("SHARE")) {
			return "[分享]";
		} else if (type.contains("RED")) {
			return "[鸿蒙红包]";
		} else if (type.contains("TRANSFER")) {
			return "[转账]";
		}
		return "";
	}

	private static String timeText(ChatEntity chatEntity) {
		Date date = chatEntity.getDate();
		return TimeUtils.getAllDateTime(date == null ? new Date() : date);
	}

	/** 用聊天界面最后一条记录刷新私聊会话 */
	public static void updateNewestPrivate(PrivateChatEntity privateChatEntity) {
		if (privateChatEntity == null) {
			return;
		}
		NewestLocalMessageEntity entity = getNewestPrivate(privateChatEntity.getFriendName());
		if (entity == null) {
			entity = new NewestLocalMessageEntity(privateChatEntity.getFriendName(), privateChatEntity.getMarkName(),
					timeText(privateChatEntity), privateChatEntity.getHead_pic(), contentOf(privateChatEntity), 0, 0, false);
		} else {
			entity.setContent(contentOf(privateChatEntity));
			entity.setTime(timeText(privateChatEntity));
			entity.setCount(0);
		}
		save(entity);
		onlyNotifyNewestList();
	}

	/** 用聊天界面最后一条记录刷新群会话 */
	public static void updateNewestGroup(GroupChatEntity groupChatEntity) {
		if (groupChatEntity == null) {
			return;
		}
		NewestLocalMessageEntity entity = getNewestGroup(groupChatEntity.getGroupId());
		String content = contentOf(groupChatEntity);
		if (groupChatEntity.getMarkName() != null && EnumLocalMessageType.MESSAGE_RECEIEVE.name().equals(groupChatEntity.getFromOrTo())) {
			content = groupChatEntity.getMarkName() + ":" + content;
		}
		if (entity == null) {
			entity = new NewestLocalMessageEntity(groupChatEntity.getGroupName(), groupChatEntity.getGroupId(),
					timeText(groupChatEntity), groupChatEntity.getGroupHeadPic(), content, 0, 0);
		} else {
			entity.setContent(content);
			entity.setTime(timeText(groupChatEntity));
			entity.setCount(0);
		}
		save(entity);
		onlyNotifyNewestList();
	}

	public static void updateNewestGroupName(String groupId, String groupName) {
		NewestLocalMessageEntity entity = getNewestGroup(groupId);
		if (entity != null) {
			entity.setMarkName(groupName);
			save(entity);
			onlyNotifyNewestList();
		}
	}

	public static void updateNewestPrivateMark(String friendName, String markName) {
		NewestLocalMessageEntity entity = getNewestPrivate(friendName);
		if (entity != null) {
			entity.setMarkName(markName);
			save(entity);
			onlyNotifyNewestList();
		}
	}

	/** 私聊消息撤回后更新会话文字 */
	public static void updateNewestPrivateRevoke(String friendName, boolean isSend) {
		NewestLocalMessageEntity entity = getNewestPrivate(friendName);
		if (entity != null) {
			entity.setContent(isSend ? "你撤回了一条消息" : "对方撤回了一条消息");
			save(entity);
			onlyNotifyNewestList();
		}
	}

	/** 群消息撤回后更新会话文字 */
	public static void updateNewestGroupContentRevoke(GroupChatEntity groupChatEntity, String content) {
		if (groupChatEntity == null) {
			return;
		}
		NewestLocalMessageEntity entity = getNewestGroup(groupChatEntity.getGroupId());
		if (entity != null) {
			entity.setContent(content);
			save(entity);
			onlyNotifyNewestList();
		}
	}

	/** 清零某类通知会话的未读数 */
	public static void updateNewestTypesContent(String enumNewestType, int count) {
		NewestLocalMessageEntity entity = getNewestTypes(EnumNewestType.valueOf(enumNewestType));
		if (entity != null) {
			entity.setCount(count);
			save(entity);
			onlyNotifyNewestList();
		}
	}

	/** 更新某类通知会话的文字与时间 */
	public static void updateNewestTypesContent(String enumNewestType, String content, String time) {
		NewestLocalMessageEntity entity = getNewestTypes(EnumNewestType.valueOf(enumNewestType));
		if (entity == null) {
			entity = new NewestLocalMessageEntity();
			entity.setEnumNewestType(enumNewestType);
		}
		entity.setContent(content);
		entity.setTime(time);
		save(entity);
		onlyNotifyNewestList();
	}

	/** 服务器的 Newest 转为本地会话行 */
	public static NewestLocalMessageEntity newestToMsgEntity(Newest newest) {
		NewestLocalMessageEntity entity = new NewestLocalMessageEntity();
		entity.setUserName(newest.getUsername());
		entity.setFriendName(newest.getFriendname() == null ? "" : newest.getFriendname());
		entity.setGroupId(newest.getGroupid() == null ? "" : newest.getGroupid());
		entity.setMarkName(newest.getMarkName());
		entity.setHeadPic(newest.getHeadPic());
		entity.setContent(newest.getContend());
		entity.setTime(newest.getTime());
		entity.setCount(newest.getCount() == null ? 0 : newest.getCount());
		entity.setMsgId(newest.getId() == null ? 0 : newest.getId());
		entity.setIfAt(newest.isIfAt());
		entity.setAtMarkName(newest.getAtMarkName());
		entity.setIfTransferAccount(newest.isIfTransferAccount());
		entity.setEnumNewestType(newest.getType() == null ? null : newest.getType().name());
		return entity;
	}

	/** 支付通知转为通知列表的一行 */
	public static FirstCloudPayNoticesEntity firstCloudPayNoticesToEntity(FirstCloudyPayNotice firstCloudyPayNotice) {
		FirstCloudPayNoticesEntity entity = new FirstCloudPayNoticesEntity();
		entity.setTime(firstCloudyPayNotice.getTime());
		EnumMessageType type = firstCloudyPayNotice.getType();
		entity.setType(type == null ? null : type.name());
		entity.setQrPayNotice(firstCloudyPayNotice.getQrPayNotice());
		entity.setWithdrawalsNotice(firstCloudyPayNotice.getWithdrawalsNotice());
		entity.setRechargeNotice(firstCloudyPayNotice.getRechargeNotice());
		RefundNotice refund = firstCloudyPayNotice.getRefundNotice();
		if (refund != null) {
			RefundNoticeEntity refundEntity = new RefundNoticeEntity();
			refundEntity.setTitle(refund.getTitle());
			refundEntity.setReason(refund.getReason());
			refundEntity.setTime(refund.getTime());
			refundEntity.setPaymenttime(refund.getPaymenttime() == null ? null : refund.getPaymenttime().getTime());
			refundEntity.setMoney(refund.getMoney() == null ? 0 : refund.getMoney());
			entity.setRefundNotice(refundEntity);
		}
		return entity;
	}

	/** 打开区域群聊天 */
	public static void startAreaGroupActivity(String areaName, String areaLayer, Activity activity) {
		Intent intent = new Intent(activity, GroupChatActivity.class);
		intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
		intent.putExtra("groupId", areaLayer);
		intent.putExtra("groupName", areaName);
		intent.putExtra("isNeedJoin", true);
		activity.startActivity(intent);
	}
}
