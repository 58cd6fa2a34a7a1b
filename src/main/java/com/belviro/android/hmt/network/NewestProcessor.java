/*
 * Applies server updates and account data to the local store. newestClient walks a list of
 * incremental update entries: it deletes or stores each one according to its status, then saves
 * the highest version under TYPE_OF_MESSAGE_SESSION. processNewest routes each stored entry by
 * type to the Offline save methods of MessageUtils and ProcessMessageUtils. Several other methods
 * update the shared MyApplication user, the notification and badge count, or pass lists on to
 * FriendProcessor and CustomGroupProcessor. The class holds no fields, so every method works only
 * on its arguments and on application-wide statics.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.UserExChangeTools;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotificationUtils;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.other.MiSupportBadgerHelper;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.FirstCloudyPayNotice;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.pojo.IncrementUpdateNewestVo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.newest.FirstCloudyPayNewestVo;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.SystemNoticeNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.hmt.vo.newest.WorkNoticeNewestVo;
import com.belviro.tools.NewestVoTools;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 *  最新消息处理器
 *
 */
public class NewestProcessor {
	
	/**
	 *  根据数量不同，处理通知枢纽相应数据包含通知栏消息数量显示
	 * @param count 新消息数量
	 */
	public void newestInfoCount(Integer count) {
		//通知枢纽中数据
		NotificationUtils.notification(MainActivity.mActivity, count);
		// The badge receives the sum of ShortcutBadger.count and count, so a badge of 3 plus 2 new
		// messages passes 5. A null count throws NullPointerException on unboxing.
		MiSupportBadgerHelper.setCount(NewApplication.instance, ShortcutBadger.count+count);
	}
	
	
	/**
	 *  初始化用户账户中的数据
	 * @param shieldList 屏蔽列表
	 * @param areaGroupCrowd 地区群
	 */
	public void initData(List<String> shieldList,AreaGroupCrowd areaGroupCrowd) {
		// hmtUser must already be set, because both lines dereference it.
		MyApplication.instance.setCurrentUser(UserExChangeTools.changetoSSOUser(MyApplication.instance.hmtUser, shieldList));
		MyApplication.instance.hmtUser.setAreaCrowd(areaGroupCrowd);
	}
	
