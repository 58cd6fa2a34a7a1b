package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.GovernmentAffairsNotice;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.SystemNotice;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.newest.FirstCloudyPayNewestVo;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.SystemNoticeNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.hmt.vo.newest.WorkNoticeNewestVo;
import com.belviro.tools.NewestTools;
import com.belviro.tools.TimeUtils;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.Date;

/**
 * 会话列表的保存：在线消息累加未读数，离线（登录时同步）消息以服务器的未读数为准；
 * 通知类会话每种类型只保留一行
 */
public class MessageUtils {

	private static String currentUser() {
		if (MyApplication.instance == null || MyApplication.instance.hmtUser == null) {
			return "";
		}
		return MyApplication.instance.hmtUser.getUserid();
	}

	/** 与 friendName 的私聊界面是否正在显示 */
	public static Boolean isPrivateChatViewOpening(String friendName) {
		PrivateChatActivity activity = PrivateChatActivity.mPrivateActivity;
		return activity != null && !activity.isFinishing() && friendName != null && friendName.equals(activity.friendName);
	}

	/** 群 groupId 的聊天界面是否正在显示 */
	public static Boolean isGroupChatViewOpening(String groupId) {
		GroupChatActivity activity = GroupChatActivity.mGroupChatActivity;
		return activity != null && !activity.isFinishing() && groupId != null && groupId.equals(activity.groupId);
	}

	public static Boolean isGroupChatViewOpening(Integer groupId) {
		return groupId != null && isGroupChatViewOpening(String.valueOf(groupId));
	}

