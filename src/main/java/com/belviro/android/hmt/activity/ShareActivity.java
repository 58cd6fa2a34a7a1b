/*
 * Serves as the shared base for screens where the user picks private contacts, area groups or
 * custom groups and sends one item to them: a forwarded chat, a share, text or a picture, read
 * from the intent extra "transferObj". Selections live in static fields shared across instances:
 * the ShareEntity list shown in a horizontal strip, and two maps of pending targets keyed by
 * friend name and by group id. A button cycles shareStatus between single and multiple mode; in
 * send mode it instead opens a confirmation built from the list. Dispatch goes through the message
 * helper tools with sendInstance pointing at the dispatching activity. Each success callback
 * removes its target from the maps, and once both are empty the progress dialog is hidden,
 * sendInstance is cleared and ShareTools.shareFinish is called.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.RevisionEntity;
import com.belviro.android.common.tool.ForwardTools;
import com.belviro.android.common.tool.PicMessageTools;
import com.belviro.android.common.tool.PopWindowTools;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.TextMessageTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.hmt.adapter.ShareSeletedAdapter;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.vo.SeletedEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;

public abstract class ShareActivity extends BaseActivity implements ShareToInterface{
	
	public static final String MESSAGE_GROUP = "GROUP";
	public static final String MESSAGE_PRIVATE = "PRIVATE";
	/**
	 * Activity that last started a dispatch. It is cleared when every pending target has reported
	 * success, when a single-mode share succeeds, or when that same activity is destroyed.
	 */
	public static ShareActivity sendInstance;
	
	protected RelativeLayout hasSelectedContainer;
	protected RecyclerView recyclerView;
	protected ShareSeletedAdapter shareSeletedAdapter;
	protected TextView multipleChangeButton;
	/**
	 * Static, so the selected entries, and shareStatus below, carry over to the next instance of
	 * any subclass; onResume rebuilds the views from them.
	 */
	protected static List<ShareEntity> lists = new ArrayList<ShareEntity>();
	/**
	 * Modes: single sends on one pick, multiple shows the selection strip, and send means an entry
	 * was added and the button now dispatches.
	 */
	public static final Integer SHARE_STATUS_SINGLE = 0;
	public static final Integer SHARE_STATUS_MULTIPLE = 1;
	public static final Integer SHARE_STATUS_SEND = 2;
	/**
	 * Cap on the combined sizes of contactPersonFriendMap and groupEntivityMap, checked in
	 * processAddSelet.
	 */
	public static final Integer MAX_SIZE = 20;
	/**
	 * Pending private targets keyed by friend name. Entries are removed as each send reports
	 * success, and both maps being empty means the batch is done.
	 */
	public static Map<String, ContactPersonFriend> contactPersonFriendMap = new ConcurrentHashMap<String, ContactPersonFriend>();
	public static Map<String, GroupEntivity> groupEntivityMap = new ConcurrentHashMap<String, GroupEntivity>();
	/**
	 * Per-target leave comments keyed the same way as the target maps, filled from
	 * ShareTools.LeaveComments just before dispatch.
	 */
	public static Map<String, String> groupLeaveComments = new ConcurrentHashMap<String, String>();
	public static Map<String, String> privateLeaveComments = new ConcurrentHashMap<String, String>();
	public static int shareStatus = SHARE_STATUS_SINGLE;
	protected DbManager dm;
	protected ShareTools.ShareUrlModel model;
	/**
	 * Anchor view handed to the popup helpers; this class reads it but does not assign it.
	 */
	protected View onView;
	/**
	 * Set by getManager; addSeleted reads its item count, so initHasSeletedView must run first.
	 */
	LinearLayoutManager linearLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = Dbutils.getInstance().getDM();
		// Item to send; its type string (forward, share, text or pic) picks the sending helper in
		// every dispatch method.
		model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
	}
	
	/**
	 * Looks up the selection strip views and applies the current static shareStatus. addSeleted
	 * does nothing until recyclerView is set here.
	 */
	protected void initHasSeletedView(){
		hasSelectedContainer = (RelativeLayout) findViewById(R.id.has_selected_share);
		recyclerView = (RecyclerView) findViewById(R.id.selected_item);
		recyclerView.setLayoutManager(getManager());
		multipleChangeButton = (TextView) findViewById(R.id.multiple_change_button);
		initSeletedView();
	}
	
	/**
	 * Entered whenever an entry is added; creates the adapter over the static list on first use.
	 */
	protected void setShareSend(){
		shareStatus = SHARE_STATUS_SEND;
		if(multipleChangeButton!=null){
			multipleChangeButton.setText("发送");
		}
		if(shareSeletedAdapter!=null){
			shareSeletedAdapter.notifyDataSetChanged();
		}else{
			shareSeletedAdapter = new ShareSeletedAdapter(this,lists);
			recyclerView.setAdapter(shareSeletedAdapter);
		}
	}
	
	protected void setSingleSelected(){
		shareStatus = SHARE_STATUS_SINGLE;
		if(multipleChangeButton!=null){
			multipleChangeButton.setText("多选");
		}
	}
	
	/**
	 * The adapter is created before the mode flips, so the strip has an adapter over lists once
	 * multiple mode is shown.
	 */
	protected void setMutipleSelected(){
		if(shareSeletedAdapter!=null){
			shareSeletedAdapter.notifyDataSetChanged();
		}else{
			shareSeletedAdapter = new ShareSeletedAdapter(this,lists);
			recyclerView.setAdapter(shareSeletedAdapter);
		}
		shareStatus = SHARE_STATUS_MULTIPLE;
		if(multipleChangeButton!=null){
			multipleChangeButton.setText("单选");
		}
	}
	
	/**
	 * Adds the entry to the strip and to the matching target map via addChat, then switches to
	 * send mode and scrolls to the end. Duplicates are not checked, so the same mark can appear
	 * twice in lists while the map keeps one entry per key.
	 */
	public void addSeleted(ShareEntity entity){		
		if(recyclerView!=null){
			if(shareSeletedAdapter==null){
				lists.add(entity);
				shareSeletedAdapter = new ShareSeletedAdapter(this,lists);
				recyclerView.setAdapter(shareSeletedAdapter);
			}else{
				lists.add(entity);
				shareSeletedAdapter.notifyDataSetChanged();
			}
			addChat(entity);
			setShareSend();
			recyclerView.smoothScrollToPosition(linearLayoutManager.getItemCount());
		}
	}
	
	/**
	 * Removes every entry matching both mark and type, not just the first, and drops the target
	 * from its map. When the list becomes empty the mode falls back to multiple, leaving the strip
	 * visible but the button no longer dispatching.
	 */
	public void removeSeleted(String selectMark,String selectType){
		if(recyclerView!=null && shareSeletedAdapter!=null){
			Iterator<ShareEntity> iterator = lists.iterator();
			while(iterator.hasNext()){
				ShareEntity shareEntity = iterator.next();
				if(shareEntity.getMark().equals(selectMark) && shareEntity.getType().equals(selectType)){
					iterator.remove();
					removeChat(shareEntity.getMark(), shareEntity.getType());
				}
			}
			shareSeletedAdapter.notifyDataSetChanged();
			if(lists.isEmpty()){
				setMutipleSelected();
			}
		}
	}
	
	/**
	 * Toggles multiple and single mode, hiding or showing the strip. In send mode it instead
	 * builds one RevisionEntity per listed entry for the confirmation shown by
	 * ShareTools.shareToRevision.
	 */
	protected void clickMultiButtton(){
		if(shareStatus == SHARE_STATUS_MULTIPLE){
			hasSelectedContainer.setVisibility(View.GONE);
			setSingleSelected();
		}else if(shareStatus == SHARE_STATUS_SINGLE){
			hasSelectedContainer.setVisibility(View.VISIBLE);
			setMutipleSelected();
		}else if(shareStatus == SHARE_STATUS_SEND){
			List<RevisionEntity> list = new ArrayList<RevisionEntity>();
			try {
				for (int i = 0; i < lists.size(); i++) {
					RevisionEntity revisionEntity = new RevisionEntity();
					// Private entries get a default icon plus a URL of LOGIN_HOST + headPic, area
					// groups only a fixed icon, and custom groups an icon plus HMT_HOST + headPic;
					// other types get just the name.
					if(lists.get(i).getType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())){
						revisionEntity.setSelectIconId(R.mipmap.head_default);
						revisionEntity.setSelectIconUrl(MyApplication.LOGIN_HOST
								+ lists.get(i).getHeadPic());
					}else if(lists.get(i).getType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
						revisionEntity.setSelectIconId(R.mipmap.group_message);
					}else if(lists.get(i).getType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
						revisionEntity.setSelectIconId(R.mipmap.custom_group);
						revisionEntity.setSelectIconUrl(MyApplication.HMT_HOST + lists.get(i).getHeadPic());
					}
					revisionEntity.setSelectName(lists.get(i).getName());
					list.add(revisionEntity);
				}
			} catch (Exception e) {
			}
			ShareTools.shareToRevision(this, onView, model, this, list, null);
		}
	}
	
	
	/**
	 * Restores strip visibility and button label from the static shareStatus; called from
	 * initHasSeletedView and on every onResume.
	 */
	protected void initSeletedView(){
		if(shareStatus==SHARE_STATUS_MULTIPLE){
			hasSelectedContainer.setVisibility(View.VISIBLE);
			setMutipleSelected();
		}else if(shareStatus==SHARE_STATUS_SINGLE){
			hasSelectedContainer.setVisibility(View.GONE);
			setSingleSelected();
		}else if(shareStatus==SHARE_STATUS_SEND){
			hasSelectedContainer.setVisibility(View.VISIBLE);
			setShareSend();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        initSeletedView();
    }
	
	@Override
	protected void onDestroy() {
		if(sfProgrssDialog!=null){
			sfProgrssDialog.hideCustomProgressDialog();
			sfProgrssDialog = null;
		}
		// Clears sendInstance only while it still points here, so a newer instance that started
		// its own dispatch keeps its callbacks.
		if(sendInstance==this){
			sendInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Completion callback for share, text and pic sends. Type is "GROUP" or "PRIVATE", the same
	 * values as MESSAGE_GROUP and MESSAGE_PRIVATE, and key is the map key to drop.
	 */
	public void shareSucess(String type,String key) {
		if("GROUP".equals(type)){
			groupEntivityMap.remove(key);
		}else if("PRIVATE".equals(type)){
			contactPersonFriendMap.remove(key);
		}
		// Forwards complete through forwardSucess and the batch variants instead, so here they
		// only drop the key.
		if(model==null || "forward".equals(model.getType())){
			return;
		}
		// In single mode the first success ends the share; otherwise it waits until both maps are
		// empty. Example: in send mode with two groups and one friend pending, the first two
		// callbacks return here and only the third shows the popup.
		if(shareStatus!=SHARE_STATUS_SINGLE && (!groupEntivityMap.isEmpty() || !contactPersonFriendMap.isEmpty()))
			return;
		// View work is posted with runOnUiThread so the callback can be made from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(sfProgrssDialog!=null){
					sfProgrssDialog.hideCustomProgressDialog();
				}
				sendInstance = null;
				View view = LayoutInflater.from(
						ShareActivity.this).inflate(
						R.layout.share_sucess, null);
				final PopupWindow popupWindow = PopWindowTools
						.getReturnInvalidatePopWindow(ShareActivity.this, view,
								onView);
				TextView share_sucess_return = (TextView) view
						.findViewById(R.id.share_sucess_return);
				TextView share_sucess_stay = (TextView) view
						.findViewById(R.id.share_sucess_stay);
				share_sucess_return.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
						ShareActivity.this.finish();
						ShareTools.shareFinish();
					}
				});
				// Both buttons finish this screen and call ShareTools.shareFinish; this one also
				// opens HomeActivity.
				share_sucess_stay.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
						ShareActivity.this.finish();
						ShareTools.shareFinish();
						Intent intent = new Intent(ShareActivity.this,
								HomeActivity.class);
						ShareActivity.this.startActivity(intent);
					}
				});
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		ShareTools.shareFinish();
		super.onBackPressed();
	}

	/**
	 * The group is removed on the calling thread before posting, unlike the private variant, which
	 * removes inside the runnable. The completion check runs on the UI thread after the local copy
	 * is written.
	 */
	public void forwardSucess(final SuperGroupMessage branchMessage) {
		groupEntivityMap.remove(branchMessage.getGroupid());
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Records the forwarded message locally through ForwardTools before the group's
				// id, name and picture are passed to RevisionTools.
				ForwardTools.sendLocalMessage(branchMessage, branchMessage);
				messageSendTOGroup(branchMessage);
				if(groupEntivityMap.isEmpty()&&contactPersonFriendMap.isEmpty()){
					sendInstance = null;
					if(sfProgrssDialog!=null){
						sfProgrssDialog.hideCustomProgressDialog();
					}
					ToastTools.show(ShareActivity.this, "转发成功");
					ShareTools.shareFinish();
				}
			}
		});
	}
	
	/**
	 * Batch variant: the first message is the source for every local copy, and each group is
	 * removed and recorded in turn. Completion is checked once after the loop, and an empty list
	 * does nothing, including no completion check.
	 */
	public void forwardGroupSucess(final List<SuperGroupMessage> branchMessages) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!branchMessages.isEmpty()){
					SuperGroupMessage branchMessage = branchMessages.get(0);
					for(SuperGroupMessage superGroupMessage:branchMessages){
						groupEntivityMap.remove(superGroupMessage.getGroupid());
						ForwardTools.sendLocalMessage(branchMessage, superGroupMessage);
						messageSendTOGroup(superGroupMessage);
					}
					if(groupEntivityMap.isEmpty()&&contactPersonFriendMap.isEmpty()){
						sendInstance = null;
						if(sfProgrssDialog!=null){
							sfProgrssDialog.hideCustomProgressDialog();
						}
						ToastTools.show(ShareActivity.this, "转发成功");
						ShareTools.shareFinish();
					}
				}
			}
		});
	}
	
	public void messageSendTOGroup(SuperGroupMessage branchMessage){
		RevisionTools.getInstance().sendGroupMessage(branchMessage.getGroupid(), branchMessage.getGroupName(), branchMessage.getGroupHeadPic());
	}

	public void forwardSucess(final SuperPrivateMessage branchMessage) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// ConcurrentHashMap.remove returns the stored person, or null if that name was not
				// pending, and that value goes to sendLocalMessage.
				ContactPersonFriend person = contactPersonFriendMap.remove(branchMessage.getFriendname());
				ForwardTools.sendLocalMessage(branchMessage, branchMessage, person);
				messageSendTOPrivate(branchMessage);
				if(groupEntivityMap.isEmpty()&&contactPersonFriendMap.isEmpty()){
					sendInstance = null;
					if(sfProgrssDialog!=null){
						sfProgrssDialog.hideCustomProgressDialog();
					}
					ToastTools.show(ShareActivity.this, "转发成功");
					ShareTools.shareFinish();
				}
			}
		});
	}
	
	/**
	 * Private counterpart of forwardGroupSucess: the first message is the source, with one removal
	 * and one local write per recipient and a single completion check.
	 */
	public void forwardPrivateSucess(final List<SuperPrivateMessage> branchMessages) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!branchMessages.isEmpty()){
					SuperPrivateMessage branchMessage = branchMessages.get(0);
					for(SuperPrivateMessage superPrivateMessage:branchMessages){
						ContactPersonFriend person = contactPersonFriendMap.remove(superPrivateMessage.getFriendname());
						ForwardTools.sendLocalMessage(branchMessage, superPrivateMessage, person);
						messageSendTOPrivate(superPrivateMessage);
					}
					if(groupEntivityMap.isEmpty()&&contactPersonFriendMap.isEmpty()){
						sendInstance = null;
						if(sfProgrssDialog!=null){
							sfProgrssDialog.hideCustomProgressDialog();
						}
						ToastTools.show(ShareActivity.this, "转发成功");
						ShareTools.shareFinish();
					}
				}
			}
		});
	}
	
	public void messageSendTOPrivate(SuperPrivateMessage branchMessage){
		RevisionTools.getInstance().sendPrivateMessage(branchMessage.getFriendname(), branchMessage.getMarkName(), branchMessage.getHeadPic());
	}

	/**
	 * The target and sendInstance are recorded before dispatch, so a reply that arrives at once
	 * still finds both. A type other than forward, share, text or pic sends nothing but still sets
	 * sendInstance.
	 */
	public void shareToPrivateChat(ContactPersonFriend person) {
		// Stored before initPrivateLeaveCommonts runs, so this friend's key also receives the
		// current leave comment.
		contactPersonFriendMap.put(person.getFriendName(), person);
		sendInstance = this;
		initPrivateLeaveCommonts();
		if("forward".equals(model.getType())){
			ForwardTools.sendPrivateForward(this, person, (ChatEntity) model.getDetailModel());
		}else if("share".equals(model.getType())){
			ShareTools.sendPriateShareMessage(this, model, person);
		}else if("text".equals(model.getType())){
			TextMessageTools.sendPrivateMessage(this, (String) model.getDetailModel(), person);
		}else if("pic".equals(model.getType())){
			PicMessageTools.sendPrivateMessage(this, (String) model.getDetailModel(), person);
		}
	}
	
	/**
	 * Group counterpart of shareToPrivateChat with the same order: record the target, set
	 * sendInstance, copy leave comments, then dispatch by model type.
	 */
	public void shareToGroup(GroupEntivity groupEntivity){
		groupEntivityMap.put(groupEntivity.getGroupId(), groupEntivity);
		sendInstance = this;
		initGroupLeaveCommonts();
		if("forward".equals(model.getType())){
			ForwardTools.sendGroupForward(this, groupEntivity, (ChatEntity) model.getDetailModel());
		}else if("share".equals(model.getType())){
			ShareTools.sendGroupShareMessage(this, model, groupEntivity);
		}else if("text".equals(model.getType())){
			TextMessageTools.sendGroupMessage(this, (String) model.getDetailModel(), groupEntivity);
		}else if("pic".equals(model.getType())){
			PicMessageTools.sendGroupMessage(this, (String) model.getDetailModel(), groupEntivity);
		}
	}
	
	@Override
	public void sucessTo(Object transForObj) {
	}

	@Override
	public void cancel() {
	}
	
	/**
	 * Builds a new horizontal layout manager on each call and keeps it in linearLayoutManager,
	 * which addSeleted reads.
	 */
	public LinearLayoutManager getManager(){
		linearLayoutManager = new LinearLayoutManager(this);
    	linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    	return linearLayoutManager;
	}
	private List<String> currentGroupIds = new ArrayList<String>();
	private List<String> currentPrivateNames = new ArrayList<String>();
	
	/**
	 * Only flags the entity as selected; the target maps grow later through addSeleted. Example:
	 * with 19 targets pending the flag is set, while with 20 a toast shows the limit and the flag
	 * is left unchanged.
	 */
	protected void processAddSelet(SeletedEntity seletedEntity){
		if(contactPersonFriendMap.size()+groupEntivityMap.size()<MAX_SIZE){
			seletedEntity.setIsMultipleSeleted(true);
		}else{
			ToastTools.show(this, "最大不能超过"+MAX_SIZE);
		}
	}
	
	/**
	 * Clears the flag, then removes both the strip entry and the pending target.
	 */
	public void processRemoveSelet(SeletedEntity seletedEntity){
		seletedEntity.setIsMultipleSeleted(false);
		removeSeleted(seletedEntity.getSelectMark(),seletedEntity.getSelectType());
	}
	
	/**
	 * Turns a strip entry into a pending target. Private entries are keyed by the built person's
	 * friend name, and both group kinds by the mark as group id, keeping their group type. Only
	 * custom groups keep the head picture, and unknown types add nothing.
	 */
	public void addChat(ShareEntity shareEntity){
		if(EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(shareEntity.getType())){
			ContactPersonFriend person = new ContactPersonFriend(shareEntity.getHeadPic(), shareEntity.getName(), shareEntity.getMark());
			person.setPosition("1");
			contactPersonFriendMap.put(person.getFriendName(), person);
		}else if(EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(shareEntity.getType())){
			GroupEntivity groupEntivity = new GroupEntivity();
			groupEntivity.setGroupName(shareEntity.getName());
			groupEntivity.setGroupId(shareEntity.getMark());
			groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
			groupEntivityMap.put(groupEntivity.getGroupId(), groupEntivity);
		}else if(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(shareEntity.getType())){
			GroupEntivity groupEntivity = new GroupEntivity();
			groupEntivity.setGroupName(shareEntity.getName());
			groupEntivity.setGroupId(shareEntity.getMark());
			groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
			groupEntivity.setGroupPic(shareEntity.getHeadPic());
			groupEntivityMap.put(groupEntivity.getGroupId(), groupEntivity);
		}
	}
	
	/**
	 * Both group kinds share groupEntivityMap, so they are removed the same way; unknown types
	 * change nothing.
	 */
	public void removeChat(String mark,String type){
		if(EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(type)){
			contactPersonFriendMap.remove(mark);
		}else if(EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(type)){
			groupEntivityMap.remove(mark);
		}else if(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(type)){
			groupEntivityMap.remove(mark);
		}
	}

	/**
	 * Sends the item to every pending target at once. It shows the inherited progress dialog,
	 * which the success callbacks or onDestroy hide, sets sendInstance and prepares pictures, then
	 * dispatches private targets before groups.
	 */
	public void sendMutipleShare() {
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
		sendInstance = this;
		if("pic".equals(model.getType())){//压缩图片
            String url = (String) model.getDetailModel();
            // The extension is the text after the last dot; "/x/photo.jpg" gives "jpg". With no
            // dot, lastIndexOf returns -1, so the whole path is taken.
            String ext = url.substring(url.lastIndexOf(".") + 1, url.length());
            // Only "gif" or "GIF" keeps the original file. Any other extension, including mixed
            // case such as "Gif", is decoded and saved again under the cache directory.
            if(("gif".equals(ext) || "GIF".equals(ext))){
            	model.setDetailModel(url);
            }else{
            	String diskCacheDir = SdcardTool.getDiskCacheDir(this);
    			SdcardTool.checkCacheDirectory(diskCacheDir+"/.hongmeng/real/"); 
    			String realPath = diskCacheDir+"/.hongmeng/real";
    			String picPath = null;
    			Bitmap bitmap = BitmapUtils.createBitmap((String) model.getDetailModel());
    			picPath = BitmapUtils.saveBitmap(bitmap, realPath);//图片路径
    			if(null != bitmap && !bitmap.isRecycled()){
    				bitmap.recycle(); //回收图片所占的内存
    			}
    			// model is changed in place, so any later send from this activity uses the saved
    			// copy's path.
    			model.setDetailModel(picPath);
            }
		}
		// Each map is dispatched only if non-empty, with leave comments copied for its keys first.
		// An unrecognised model type sends nothing, and the dialog stays shown.
		if(!contactPersonFriendMap.isEmpty()){
			initPrivateLeaveCommonts();
			if("forward".equals(model.getType())){
				ForwardTools.sendPrivateForwards(this, contactPersonFriendMap.values(), (ChatEntity) model.getDetailModel());
			}else if("share".equals(model.getType())){
				ShareTools.sendPriateShareMessages(this, model, contactPersonFriendMap.values());
			}else if("text".equals(model.getType())){
				TextMessageTools.sendPriateMessages(this, (String) model.getDetailModel(), contactPersonFriendMap.values());
			}else if("pic".equals(model.getType())){
				PicMessageTools.sendPriateMessages(this, (String) model.getDetailModel(), contactPersonFriendMap.values());
			}
		}
		if(!groupEntivityMap.isEmpty()){
			initGroupLeaveCommonts();
			if("forward".equals(model.getType())){
				ForwardTools.sendGroupForwards(this, groupEntivityMap.values(), (ChatEntity) model.getDetailModel());
			}else if("share".equals(model.getType())){
				ShareTools.sendGroupShareMessages(this, model, groupEntivityMap.values());
			}else if("text".equals(model.getType())){
				TextMessageTools.sendGroupMessages(this, (String) model.getDetailModel(), groupEntivityMap.values());
			}else if("pic".equals(model.getType())){
				PicMessageTools.sendGroupMessages(this, (String) model.getDetailModel(), groupEntivityMap.values());
			}
		}

	}

	/**
	 * Copies the single global leave comment to every pending group id. When that comment is
	 * empty, earlier entries in groupLeaveComments stay as they were.
	 */
	private void initGroupLeaveCommonts(){
		if(StringUtils.isNotEmpty(ShareTools.LeaveComments)) {
			for (String markName : groupEntivityMap.keySet()) {
				groupLeaveComments.put(markName, ShareTools.LeaveComments);
			}
		}
	}

	/**
	 * Private counterpart of initGroupLeaveCommonts, keyed by friend name.
	 */
	private void initPrivateLeaveCommonts(){
		if(StringUtils.isNotEmpty(ShareTools.LeaveComments)) {
			for (String markName : contactPersonFriendMap.keySet()) {
				privateLeaveComments.put(markName, ShareTools.LeaveComments);
			}
		}
	}
}
