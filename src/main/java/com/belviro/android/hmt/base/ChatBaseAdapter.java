/*
 * Lists chat messages in one list, maps each message's direction and subtype to one of twenty row
 * layouts, inflates that layout into a ViewHolder and hands the holder to the subclass's toSetData
 * for binding. getView runs initTime before toSetData, so the timestamp row is settled before
 * subclass binding. Voice clips play through MediaManager, and the playing flag is stored on the
 * audio entity itself, so a notifyDataSetChanged rebind lets audioMsgInit redraw each bubble's
 * icon from that flag. The list mutators do not notify; callers call update afterwards. The
 * position and holder fields hold the row most recently bound.
 */
package com.belviro.android.hmt.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.view.TasksCompletedView;
import com.belviro.android.hmt.activity.ChatBigTextActivity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.tool.GroupChatMessageTools;
import com.belviro.android.hmt.tool.PrivateChatMessageTools;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.ScreenManager;
import com.belviro.android.news.tool.SdcardTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * Subclasses must supply toSetData and may override getAfterAudioPosition to chain voice clips.
 */
public abstract class ChatBaseAdapter<T extends ChatEntity> extends BaseAdapter {
	/**
	 * The context must be an Activity, because it is cast for PictureViewerUtils; any other
	 * Context throws ClassCastException here. Bubble widths come from the screen width: on a 1080
	 * px wide display mMaxItemWidth is 604 (1080 × 0.56 = 604.8, truncated) and mMinItemWidth is
	 * 162.
	 */
	public ChatBaseAdapter(Context context) {
		mContext = context;

		dm = Dbutils.getInstance().getDM();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mMaxItemWidth = (int) (outMetrics.widthPixels * 0.56f);
		mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
		pictureViewerUtils = new PictureViewerUtils((Activity) mContext);
		extDir = SdcardTool.getDiskCacheDir(mContext);
	}

	/**
	 * View type ids must run from 0 to VIEW_TYPE_COUNT - 1 for ListView recycling, so adding a
	 * type means raising VIEW_TYPE_COUNT as well.
	 */
	protected final int TYPE_TEXT = 0;
	protected final int TYPE_AUDIO_RECEIVE = 1;
	protected final int TYPE_AUDIO_SEND = 2;
	protected final int TYPE_FILE_RECEIVE = 3;
	protected final int TYPE_FILE_SEND = 4;
	protected final int TYPE_IMA_RECEIVE = 5;
	protected final int TYPE_IMA_SEND = 6;
	protected final int TYPE_RED_PACAGE_RECEIVE = 7;
	protected final int TYPE_RED_PACAGE_SEND = 8;
	protected final int TYPE_RED_PACKGE_OPENED = 9;
	protected final int TYPE_SHARE_RECEIVE = 10;
	protected final int TYPE_SHARE_SEND = 11;
	protected final int TYPE_VIDEO_RECEIVER = 12;
	protected final int TYPE_VIDEO_SEND = 13;
	protected final int TYPE_LOCATION_RECEIVER = 14;
	protected final int TYPE_LOCATION_SEND = 15;
	protected final int TYPE_FILE_RECEIVE_SUCCESS = 16;
	protected final int TYPE_TRANSFER_SEND = 17;
	protected final int TYPE_TRANSFER_RECEIVE = 18;
	protected final int TYPE_SEARCH_HISTORY = 19;
	/**
	 * Matches the twenty ids above, 0 to 19.
	 */
	private final int VIEW_TYPE_COUNT = 20;

	/**
	 * Compared against getSubType in getItemViewType and the audio methods; they must equal the
	 * stored values exactly, including case.
	 */
	protected final String MSG_TYPE_TEXT = "TEXT";
	protected final String MSG_TYPE_SEARCH_HISTOR ="SEARCH_HISTORY";
	protected final String MSG_TYPE_REDPACKETS = "REDPACKETS";
	protected final String MSG_TYPE_PACEKTS_RECEIVE_SUCESS = "PACEKTS_RECEIVE_SUCESS";
	protected final String MSG_TYPE_AUDIO = "AUDIO";
	protected final String MSG_TYPE_VIDEO = "VIDEO";
	protected final String MSG_TYPE_FILE = "FILE";
	protected final String MSG_TYPE_SHARE = "SHARE";
	protected final String MSG_TYPE_PIC = "PIC";
	protected final String MSG_TYPE_MAP = "MAP";
	protected final String MSG_TYPE_FILE_RECEIVE_SUCESS = "RECEIEVE_FILE";
	protected final String MSG_TYPE_RECEIVE_TRANSFER = "RECEIVE_TRANSFER_ACCOUNt";
	protected final String MSG_TYPE_SEND_TRANSFER = "SEND_TRANSFER_ACCOUNt";

    /**
     * Labels for the save, share, revoke, delete, copy, forward and collect actions.
     */
    protected static final String SAVE = "保存";
    protected static final  String SHARE = "分享";
    protected static final String REVOKE = "撤回";
    protected static final String DELETE =  "删除";
    protected static final String COPY = "复制";
    protected static final  String FORWARD = "转发";
    protected static final String COLLECT = "收藏";

	/**
	 * Backing list for every position-based method; setList replaces it with the caller's own list
	 * object, so later changes through either reference are shared.
	 */
	protected List<ChatEntity> myList = new ArrayList<>();
	/**
	 * Checked by startOrStopAudioPositionPlay; while true, taps on voice bubbles do nothing.
	 */
	protected boolean isStop = false;
	protected int seconds = 0; // 语音长度
	/**
	 * seconds and secondShow are scratch values written by audioMsgInit for the row being bound
	 * and overwritten by each audio row.
	 */
	protected String secondShow = "";
	protected Context mContext;
	protected String fileType;