	/**
	 * 新收到的私聊记录交给正在显示的聊天界面。
	 *
	 * @return 界面未打开（消息仍是未读）时为 true，已显示在界面上时为 false
	 */
	public static boolean updatePrivateMessageChat(PrivateChatEntity privateChatEntity, SuperPrivateMessage message) {
		String friendName = currentUser().equals(message.getUsername()) ? message.getFriendname() : message.getUsername();
		if (isPrivateChatViewOpening(friendName)) {
			PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatEntity);
			return false;
		}
		return true;
	}

	/** 用一条私聊记录刷新会话，count 为新增未读数 */
	public static void savePrivateMessageEntity(PrivateChatEntity privateChatEntity, int count) {
		NewestLocalMessageEntity entity = NewestLocalEventUtils.getNewestPrivate(privateChatEntity.getFriendName());
		int unread = entity == null ? 0 : entity.getCount();
		String time = TimeUtils.getAllDateTime(privateChatEntity.getDate() == null ? new Date() : privateChatEntity.getDate());
		String content = NewestLocalEventUtils.contentOf(privateChatEntity);
		if (entity == null) {
			entity = new NewestLocalMessageEntity(privateChatEntity.getFriendName(), privateChatEntity.getMarkName(), time,
					privateChatEntity.getHead_pic(), content, count, 0, false);
		} else {
			entity.setContent(content);
			entity.setTime(time);
			entity.setCount(entity.getCount() + count);
		}
		markFirstUnread(entity, unread, privateChatEntity.getLocalNetMessageId());
		NewestLocalEventUtils.save(entity);
		NewestLocalEventUtils.onlyNotifyNewestList();
	}

	/** 用一条群聊记录刷新会话，count 为新增未读数 */
	public static void saveGroupMessageEntity(GroupChatEntity groupChatEntity, int count) {
		NewestLocalMessageEntity entity = NewestLocalEventUtils.getNewestGroup(groupChatEntity.getGroupId());
		int unread = entity == null ? 0 : entity.getCount();
		String time = TimeUtils.getAllDateTime(groupChatEntity.getDate() == null ? new Date() : groupChatEntity.getDate());
		String content = NewestLocalEventUtils.contentOf(groupChatEntity);
		if (entity == null) {
			entity = new NewestLocalMessageEntity(groupChatEntity.getGroupName(), groupChatEntity.getGroupId(), time,
					groupChatEntity.getGroupHeadPic(), content, count, 0);
		} else {
			entity.setContent(content);
			entity.setTime(time);
			entity.setCount(entity.getCount() + count);
		}
		markFirstUnread(entity, unread, groupChatEntity.getLocalNetMessageId());
		NewestLocalEventUtils.save(entity);
		NewestLocalEventUtils.onlyNotifyNewestList();
	}

	/** 修改群会话的头像 */
	public static void updateGroupMessageEntityHeadPic(String headPic, String groupId) {
		NewestLocalMessageEntity entity = NewestLocalEventUtils.getNewestGroup(groupId);
		if (entity != null) {
			entity.setHeadPic(headPic);
			NewestLocalEventUtils.save(entity);
			NewestLocalEventUtils.onlyNotifyNewestList();
		}
	}

	/** 历史消息（自己发出的）更新私聊会话，不计未读 */
	public static void getLocalPrivateCenterMessage(SuperMessage superMessage, int count) {
		if (superMessage instanceof SuperPrivateMessage) {
			PrivateNewestVo newestVo = (PrivateNewestVo) com.belviro.tools.NewestVoTools.create((SuperPrivateMessage) superMessage);
			newestVo.setCount(count);
			saveOrUpdatePrivate(newestVo, false);
		}
	}

	/** 历史消息更新群会话，不计未读 */
	public static void getLocalGroupCenterMessage(SuperMessage superMessage, int count) {
		if (superMessage instanceof SuperGroupMessage) {
			GroupNewestVo newestVo = (GroupNewestVo) com.belviro.tools.NewestVoTools.create((SuperGroupMessage) superMessage);
			newestVo.setCount(count);
			saveOrUpdateGroup(newestVo, false);
		}
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~ 私聊与群聊会话 ~~~~~~~~~~~~~~~~~~~~~~~~

	/** 未读数从 0 升起时，这条消息是第一条未读：记下它的网络 id（云说打开聊天时的 readedLastId） */
	private static void markFirstUnread(NewestLocalMessageEntity entity, int unread, Integer netId) {
		if (unread == 0 && entity.getCount() > 0 && netId != null) {
			entity.setMsgNRFirstId(netId);
		}
	}

	private static void saveOrUpdatePrivate(PrivateNewestVo vo, boolean offline) {
		NewestLocalMessageEntity entity = NewestLocalEventUtils.getNewestPrivate(vo.getUserid());
		int unread = entity == null ? 0 : entity.getCount();
		if (entity == null) {
			entity = new NewestLocalMessageEntity(vo.getUserid(), vo.getMarkName(), vo.getTime(), vo.getHeadPic(),
					vo.getContend(), vo.getCount(), vo.getId() == null ? 0 : vo.getId(), vo.isIfTransferAccount());
		} else {
			if (vo.getMarkName() != null) {
				entity.setMarkName(vo.getMarkName());
			}
			if (vo.getHeadPic() != null) {
				entity.setHeadPic(vo.getHeadPic());
			}
			entity.setContent(vo.getContend());
			entity.setTime(vo.getTime());
			entity.setCount(offline ? vo.getCount() : entity.getCount() + vo.getCount());
			if (vo.getId() != null) {
				entity.setMsgId(vo.getId());
			}
			entity.setIfTransferAccount(vo.isIfTransferAccount());
		}
		if (!offline) {
			markFirstUnread(entity, unread, vo.getId());
		}
		entity.setOffline(offline);
		NewestLocalEventUtils.save(entity);
		NewestLocalEventUtils.onlyNotifyNewestList();
	}

	private static void saveOrUpdateGroup(GroupNewestVo vo, boolean offline) {
		NewestLocalMessageEntity entity = NewestLocalEventUtils.getNewestGroup(vo.getGroupid());
		int unread = entity == null ? 0 : entity.getCount();
		if (entity == null) {
			entity = new NewestLocalMessageEntity(vo.getGroupName(), vo.getGroupid(), vo.getTime(), vo.getHeadPic(),
					vo.getContend(), vo.getCount(), vo.getId() == null ? 0 : vo.getId());
		} else {
			if (vo.getGroupName() != null) {
				entity.setMarkName(vo.getGroupName());
			}
			if (vo.getHeadPic() != null) {
				entity.setHeadPic(vo.getHeadPic());
			}
			entity.setContent(vo.getContend());
			entity.setTime(vo.getTime());
			entity.setCount(offline ? vo.getCount() : entity.getCount() + vo.getCount());
			if (vo.getId() != null) {
				entity.setMsgId(vo.getId());
			}
		}
		boolean atMe = false;
		if (vo.getAtRecorders() != null) {
			for (com.belviro.hmt.domain.AtRecorder atRecorder : vo.getAtRecorders()) {
				if (currentUser().equals(atRecorder.getUsername())) {
					atMe = true;
				}
			}
		}
		if (vo.isIfAt() || atMe) {
			entity.setIfAt(true);
			entity.setAtMarkName(vo.getAtMarkName());
		}
		entity.setAtRecorders(vo.getAtRecorders());
		if (!offline) {
			markFirstUnread(entity, unread, vo.getId());
		}
		entity.setOffline(offline);
		NewestLocalEventUtils.save(entity);
		NewestLocalEventUtils.onlyNotifyNewestList();
	}

	public static void saveOrUpdatePrivateNewestOnline(PrivateNewestVo privateNewestVo) {
		saveOrUpdatePrivate(privateNewestVo, false);
	}

	public static void saveOrUpdatePrivateNewestOffLine(PrivateNewestVo privateNewestVo) {
		saveOrUpdatePrivate(privateNewestVo, true);
	}

	public static void saveOrUpdateGroupNewestOnline(GroupNewestVo groupNewestVo) {
		saveOrUpdateGroup(groupNewestVo, false);
	}

	public static void saveOrUpdateGroupNewestOffline(GroupNewestVo groupNewestVo) {
		saveOrUpdateGroup(groupNewestVo, true);
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~ 通知类会话（每种类型一行） ~~~~~~~~~~~~~~~~~~~~~~~~

	private static void saveOrUpdateType(EnumNewestType type, String content, String time, String headPic, int count, boolean offline) {
		NewestLocalMessageEntity entity = NewestLocalEventUtils.getNewestTypes(type);
		if (entity == null) {
			entity = new NewestLocalMessageEntity();
			entity.setEnumNewestType(type.name());
			entity.setCount(0);
		}
		entity.setContent(content);
		entity.setTime(time == null ? TimeUtils.getAllDateTime(new Date()) : time);
		if (headPic != null) {
			entity.setHeadPic(headPic);
		}
		entity.setCount(offline ? count : entity.getCount() + count);
		entity.setOffline(offline);
		NewestLocalEventUtils.save(entity);
		NewestLocalEventUtils.onlyNotifyNewestList();
	}

	private static void saveOrUpdateType(EnumNewestType type, NewestVo vo, boolean offline) {
		saveOrUpdateType(type, vo.getContend(), vo.getTime(), vo.getHeadPic(), vo.getCount(), offline);
	}

	public static void saveOrUpdateGroupNoticeOnline(GroupNoticeNewestVo groupNoticeNewestVo) {
		saveOrUpdateType(EnumNewestType.GROUP_NOTICE, groupNoticeNewestVo, false);
	}

	public static void saveOrUpdateGroupNoticeOffline(GroupNoticeNewestVo groupNoticeNewestVo) {
		saveOrUpdateType(EnumNewestType.GROUP_NOTICE, groupNoticeNewestVo, true);
	}

	public static void saveOrUpdateValidateNoticeEntity(ValidateNewestVo validateNewestVo) {
		saveOrUpdateType(EnumNewestType.VALIDATE, validateNewestVo, false);
	}

	public static void saveOrUpdateValidateNoticeEntityOffline(ValidateNewestVo validateNewestVo) {
		saveOrUpdateType(EnumNewestType.VALIDATE, validateNewestVo, true);
	}

	public static void saveOrUpdateWorkNoticeEntity(WorkNoticeNewestVo workNoticeNewestVo) {
		saveOrUpdateType(EnumNewestType.WORK_NOTICE, workNoticeNewestVo, false);
	}

	public static void saveOrUpdateWorkNoticeEntityOffline(WorkNoticeNewestVo workNoticeNewestVo) {
		saveOrUpdateType(EnumNewestType.WORK_NOTICE, workNoticeNewestVo, true);
	}

	public static void saveOrUpdateSystemNoticeEntity(SystemNotice systemNotice) {
		saveOrUpdateType(EnumNewestType.SYSTEM_NOTICE, com.belviro.tools.NewestVoTools.create(NewestTools.create(systemNotice)), false);
	}

	public static void saveOrUpdateSystemNoticeEntityOffline(SystemNoticeNewestVo systemNoticeNewestVo) {
		saveOrUpdateType(EnumNewestType.SYSTEM_NOTICE, systemNoticeNewestVo, true);
	}

	public static void saveOrUpdateFirstCloudyPayNoticeEntityOnline(String title, String time, int count) {
		saveOrUpdateType(EnumNewestType.FIRST_CLOUDY_PAY_NOTICE, title, time, null, count, false);
	}

	public static void saveOrUpdateFirstCloudyPayNoticeEntityOffline(FirstCloudyPayNewestVo firstCloudyPayNewestVo) {
		saveOrUpdateType(EnumNewestType.FIRST_CLOUDY_PAY_NOTICE, firstCloudyPayNewestVo, true);
	}

	public static void saveOrUpdateGovernmentAffairsNotice(GovernmentAffairsNotice governmentAffairsNotice) {
		saveOrUpdateType(EnumNewestType.GOVERNMENT_AFFAIRS_NOTICE, com.belviro.tools.NewestVoTools.create(NewestTools.create(governmentAffairsNotice)), false);
	}

	public static void saveOrUpdateGovernmentAffairsNoticeOffline(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.GOVERNMENT_AFFAIRS_NOTICE, newestVo, true);
	}

	public static void saveOrUpdateI369Entity(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.I369, newestVo, false);
	}

	public static void saveOrUpdateI369EntityOffline(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.I369, newestVo, true);
	}

	public static void saveOrUpdateNewsEntity(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.NEWS, newestVo, false);
	}

	public static void saveOrUpdateNewsEntityOffline(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.NEWS, newestVo, true);
	}

	public static void saveOrUpdateOfficialAccountsEntity(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.OFFICIAL_ACCOUNTS, newestVo, false);
	}

	public static void saveOrUpdateOfficialAccountsEntityOffline(NewestVo newestVo) {
		saveOrUpdateType(EnumNewestType.OFFICIAL_ACCOUNTS, newestVo, true);
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~ 删除 ~~~~~~~~~~~~~~~~~~~~~~~~

	private static void deleteType(EnumNewestType type) {
		try {
			Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class,
					WhereBuilder.b("userName", "=", currentUser()).and("enumNewestType", "=", type.name()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		NewestLocalEventUtils.onlyNotifyNewestList();
	}

	public static void deleteNewsEntity() {
		deleteType(EnumNewestType.NEWS);
	}

	public static void deleteOfficeAccountEntity() {
		deleteType(EnumNewestType.OFFICIAL_ACCOUNTS);
	}

	/** 服务器通知删除的会话 */
	public static void deleteLocalEntity(Newest newest) {
		if (newest.getType() == EnumNewestType.PRVIVATE) {
			NewestLocalEventUtils.deleteNewestPrivate(newest.getFriendname());
		} else if (newest.getType() == EnumNewestType.GROUP) {
			NewestLocalEventUtils.deleteNewestGroup(newest.getGroupid());
		} else if (newest.getType() != null) {
			deleteType(newest.getType());
		}
	}
}