	/**
	 * 处理新消息升级响应结果
	 * @param listNewest 升级包的新消息提示
	 */
	public void newestClient(List<IncrementUpdateNewestVo> listNewest) {
		// A null list throws NullPointerException. An empty list skips everything, including the
		// version save, so the stored version is kept.
		if(!listNewest.isEmpty()){
			//初始化
			long version = 1;
			for(IncrementUpdateNewestVo incrementUpdateNewestVo: listNewest){
				long tmpVersion = incrementUpdateNewestVo.getIncrementUpdate().getVersion();
				if(version<tmpVersion){
					version = tmpVersion;
				}
				//获取新消息
				Newest newest = incrementUpdateNewestVo.getNewest();
				//获取增量更新
				IncrementUpdateTips incrementUpdateTips = incrementUpdateNewestVo.getIncrementUpdate();
				// getStatus must be non-null. Only STATUS_OF_DELETE deletes; every other status
				// goes to processNewest.
				Integer status = incrementUpdateTips.getStatus();
				if(status.equals(IncrementUpdateTips.STATUS_OF_DELETE)){
					//删除消息通道
					MessageUtils.deleteLocalEntity(newest);
				}else{
					//处理新消息
					processNewest(newest);
				}
			}
			//保存最大的版本号
			IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_MESSAGE_SESSION,version);
		}
	}
	
	/**
	 *  新消息在主页面中的流向
	 * @param newest 新消息（包含新消息内容，比如添加好友消息，聊天信息）
	 */
	public void processNewest(Newest newest) {
		//根据类型新建对应的NewestVo
		NewestVo newestVo = NewestVoTools.create(newest);
		// Each case casts newestVo to the subtype for that type, so NewestVoTools.create must
		// return the matching class or the cast throws ClassCastException. Private, group and
		// group-notice entries also save their messages after the session record. The other listed
		// types save only the record, and unlisted types are ignored.
		switch (newest.getType()) {
		case PRVIVATE:
			PrivateNewestVo privateNewestVo = (PrivateNewestVo)newestVo;
			MessageUtils.saveOrUpdatePrivateNewestOffLine(privateNewestVo);
			ProcessMessageUtils.saveOrUpdatePrivateMessageOffline(newest.getMessages());
			break;
		case GROUP:
			MessageUtils.saveOrUpdateGroupNewestOffline((GroupNewestVo)newestVo);
			ProcessMessageUtils.saveOrUpdateGroupMessageOffline(newest.getMessages());
			break;
		case GROUP_NOTICE:
			MessageUtils.saveOrUpdateGroupNoticeOffline((GroupNoticeNewestVo)newestVo);
			ProcessMessageUtils.saveOrUpdateGroupNotice(newest.getMessages());
			break;
		case FIRST_CLOUDY_PAY_NOTICE:
        	MessageUtils.saveOrUpdateFirstCloudyPayNoticeEntityOffline((FirstCloudyPayNewestVo)newestVo);
			break;
		case SYSTEM_NOTICE:
			MessageUtils.saveOrUpdateSystemNoticeEntityOffline((SystemNoticeNewestVo)newestVo);
			break;
		case VALIDATE:
			MessageUtils.saveOrUpdateValidateNoticeEntityOffline((ValidateNewestVo)newestVo);
			break;
		case I369:
			MessageUtils.saveOrUpdateI369EntityOffline(newestVo);
			break;
		case NEWS:
			MessageUtils.saveOrUpdateNewsEntityOffline(newestVo);
			break;
		case OFFICIAL_ACCOUNTS:
			MessageUtils.saveOrUpdateOfficialAccountsEntityOffline(newestVo);
			break;
		case WORK_NOTICE:
			MessageUtils.saveOrUpdateWorkNoticeEntityOffline((WorkNoticeNewestVo)newestVo);
			break;
		case GOVERNMENT_AFFAIRS_NOTICE:
			MessageUtils.saveOrUpdateGovernmentAffairsNoticeOffline(newestVo);
			break;
		default:
			break;
		}
	}
	
	/**
	 *  本地同步服务器数据
	 * @param listFs 好友信息
	 * @param listGs 好友分组信息
	 * @param creates 创建的群信息
	 * @param admins 管理的群信息
	 * @param joins 加入的群信息
	 */
	public void synchronizeDataBase(List<FriendVo> listFs,List<FriendGroup> listGs,List<CustomGroup> creates,
			List<CustomGroup> admins,List<CustomGroup> joins) {
		// Friends and friend groups are written first; then the created, administered and joined
		// groups go to CustomGroupProcessor.
		FriendProcessor fp = new FriendProcessor();
		fp.insertDatabase(listFs,listGs);
		CustomGroupProcessor customGroupProcessor = new CustomGroupProcessor();
		customGroupProcessor.myGroup(creates,admins,joins);
	}
	
	/**
	 *  获取群消息对应的群id
	 * @param superMessage 群消息内容
	 */
	private String getGroupId(SuperMessage superMessage) {
		// An empty string is returned for every message type not matched below.
		String groupId = "";
		// The twelve area-group and custom-group chat, picture, voice, video, file and share types
		// are all cast to SuperGroupMessage. The cast throws if a message of one of these types is
		// of another class.
		if(superMessage.getType()==EnumMessageType.AREA_GROUP_CHAT||superMessage.getType()==EnumMessageType.GROUP_CHAT||
				superMessage.getType()==EnumMessageType.SEND_AREA_GROUP_PIC||superMessage.getType()==EnumMessageType.SEND_CUSTOM_GROUP_PIC||
				superMessage.getType()==EnumMessageType.SEND_AREA_GROUP_VOICE||superMessage.getType()==EnumMessageType.SEND_CUSTOM_GROUP_VOICE||
				superMessage.getType()==EnumMessageType.SEND_AREA_GROUP_VIDEO||superMessage.getType()==EnumMessageType.SEND_CUSTOM_GROUP_VIDEO||
				superMessage.getType()==EnumMessageType.SEND_AREA_GROUP_FILE||superMessage.getType()==EnumMessageType.SEND_CUSTOM_GROUP_FILE||
				superMessage.getType()==EnumMessageType.SEND_AREA_GROUP_SHARE||superMessage.getType()==EnumMessageType.SEND_CUSTOM_GROUP_SHARE){
			SuperGroupMessage superGroupMessage = (SuperGroupMessage)superMessage;
			groupId = superGroupMessage.getGroupid();
		}else if(superMessage.getType()==EnumMessageType.RED_PACEKTS){
			RedPacketsMessage redPacketsMessage = (RedPacketsMessage)superMessage;
			groupId = redPacketsMessage.getGrouparea();
		}
		return groupId;
	}

	/**
	 * 群通知处理
	 * @param newestVo
	 */
	public void groupNotice(NewestVo newestVo) {
		CustomGroupProcessor customGroupProcessor = new CustomGroupProcessor();
		// The raw List cast drops the element type, so the init messages are passed on without any
		// check on their elements.
		customGroupProcessor.offlineInnotice((List)newestVo.getInitMessages());
	}
	
	/**
	 *  好友请求添加处理
	 * @param newestVo 
	 */
	public void validate(NewestVo newestVo) {
		FriendProcessor friendProcessor = new FriendProcessor();
		// This uses the same unchecked raw List cast as groupNotice and hands the init messages to
		// FriendProcessor.
		friendProcessor.offLineRequestAdd((List)newestVo.getInitMessages());
	}
	
	public void refundNotice(NewestVo newestVo) {
		List<RefundNotice> list =  new ArrayList<>();
		// Every init message is cast to FirstCloudyPayNotice, so a message of another class throws
		// ClassCastException. Only REFUND_NOTICE messages add their refund notice to the list.
		for (SuperMessage superMessage : newestVo.getInitMessages()) {
			FirstCloudyPayNotice firstCloudyPayNotice =  (FirstCloudyPayNotice) superMessage;
			if(EnumMessageType.REFUND_NOTICE == firstCloudyPayNotice.getType()){
				list.add(firstCloudyPayNotice.getRefundNotice());
			}
		}
		if(!list.isEmpty()) {
			new RefundNoticeProcessor();
		}
	}
}