	protected String mLocalSavePath;
	protected String fileName;
	protected ProgressBar progressBar;
	protected String redType;
	protected long fileSize = -1;
	protected String imageUrl;
	protected View animViewLeft;
	protected View animViewRight;
	protected DbManager dm;
	protected View playLeftView;
	protected View playRightView;
	protected Info mInfo;
	protected PhotoView mPhotoView;
	protected View mParent;
	public PowerManager powerManager;
	/**
	 * Computed once, when the adapter is created, from the login host and the logged-in user's
	 * head picture path; loadUserHeadPic loads this address.
	 */
	private String head_pic = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();

	/**
	 * Written by getView when the last row binds; see the note there.
	 */
	public int lastPositionViewHeight = 0;
	protected PictureViewerUtils pictureViewerUtils;
	/** 外部存储目录 **/
	protected String extDir;
	/** 条目的最大宽度 **/
	protected int mMaxItemWidth;
	/** 条目的最小宽度 **/
	protected int mMinItemWidth;

	/**
	 * Caches released by emotionClear, which also sets both fields to null.
	 */
	public Map<String,AnimatedGifDrawable> animatedGifDrawableMap = new HashMap<>();
	public Map<String,Bitmap> staticDrawableMap =  new HashMap<>();


	/**
	 * Skips null observers, since the underlying DataSetObservable throws IllegalArgumentException
	 * on null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 清理表情 加载器
	 */
	public void emotionClear(){
		// Each cached GIF is cleared, and each bitmap not yet recycled is recycled, before the
		// maps are emptied; any view still drawing one of these bitmaps must not draw it again.
		if(animatedGifDrawableMap!=null && animatedGifDrawableMap.entrySet()!=null){
			for(Map.Entry<String, AnimatedGifDrawable> entry: animatedGifDrawableMap.entrySet()){
				AnimatedGifDrawable animatedGifDrawable = entry.getValue();
				animatedGifDrawable.clear();
			}
			animatedGifDrawableMap.clear();
		}
		if(staticDrawableMap!=null && staticDrawableMap.entrySet()!=null){
			for(Map.Entry<String, Bitmap> entry: staticDrawableMap.entrySet()){
				Bitmap bitmap = entry.getValue();
				if (!bitmap .isRecycled()) {
					bitmap.recycle();
				}
			}
			staticDrawableMap.clear();
		}
		// After this both maps are null, and the null checks above make a second call do nothing.
		animatedGifDrawableMap = null;
		staticDrawableMap = null;
	}

	/**
	 * 添加聊天到尾部
	 *
	 * @param data
	 */
	public void appendData(ChatEntity data, boolean isClearOld) {
		// A null item is ignored entirely, so the list is cleared only when an item is actually
		// added. Nothing is redrawn here; call update afterwards.
		if (data != null) {
			if (isClearOld) {
				myList.clear();
			}
			myList.add(data);
		}
	}

	public void appendData(ChatEntity data) {
		if (data != null) {
			myList.add(data);
		}
	}


	/**
	 * getCount and getItem tolerate a null list, but the other methods dereference myList
	 * directly.
	 */
	public void setList(List<ChatEntity> data) {
		myList = data;
	}

	/**
	 * 添加聊天记录列表到尾部
	 *
	 * @param data
	 */
	public void appendData(List<ChatEntity> data, boolean isClearOld) {
		// Items are appended in the order given; a null list leaves the data untouched, even when
		// isClearOld is true.
		if (data != null) {
			if (isClearOld) {
				myList.clear();
			}
			myList.addAll(data);
		}
	}

	/**
	 * Puts one item at index 0, shifting every other item down by one position.
	 */
	public void appendDataTop(ChatEntity data, boolean isClearOld) {
		if (data != null) {
			if (isClearOld) {
				myList.clear();
			}
			myList.add(0, data);
		}
	}

	/**
	 * addAll at index 0 keeps the block's own order: inserting [a, b] before [c] yields [a, b, c].
	 */
	public void appendDataTop(List<ChatEntity> data, boolean isClearOld) {
		if (data != null) {
			if (isClearOld) {
				myList.clear();
			}
			myList.addAll(0, data);
		}
	}

