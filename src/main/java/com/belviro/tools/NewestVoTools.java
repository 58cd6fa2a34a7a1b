/*
 * Turns incoming domain objects into session-list rows. Each typed create overload first gets a
 * Newest from NewestTools, patches a few fields from its source, then hands off to create(Newest).
 * create(Newest) picks the NewestVo subclass from the Newest's type and copies the shared fields.
 * Two overloads cast that result to a narrower subclass, so they depend on NewestTools giving
 * those sources the matching type.
 */
package com.belviro.tools;

import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.WorkNotice;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.newest.FirstCloudyPayNewestVo;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.SystemNoticeNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.hmt.vo.newest.WorkNoticeNewestVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 由消息或 Newest 生成会话列表用的 NewestVo，按会话类型返回对应子类
 */
public class NewestVoTools {

	/** 私聊消息：内容取消息摘要 */
	public static NewestVo create(SuperPrivateMessage superPrivateMessage) {
		// The markName, id and summary text from NewestTools are overwritten, so these three
		// always come from the message itself.
		Newest newest = NewestTools.create(superPrivateMessage);
		newest.setMarkName(superPrivateMessage.getMarkName());
		newest.setId(superPrivateMessage.getId());
		newest.setContend(NewestTools.getContend(superPrivateMessage));
		return create(newest);
	}

	/** 群聊消息：内容取消息摘要 */
	public static NewestVo create(SuperGroupMessage superGroupMessage) {
		Newest newest = NewestTools.create(superGroupMessage);
		// A non-empty group id from NewestTools is kept; only a null or empty one is replaced with
		// the message's group id.
		if (newest.getGroupid() == null || newest.getGroupid().length() == 0) {
			newest.setGroupid(superGroupMessage.getGroupid());
		}
		newest.setUsername(superGroupMessage.getUsername());
		newest.setId(superGroupMessage.getId());
		newest.setContend(NewestTools.getContend(superGroupMessage));
		return create(newest);
	}

	/** 红包消息：SELF_SEND 为私聊会话，其他为群会话 */
	public static NewestVo create(RedPacketsMessage redPacketsMessage) {
		Newest newest = NewestTools.create(redPacketsMessage);
		// Only the id is taken from the red packet. Whether the row becomes private or group
		// depends on the type NewestTools sets.
		newest.setId(redPacketsMessage.getId());
		return create(newest);
	}

	public static WorkNoticeNewestVo create(WorkNotice workNotice) {
		// The cast throws ClassCastException unless NewestTools sets WORK_NOTICE, since
		// create(Newest) builds WorkNoticeNewestVo only for that type.
		return (WorkNoticeNewestVo) create(NewestTools.create(workNotice));
	}

	public static NewestVo create(GroupNotice groupNotice) {
		return create(NewestTools.create(groupNotice));
	}

	public static ValidateNewestVo create(AddFriendNewMessage addFriendNewMessage) {
		// As with work notices, the cast succeeds only when the Newest's type is VALIDATE.
		return (ValidateNewestVo) create(NewestTools.create(addFriendNewMessage));
	}

	/** 按 Newest 的类型生成对应的 NewestVo 子类 */
	@SuppressWarnings("unchecked")
	public static NewestVo create(Newest newest) {
		NewestVo newestVo;
		EnumNewestType type = newest.getType();
		// Switching on a null enum throws NullPointerException, so a null type is handled here and
		// gets a plain NewestVo.
		if (type == null) {
			newestVo = new NewestVo();
		} else {
			switch (type) {
				case PRVIVATE:
					PrivateNewestVo privateNewestVo = new PrivateNewestVo();
					// The Newest's friendname becomes the row's userid.
					privateNewestVo.setUserid(newest.getFriendname());
					newestVo = privateNewestVo;
					break;
				case GROUP:
					GroupNewestVo groupNewestVo = new GroupNewestVo();
					groupNewestVo.setGroupid(newest.getGroupid());
					// markName is stored here as the group name and copied again into the shared
					// markName below.
					groupNewestVo.setGroupName(newest.getMarkName());
					groupNewestVo.setIfAt(newest.isIfAt());
					groupNewestVo.setAtMarkName(newest.getAtMarkName());
					newestVo = groupNewestVo;
					break;
				case GROUP_NOTICE:
					newestVo = new GroupNoticeNewestVo();
					break;
				case VALIDATE:
					newestVo = new ValidateNewestVo();
					break;
				case SYSTEM_NOTICE:
					newestVo = new SystemNoticeNewestVo();
					break;
				case WORK_NOTICE:
					newestVo = new WorkNoticeNewestVo();
					break;
				case FIRST_CLOUDY_PAY_NOTICE:
					newestVo = new FirstCloudyPayNewestVo();
					break;
				// Any type without a case gets the base class, which carries only the shared
				// fields.
				default:
					newestVo = new NewestVo();
					break;
			}
		}
		// The shared copy runs after the switch for every subclass and touches no per-kind field,
		// so nothing set above is overwritten. newestType is set to the raw type, null included.
		newestVo.setNewestType(type);
		newestVo.setUsername(newest.getUsername());
		newestVo.setMarkName(newest.getMarkName());
		newestVo.setHeadPic(newest.getHeadPic());
		newestVo.setTime(newest.getTime());
		newestVo.setContend(newest.getContend());
		// Count is boxed on the Newest, so a null count gives a row with count 0.
		newestVo.setCount(newest.getCount() == null ? 0 : newest.getCount());
		newestVo.setId(newest.getId());
		newestVo.setIfTransferAccount(newest.isIfTransferAccount());
		newestVo.setAtRecorders(newest.getAtRecorders());
		// The messages are put in a new ArrayList, so adding to or removing from the row's list
		// leaves the Newest's collection as it was. With no messages, initMessages stays null.
		if (newest.getMessages() != null) {
			newestVo.setInitMessages(new ArrayList<SuperMessage>(newest.getMessages()));
		}
		return newestVo;
	}
}