	/**
	 * Returns the live list, not a copy; changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public List<? extends ChatEntity> getAdapterData() {
		return myList;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public int getLastPositionViewHeight(){
		return lastPositionViewHeight;
	}

	/**
	 * Direction is decided by comparing getFromOrTo with the name of MESSAGE_RECEIEVE; any other
	 * value counts as sent. An unknown subtype leaves -1, which is
	 * AdapterView.ITEM_VIEW_TYPE_IGNORE, and getView then returns a blank View for it.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = -1;
		// A null getFromOrTo or getSubType throws NullPointerException here.
		if(myList.get(position).getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())){
			switch (myList.get(position).getSubType()){
				case MSG_TYPE_TEXT:
					type = TYPE_TEXT;
					break;
				case MSG_TYPE_AUDIO:
					type = TYPE_AUDIO_RECEIVE;
					break;
				case MSG_TYPE_FILE:
					type = TYPE_FILE_RECEIVE;
					break;
				case MSG_TYPE_PIC:
					type = TYPE_IMA_RECEIVE;
					break;
				case MSG_TYPE_REDPACKETS:
					type = TYPE_RED_PACAGE_RECEIVE;
					break;
				// An opened red packet uses one layout whichever side sent it.
				case MSG_TYPE_PACEKTS_RECEIVE_SUCESS:
					type = TYPE_RED_PACKGE_OPENED;
					break;
				case MSG_TYPE_VIDEO:
					type = TYPE_VIDEO_RECEIVER;
					break;
				case MSG_TYPE_SHARE:
					type = TYPE_SHARE_RECEIVE;
					break;
				case MSG_TYPE_MAP:
					type = TYPE_LOCATION_RECEIVER;
					break;
				case MSG_TYPE_FILE_RECEIVE_SUCESS:
					type = TYPE_FILE_RECEIVE_SUCCESS;
					break;
				// Both transfer subtypes are mapped by direction only: a received message of
				// either subtype uses the left transfer layout.
				case MSG_TYPE_RECEIVE_TRANSFER:
				case MSG_TYPE_SEND_TRANSFER:
					type = TYPE_TRANSFER_RECEIVE;
					break;
				case MSG_TYPE_SEARCH_HISTOR:
					type = TYPE_SEARCH_HISTORY;
					break;
			}
		}else{
			switch (myList.get(position).getSubType()){
				case MSG_TYPE_TEXT:
					type = TYPE_TEXT;
					break;
				case MSG_TYPE_AUDIO:
					type = TYPE_AUDIO_SEND;
					break;
				case MSG_TYPE_FILE:
					type = TYPE_FILE_SEND;
					break;
				case MSG_TYPE_PIC:
					type = TYPE_IMA_SEND;
					break;
				case MSG_TYPE_REDPACKETS:
					type = TYPE_RED_PACAGE_SEND;
					break;
				case MSG_TYPE_PACEKTS_RECEIVE_SUCESS:
					type = TYPE_RED_PACKGE_OPENED;
					break;
				case MSG_TYPE_VIDEO:
					type = TYPE_VIDEO_SEND;
					break;
				case MSG_TYPE_SHARE:
					type = TYPE_SHARE_SEND;
					break;
				case MSG_TYPE_MAP:
					type = TYPE_LOCATION_SEND;
					break;
				// The file-received notice and search history also share one type for both
				// directions.
				case MSG_TYPE_FILE_RECEIVE_SUCESS:
					type = TYPE_FILE_RECEIVE_SUCCESS;
					break;
				case MSG_TYPE_SEND_TRANSFER:
				case MSG_TYPE_RECEIVE_TRANSFER:
					type = TYPE_TRANSFER_SEND;
					break;
				case MSG_TYPE_SEARCH_HISTOR:
					type = TYPE_SEARCH_HISTORY;
					break;
			}
		}
		
		return type;
	}

	/**
	 * 刷新数据
	 */
	public void update() {
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying the view.
	 */
	public void clear() {
		myList.clear();
	}

	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
	}

	/**
	 * Positions at or beyond the list size yield null instead of throwing.
	 */
	@Override
	public ChatEntity getItem(int position) {
		return myList != null && position <= myList.size() - 1 ? myList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * The last position passed to getView, not a selected row.
	 */
	public int getPosition() {
		return position;
	}

	protected int position;
	/**
	 * Overwritten by every getView call, so it refers to the holder of the row most recently
	 * bound.
	 */
	protected ViewHolder holder;

	public OnClicked mOnClicked;

	/**
	 * A recycled convertView is assumed to carry a holder for the same layout; this holds because
	 * ListView recycles only within the type reported by getItemViewType. Each case fills only the
	 * holder fields its layout has, and the rest stay null, which is why initTime tests time for
	 * null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		this.position = position;
		// 初始化封装的控件
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_TEXT:

				// View.inflate with a null root drops the layout's own root LayoutParams; the
				// cases that use LayoutInflater with parent and false keep them.
				convertView = View.inflate(mContext, R.layout.item_chatlist_text, null);

                holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
                holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
				holder.fromContent = (TextView) convertView.findViewById(R.id.chatfrom_content);
				holder.toContent = (TextView) convertView.findViewById(R.id.chatto_content);
				holder.red_mark_text = (ImageView) convertView.findViewById(R.id.red_mark_text);
				holder.pb_text = (ProgressBar) convertView.findViewById(R.id.pb_text);


				convertView.setTag(holder);

				break;
			case TYPE_AUDIO_SEND:

                convertView = View.inflate(mContext, R.layout.item_chatlist_audio_right, null);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.seconds = (TextView) convertView.findViewById(R.id.recorder_time);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.right_length = (FrameLayout) convertView.findViewById(R.id.recorder_length);
                holder.img_fail = (ImageView) convertView.findViewById(R.id.red_mark_audio);
                holder.pb_audio = (ProgressBar) convertView.findViewById(R.id.pb_audio);
				holder.rl_send_audio = (RelativeLayout) convertView.findViewById(R.id.rl_send_audio);
				holder.animViewRight = convertView.findViewById(R.id.recorder_anim);

				convertView.setTag(holder);
				break;
			case TYPE_AUDIO_RECEIVE:

                convertView = View.inflate(mContext, R.layout.item_chatlist_audio_left, null);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.rl_receieve_audio = (RelativeLayout) convertView.findViewById(R.id.rl_receieve_audio);
				holder.left_recorder_time = (TextView) convertView.findViewById(R.id.left_recorder_time);
				holder.left_lenght = (FrameLayout) convertView.findViewById(R.id.left_recorder_length);
                holder.animViewLeft = convertView.findViewById(R.id.left_recorder_anim);

				convertView.setTag(holder);
				break;
			case TYPE_IMA_SEND:

                convertView = View.inflate(mContext, R.layout.item_chatlist_ima_right, null);
				holder.rightPhotoView = (PhotoView) convertView.findViewById(R.id.chatto_image);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.pb_pic = (ProgressBar) convertView.findViewById(R.id.pb_pic);
				holder.red_mark_pic = (ImageView) convertView.findViewById(R.id.red_mark_pic);

				convertView.setTag(holder);

				break;
			case TYPE_IMA_RECEIVE:

				convertView = View.inflate(mContext, R.layout.item_chatlist_ima_left, null);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);

				holder.leftPhotoView = (PhotoView) convertView.findViewById(R.id.chatfrom_image);
                convertView.setTag(holder);
				break;
			case TYPE_RED_PACAGE_SEND:

				convertView = View.inflate(mContext, R.layout.item_chatlist_red_paper_right, null);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.rlPacketRight = (ViewGroup) convertView.findViewById(R.id.rl_packet_send);
				holder.packetTitleRight = (TextView) convertView.findViewById(R.id.tv_packet_title_right);
				holder.packetMarkRight = (TextView) convertView.findViewById(R.id.tv_packet_mark_right);


				convertView.setTag(holder);

				break;
			case TYPE_RED_PACAGE_RECEIVE:
				convertView = View.inflate(mContext, R.layout.item_chatlist_red_paper_left, null);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.rlPacketLeft = (ViewGroup) convertView.findViewById(R.id.rl_packet_receive);
				holder.packetTitleLeft = (TextView) convertView.findViewById(R.id.tv_packet_title_left);
				holder.packetMarkLeft = (TextView) convertView.findViewById(R.id.tv_packet_mark_left);

				convertView.setTag(holder);
				break;
			case TYPE_RED_PACKGE_OPENED:
				convertView = View.inflate(mContext, R.layout.item_chatlist_red_paper_opened, null);
				holder.receieve_red_papper = (TextView) convertView.findViewById(R.id.receieve_red_papper);

				convertView.setTag(holder);
				break;
			case TYPE_FILE_RECEIVE_SUCCESS:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatlist_file_center, parent, false);
				holder.file_center_name = (TextView) convertView.findViewById(R.id.file_center_name);
				holder.file_center_size = (TextView) convertView.findViewById(R.id.file_center_size);

				convertView.setTag(holder);
				break;
			case TYPE_FILE_RECEIVE:

				convertView = View.inflate(mContext, R.layout.item_chatlist_file_left, null);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				holder.time = (TextView) convertView.findViewById(R.id.chat_time);

				holder.file_icon_from = (ImageView) convertView.findViewById(R.id.file_icon_from);
				holder.file_title_from = (TextView) convertView.findViewById(R.id.file_title_from);
				holder.file_size_from = (TextView) convertView.findViewById(R.id.file_size_from);
				holder.file_status_from = (TextView) convertView.findViewById(R.id.file_status_from);
				holder.from_file_container = (RelativeLayout) convertView.findViewById(R.id.from_file_container);


				convertView.setTag(holder);

				break;
			case TYPE_LOCATION_RECEIVER:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatlist_map_left, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
                holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);

				holder.tvMapTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvMapLocation = (TextView) convertView.findViewById(R.id.tv_location);
				holder.ivMap = (ImageView) convertView.findViewById(R.id.iv_map);

				convertView.setTag(holder);
				break;
			case TYPE_LOCATION_SEND:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatlist_map_right, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
				holder.tvMapTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvMapLocation = (TextView) convertView.findViewById(R.id.tv_location);
				holder.ivMap = (ImageView) convertView.findViewById(R.id.iv_map);
				holder.img_fail = (ImageView) convertView.findViewById(R.id.red_mark_audio);

				convertView.setTag(holder);
				break;
			case TYPE_FILE_SEND:

                convertView = View.inflate(mContext, R.layout.item_chatlist_file_right, null);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.file_icon_to = (ImageView) convertView.findViewById(R.id.file_icon_to);
				holder.file_title_to = (TextView) convertView.findViewById(R.id.file_title_to);
				holder.file_size_to = (TextView) convertView.findViewById(R.id.file_size_to);
				holder.file_status_to = (TextView) convertView.findViewById(R.id.file_status_to);
				holder.to_file_container = (RelativeLayout) convertView.findViewById(R.id.to_file_container);
				holder.pb_file = (ProgressBar) convertView.findViewById(R.id.pb_file);
				holder.red_mark_file = (ImageView) convertView.findViewById(R.id.red_mark_file);

				convertView.setTag(holder);

				break;
			case TYPE_VIDEO_RECEIVER:
				convertView = View.inflate(mContext, R.layout.item_chatlist_video_left, null);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				holder.time = (TextView) convertView.findViewById(R.id.chat_time);

				holder.from_video_photoView = (PhotoView) convertView.findViewById(R.id.from_video_image);
				holder.from_video_container = (RelativeLayout) convertView.findViewById(R.id.from_video_container);

				convertView.setTag(holder);

				break;
			case TYPE_VIDEO_SEND:
				convertView = View.inflate(mContext, R.layout.item_chatlist_video_right, null);
                holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder.to_video_photoView = (PhotoView) convertView.findViewById(R.id.to_video_image);
				holder.to_video_loadingView = (TasksCompletedView) convertView.findViewById(R.id.to_video_loadingView);
				holder.to_video_play_button = (ImageView) convertView.findViewById(R.id.to_video_play_button);
				holder.tvVideoCancel = (TextView) convertView.findViewById(R.id.tvVideoCancel);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.to_video_container = (RelativeLayout) convertView.findViewById(R.id.to_video_container);


                convertView.setTag(holder);
				break;
			case TYPE_SHARE_SEND:
				convertView = View.inflate(mContext, R.layout.item_chatlist_share_right, null);
				holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);

				holder.to_share_container = (RelativeLayout) convertView.findViewById(R.id.to_share_container);
				holder.to_share_validate = (LinearLayout) convertView.findViewById(R.id.to_validate_bar);

				holder.shareImg = (ImageView)convertView .findViewById(R.id.to_share_img);
				holder.shareTitle = (TextView)convertView .findViewById(R.id.share_title_to);
				holder.shareText = (TextView)convertView .findViewById(R.id.share_contend_to);
                convertView.setTag(holder);
				break;
			case TYPE_SHARE_RECEIVE:
				convertView = View.inflate(mContext, R.layout.item_chatlist_share_left, null);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				holder.time = (TextView) convertView.findViewById(R.id.chat_time);

				holder.from_share_container = (RelativeLayout) convertView.findViewById(R.id.from_share_container);
				holder.from_share_validate = (LinearLayout) convertView.findViewById(R.id.from_validate_bar);
				holder.shareImgFrom = (ImageView) convertView.findViewById(R.id.from_share_img);
				holder.shareTitleFrom = (TextView) convertView.findViewById(R.id.share_title_from);
				holder.shareTextFrom = (TextView) convertView.findViewById(R.id.share_contend_from);

				convertView.setTag(holder);
				break;
			case TYPE_TRANSFER_SEND:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatlist_transfer_right, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
                holder. toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
                holder.rlTransferSend = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_send);
				holder.ivTransferRight = (ImageView) convertView.findViewById(R.id.iv_transfer_item_right);
				holder.tvTransferMoneyRight = (TextView) convertView.findViewById(R.id.tv_transfer_money_right);
				holder.tvTransferMarkRight = (TextView) convertView.findViewById(R.id.tv_transfer_mark_right);
				holder.tvTransferSourceRight = (TextView) convertView.findViewById(R.id.tv_transfer_source_right);
				// The source label and icon are fixed once when the row is created, so recycled
				// transfer rows keep them without rebinding.
				holder.tvTransferSourceRight.setText("云币转账");
				holder.ivTransferRight.setImageResource(R.mipmap.transfer_account);

                convertView.setTag(holder);
				break;
			case TYPE_TRANSFER_RECEIVE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatlist_transfer_left, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.chat_time);
				holder. fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
                holder.rlTransferReceive = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_receive);
                holder.ivTransferLeft = (ImageView) convertView.findViewById(R.id.iv_transfer_item_left);
				holder.tvTransferMoneyLeft = (TextView) convertView.findViewById(R.id.tv_transfer_money_left);
				holder.tvTransferMarkLeft = (TextView) convertView.findViewById(R.id.tv_transfer_mark_left);
				holder.tvTransferSourceLeft = (TextView) convertView.findViewById(R.id.tv_transfer_source_left);
				holder.tvTransferSourceLeft.setText("云币转账");
				holder.ivTransferLeft.setImageResource(R.mipmap.transfer_account);

                convertView.setTag(holder);
				break;
			// Search-history rows keep an empty holder; all their content is left to toSetData.
			case TYPE_SEARCH_HISTORY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatlist_search_history, parent, false);

				convertView.setTag(holder);
				break;
			// Reached for type -1; the blank View still carries a holder, so initTime and
			// toSetData receive a non-null argument.
			default:
				convertView = new View(mContext);
				convertView.setTag(holder);
				break;

			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// initTime runs before toSetData, so a subclass that changes the time's visibility has the
		// final say.
		initTime(holder, position);
		// 设置数据
		toSetData(holder, position, type);
		// A freshly inflated convertView has not been measured yet, so this reads 0 for it; a
		// recycled one reports its previous measurement.
		if(position==myList.size()-1) {
			Log.e("adapter","convertView height:"+convertView.getMeasuredHeight());
			lastPositionViewHeight = convertView.getMeasuredHeight();
		}
		return convertView;
	}

	/**
	 * Toggles one voice bubble: a stopped clip stops every other clip and starts this one with its
	 * frame animation, while a playing clip is flagged off and stopped, and the screen may turn
	 * off again. Received clips animate holder.animViewLeft and sent ones animViewRight. The
	 * closing notifyDataSetChanged rebinds the rows so audioMsgInit redraws every icon from the
	 * stored flags.
	 */
	public void startOrStopAudioPositionPlay(final int position, ChatBaseAdapter<T>.ViewHolder holder) {
		ChatEntity chatEntity = myList.get(position);
		if (MSG_TYPE_AUDIO.equals(myList.get(position).getSubType()) && !isStop) {
			boolean isAudioPlaying = isPositionAudioPlaying(position);
			if (chatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
				if (!isAudioPlaying) {
					resetAudioAndPlayPosition(position);
					holder.animViewLeft.setBackgroundResource(R.drawable.left_play_anim);
					AnimationDrawable anim = (AnimationDrawable) holder.animViewLeft.getBackground();
					anim.start();
				} else {
					resetPositionAudioPlaying(position, false);
					holder.animViewLeft.setBackgroundResource(R.drawable.left_adj);
					MediaManager.stopPlayMedia();
					ScreenManager.openKeepScreenOff(mContext);
				}
			} else if (!isAudioPlaying) {
				resetAudioAndPlayPosition(position);
				holder.animViewRight.setBackgroundResource(R.drawable.play_anim);
				AnimationDrawable anim = (AnimationDrawable) holder.animViewRight.getBackground();
				anim.start();
			} else {
				resetPositionAudioPlaying(position, false);
				holder.animViewRight.setBackgroundResource(R.drawable.adj);
				MediaManager.stopPlayMedia();
				ScreenManager.openKeepScreenOff(mContext);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 停止所有语音的播放
	 */
	public void resetAudioPlay() {
		// Clears the playing flag on every audio row, then stops MediaManager once after the loop.
		for (int i = 0; i < myList.size(); i++) {
			if (MSG_TYPE_AUDIO.equals(myList.get(i).getSubType())) {
				resetPositionAudioPlaying(i, false);
			}
		}
		ScreenManager.openKeepScreenOff(mContext);
		MediaManager.stopPlayMedia();
		notifyDataSetChanged();
	}

	/**
	 * The flag is set before playback starts, so a rebind during playback shows this row as
	 * playing. The clip address comes from the private or group message tool, chosen by the
	 * entity's class.
	 */
	public void playAudio(final int position) {
		ChatEntity chatEntity = myList.get(position);
		if (MSG_TYPE_AUDIO.equals(chatEntity.getSubType())) {
			resetPositionAudioPlaying(position, true);
			String pathUrl = "";
			if (chatEntity instanceof PrivateChatAudio) {
				pathUrl = PrivateChatMessageTools.getInstance().getPrivateAudioUrl(chatEntity);
			} else if (chatEntity instanceof GroupChatAudio) {
				pathUrl = GroupChatMessageTools.getInstance().getGroupAudioUrl(chatEntity);
			}
			ScreenManager.openKeepScreenOn(mContext);
			// On completion the row is flagged off; with the default getAfterAudioPosition of -1
			// the player is released and the screen may turn off.
			MediaManager.playSound(pathUrl, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					resetPositionAudioPlaying(position, false);
					int afterAudioPosition = getAfterAudioPosition(position);
					if (afterAudioPosition > 0) {
						playAudio(position);
					} else {
						MediaManager.release();
						ScreenManager.openKeepScreenOff(mContext);
					}
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Stopping everything first keeps at most one clip flagged as playing.
	 */
	public void resetAudioAndPlayPosition(int position) {
		resetAudioPlay();
		playAudio(position);
	}

	/**
	 * Non-audio rows and audio entities of any other class count as not playing.
	 */
	public boolean isPositionAudioPlaying(int position) {
		ChatEntity chatEntity = myList.get(position);
		if (!MSG_TYPE_AUDIO.equals(myList.get(position).getSubType())) {
			return false;
		}
		if (chatEntity instanceof PrivateChatAudio) {
			return ((PrivateChatAudio) chatEntity).isAudioPlaying();
		} else if (chatEntity instanceof GroupChatAudio) {
			return ((GroupChatAudio) chatEntity).isAudioPlaying();
		}
		return false;
	}

	/**
	 * Writes the flag onto the entity itself, so it survives view recycling and is read back by
	 * isPositionAudioPlaying and audioMsgInit.
	 */
	public void resetPositionAudioPlaying(int position, boolean isPlaying) {
		ChatEntity chatEntity = myList.get(position);
		if (MSG_TYPE_AUDIO.equals(myList.get(position).getSubType())) {
			if (chatEntity instanceof PrivateChatAudio) {
				((PrivateChatAudio) chatEntity).setAudioPlaying(isPlaying);
			} else if (chatEntity instanceof GroupChatAudio) {
				((GroupChatAudio) chatEntity).setAudioPlaying(isPlaying);
			}
		}
	}

	/**
	 * 播放完成后接着播放的语音位置，默认没有
	 */
	public int getAfterAudioPosition(int position) {
		// The completion handler in playAudio continues only when this returns more than 0; 0 or
		// any negative value ends playback.
		return -1;
	}

	/**
	 * 设置点击接口方法的回调
	 *
	 * @param onClicked
	 */
	public void setOnClicked(OnClicked onClicked) {
		mOnClicked = onClicked;
	}

	/**
	 * 给View初始化时间
	 *
	 * @param holder
	 * @param position
	 */
	protected void initTime(ViewHolder holder, int position) {
		// The time shows on the first row and wherever the gap to the previous message exceeds
		// 150000 ms, that is 2 min 30 s: messages at 10:00:00 and 10:02:40 are 160000 ms apart, so
		// the time shows; 10:00:00 and 10:02:00 are 120000 ms apart, so it hides. The text is set
		// in every case, even when the view is hidden.
		if (holder.time != null) {
			// Rows whose subtype equals the name of RECEIEVE_PAPPER never show a time.
			if(EnumLocalMessageType.RECEIEVE_PAPPER.name().equals(getItem(position).getSubType())){
				holder.time.setVisibility(View.GONE);
			}else {
				if (position == 0 || myList.get(position).getDate().getTime() - myList.get(position - 1).getDate().getTime() > 2 * 60 * 1000 + 30 * 1000) {
					holder.time.setVisibility(View.VISIBLE);
					ChatUtils.getTime(getItem(position).getDate());
				} else {
					holder.time.setVisibility(View.GONE);
				}
			}
			holder.time.setText(ChatUtils.getTime(getItem(position).getDate()));
		}
	}

	/**
	 * 声音暂停
	 *
	 * @param isStop
	 */
	public void stopAudio(boolean isStop) {
		// With true every clip is stopped; both branches leave isStop false, so later taps still
		// toggle playback.
		if(isStop){
			resetAudioPlay();
			this.isStop = false;
		}else{
			this.isStop = isStop;
		}
	}

	/**
	 * 复位声音动画
	 */
	public void resetAudioAnim() {
		// Restores the idle icons on playLeftView and playRightView, skipping whichever of them is
		// null.
		if (playLeftView != null) {
			playLeftView.setBackgroundResource(R.drawable.left_adj);
		}
		if (playRightView != null) {
			playRightView.setBackgroundResource(R.drawable.adj);
		}
	}

	/**
	 * 文件大小
	 *
	 * @param length
	 * @return
	 */
	public String convertFileSize(double length) {
		// Units are powers of 1024, and DecimalFormat "###.##" keeps at most two decimals and
		// drops trailing zeros: 1536 gives 1.5KB and 2500000 gives 2.38MB. Sizes of 1024 to the
		// fourth power bytes or more return 0.0KB.
		String retStr;
		DecimalFormat df = new DecimalFormat("###.##");
		if (length < 1024 * 1024) {
			float f = (float)length / 1024;
			retStr = df.format((new Float(f).doubleValue())) + "KB";
		} else {
			if (length < 1024 * 1024 * 1024) {
				float f = (float)length / (1024 * 1024);
				retStr = df.format((new Float(f).doubleValue())) + "MB";
			} else {
				// The long literal keeps this bound from overflowing int, because 1024 to the
				// fourth power is out of int range.
				if (length < 1024L * 1024 * 1024 * 1024) {
					float f = (float)length / (1024.0f * 1024.0f * 1024.0f);
					retStr = df.format((new Float(f).doubleValue())) + "GB";
				} else {
					retStr = "0.0KB";
				}
			}
		}
		return retStr;
	}

	/**
	 * 设置显示的图片大小
	 *
	 * @param optsLocal
	 */
	public void setImgOption(BitmapFactory.Options optsLocal) {

		// 加载图片参数
		optsLocal.inJustDecodeBounds = true;
		optsLocal.inJustDecodeBounds = false;
		// inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，则取出的缩略图的宽和高都是原始图片的1/3
		int w = optsLocal.outWidth;
		// outWidth and outHeight must already hold the image size from an earlier bounds decode
		// with these options; when both are 0, neither branch below runs.
		int h = optsLocal.outHeight;
		// Screen height and width in pixels, from xUtils' DensityUtil.
		float hh = DensityUtil.getScreenHeight();
		float ww = DensityUtil.getScreenWidth();
		int be = 1;// be=1表示不缩放

		// The sample size is the truncated ratio to the screen in the longer dimension, so 4000 px
		// wide on a 1080 px screen gives 3. Square images are scaled by the height rule; images
		// that fit on screen keep 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (optsLocal.outWidth / ww);
		} else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (optsLocal.outHeight / hh);
		}
		// Keeps inSampleSize at least 1 whatever the branches produced.
		if (be <= 0)
			be = 1;
		optsLocal.inSampleSize = be;
	}

	/**
	 * xUtils load options for a 115 × 135 dp box with a 15 dp corner radius, centered without
	 * scaling, with loading and failure placeholders; a new object is built on each call.
	 */
	public ImageOptions getImageOptions() {
		return new ImageOptions.Builder().setSize(DensityUtil.dip2px(115), DensityUtil.dip2px(135)).setRadius(DensityUtil.dip2px(15)).setLoadingDrawableId(R.mipmap.pic_load_loading)
				.setFailureDrawableId(R.mipmap.pic_load_failue).setImageScaleType(ImageView.ScaleType.CENTER).build();
	}

	/**
	 * One holder type serves every row layout; getView fills only the fields of the layout it
	 * inflated, so binding code must touch only the fields that match the row's type.
	 */
	public class ViewHolder {
		public TextView time;
		public ImageView fromIcon;
		public ImageView toIcon;
		public TextView fromContent;
		public TextView toContent;
		public ImageView shareImg;
		public ImageView shareImgFrom;
		public TextView shareTitleFrom;
		public TextView shareTitle;
		public TextView shareTextFrom;
		public TextView shareText;
		public TextView nickName;
		public ImageView img_fail;

		public RelativeLayout rl_send_audio;
		public TextView seconds;
		public FrameLayout right_length;
		public View animViewLeft;
		public View animViewRight;

		public RelativeLayout rl_receieve_audio;
		public TextView left_recorder_time;
		public FrameLayout left_lenght;
		public PhotoView rightPhotoView;
		public PhotoView leftPhotoView;
		public ProgressBar pb_pic;
		public ProgressBar pb_audio;
		public ProgressBar pb_file;
		public ProgressBar pb_text;
		public ImageView red_mark_file;
		public ImageView red_mark_pic;
		public ImageView red_mark_text;
		public TextView receieve_red_papper;
		public ProgressBar pb_redpapper;
		public TextView file_center_name;
		public TextView file_center_size;

		public TextView file_title_from;
		public TextView file_size_from;
		public TextView file_status_from;
		public RelativeLayout from_file_container;

		public TextView file_title_to;
		public TextView file_size_to;
		public TextView file_status_to;
		public RelativeLayout to_video_container;
		public PhotoView from_video_photoView;
		public RelativeLayout from_video_container;
		public ImageView file_icon_to;
		public RelativeLayout to_file_container;

		public ImageView file_icon_from;
		public LinearLayout from_share_validate;
		public RelativeLayout from_share_container;
		public LinearLayout to_share_validate;
		public RelativeLayout to_share_container;
		
		public ViewGroup rlPacketRight;
		public ViewGroup rlPacketLeft;
		public TextView packetTitleRight;
		public TextView packetMarkLeft;
		public TextView packetTitleLeft;
		public TextView packetMarkRight;
		
		public TasksCompletedView to_video_loadingView;//进度条
		public ImageView to_video_play_button;
		public PhotoView to_video_photoView;
		public TextView tvVideoCancel;
		public ImageView ivDelete;

		public TextView tvMapTitle;
		public TextView tvMapLocation;
		public ImageView ivMap;

		public RelativeLayout rlTransferSend;
		public ImageView ivTransferRight;
		public TextView tvTransferMoneyRight;
		public TextView tvTransferMarkRight;
		public TextView tvTransferSourceRight;

		public RelativeLayout rlTransferReceive;
		public ImageView ivTransferLeft;
		public TextView tvTransferMoneyLeft;
		public TextView tvTransferMarkLeft;
		public TextView tvTransferSourceLeft;

		/**
		 * Time of the previous tap in jumpBigText's double-tap check; 0 means no tap is pending.
		 */
		public long longTextClick = 0;
	}

	/**
	 * Loads the logged-in user's avatar into toIcon, centre-cropped and then cut to a circle, with
	 * the default head image shown while loading and on failure.
	 */
	public void loadUserHeadPic(final ViewHolder holder) {
		Glide.with(mContext).load(head_pic).placeholder(R.mipmap.head_default).error(R.mipmap.head_default).centerCrop().bitmapTransform(new CropCircleTransformation(mContext)).into(holder.toIcon);

	}

	protected abstract void toSetData(ViewHolder holder, int position, int type);

	// 图片保存到本地
	public void saveBitmap(Bitmap bitmap,String fileName,String picName) {
		// fileName is the directory and picName the file inside it. An existing file is deleted
		// first, and missing parent directories are created. PNG is lossless, so the quality value
		// 90 has no effect. Exceptions are printed, not thrown, so the caller cannot tell whether
		// the file was written.
		Log.e("TAG", "保存图片");
		File f = new File(fileName, picName);
		if (f.exists()) {
			f.delete();
		}
		if(!f.getParentFile().exists()){
        	f.getParentFile().mkdirs();
        }
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Log.i("TAG", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 点击文字跳转到大文本
	 * @param holder
	 * @param tvText
	 * @param content
	 */
	public void jumpBigText(final ViewHolder holder, TextView tvText, final String content) {
		// Opens ChatBigTextActivity only on a double tap, where the second tap comes more than 100
		// ms and less than 500 ms after the first. Taps at 0 and 300 ms open it and reset the
		// stamp to 0. Taps at 0 and 50 ms do not, and the 50 ms tap becomes the new first tap. The
		// very first tap only records its time, because its gap from 0 is far above 500 ms.
		tvText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				long now = System.currentTimeMillis();
				long subLong = now - holder.longTextClick;

				//当前时间大于上次时间，才进行点击跳转
				if (now > holder.longTextClick && subLong < 500 && subLong > 100) {
					Intent intent = new Intent(mContext, ChatBigTextActivity.class);
					intent.putExtra("content", content);
					mContext.startActivity(intent);
					//当跳转后，设为0
					holder.longTextClick = 0;
				} else {
					//当第二次点击在第一次的有效区间外时，记录第二次点击时间，等待下次执行
					holder.longTextClick = now;
				}
			}
		});
	}



	/**
	 * Shows the clip length in seconds, never less than 1'', and sizes the bubble from it as
	 * mMinItemWidth + mMaxItemWidth / 60 × seconds. On a 1080 px screen a 10 s clip is 162 + 604 /
	 * 60 × 10 = 262 px after truncation. Each rebind replaces the click listener with one that
	 * captures this row's position and holder.
	 */
	public void audioMsgInit(final int position, final ViewHolder holder, int type) {
		ChatEntity chatEntity = myList.get(position);
		boolean isAudioPlaying = isPositionAudioPlaying(position);
		if (chatEntity instanceof PrivateChatAudio) {
			PrivateChatAudio privateChatAudio = ((PrivateChatAudio) chatEntity);
			seconds = privateChatAudio.getTime();
		} else if (chatEntity instanceof GroupChatAudio) {
			GroupChatAudio groupChatAudio = ((GroupChatAudio) chatEntity);
			seconds = groupChatAudio.getTime();
		}
		if (seconds < 1) {
			secondShow = "1''";
		} else
			secondShow = seconds + "''";
		switch (type) {
		case TYPE_AUDIO_RECEIVE:
			if (!isAudioPlaying)
				holder.animViewLeft.setBackgroundResource(R.drawable.left_adj);
			else {
				holder.animViewLeft.setBackgroundResource(R.drawable.left_play_anim);
			}

			holder.left_recorder_time.setText(secondShow);
			holder.left_lenght.getLayoutParams().width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * seconds);
			holder.left_lenght.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startOrStopAudioPositionPlay(position, holder);
				}
			});
			break;
		case TYPE_AUDIO_SEND:
			if (!isAudioPlaying)
				holder.animViewRight.setBackgroundResource(R.drawable.adj);
			else
				holder.animViewRight.setBackgroundResource(R.drawable.play_anim);
			holder.seconds.setText(secondShow);

			holder.right_length.getLayoutParams().width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * seconds);

			holder.right_length.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startOrStopAudioPositionPlay(position, holder);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Callback stored by setOnClicked in mOnClicked; it receives a view, a list of strings and the
	 * current row position.
	 */
	public interface OnClicked {
        void pop(View view,List<String> flags,int currentPosition);
    }

}
