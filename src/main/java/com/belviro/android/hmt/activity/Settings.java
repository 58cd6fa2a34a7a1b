/*
 * Shows the account settings screen and carries out its actions: opening the account, binding,
 * password, pay-password, real-name and about screens, toggling per-user push sound, and three
 * confirmed actions run through one popup. The popup actions are clearing local chat history,
 * clearing the message list and logging out. Clicks all go through the activity's onClick, which
 * either starts another activity or calls deleteChatPopu with a flag. The confirm button of that
 * popup then runs cleanUpChatAndMassage, NewestLocalEventUtils.deleteAllNewestMsg or exit. The
 * fields filled in initView, the shared popupWindow and the xUtils DbManager are the state these
 * methods share, and EventBus delivers network-error events while the activity is registered.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.ChangePwdActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Implements OnClickListener so that one onClick handles every row and the back button, keyed by
 * view id.
 */
public class Settings extends Activity implements OnClickListener{
	
	private LinearLayout topBack;
    private TextView topBackText;
    private TextView topText;
    private ImageView topImage;
    private RelativeLayout Account;
    private RelativeLayout emptyChat;
    private RelativeLayout emptyMessage;
    private RelativeLayout emptyExit;
   
    /**
     * Replaced on each deleteChatPopu call; the button and dismiss handlers read this field, so
     * they act on the latest popup shown.
     */
    private PopupWindow popupWindow;
    private DbManager db;
    private ImageView head;
    //保存声音推送的设置sp
    private ToggleButton togSound;
    /**
     * Preferences file "notifySetting", in which each user id is a key holding that user's
     * sound-on flag.
     */
    private SharedPreferences toggleSp;
    private MyImageUtils imageUtils;
    private RelativeLayout rlItemBind;
    /**
     * Taken from the launching intent and only passed on to AccountSwitches; it is null if the
     * caller did not supply it.
     */
    private String userName;
    private RelativeLayout mAbout;
    private RelativeLayout rlChangePwd;
    private RelativeLayout rlChangePayPwd;
    private TextView mTvRealName;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        db = Dbutils.getInstance().getDM();
        
        // initView must run before initEvent, because initEvent dereferences the view fields that
        // initView assigns.
        initView();
        initEvent();
        isShowRealName();

	}

    private void isShowRealName() {
        if (MyApplication.instance.isLogin) {
            List<UserIdentifys> userIdentifys = MyApplication.instance.getCurrentUser().getUserIdentifys();

            // A null or empty identity list ends the check at once, before the loop runs.
            if (userIdentifys == null || userIdentifys.size() <= 0) {
                return;
            }

            for (UserIdentifys userIdentify : userIdentifys) {

                if ("SATELLITE_CLOUD_MACHINE_COLLECTION_UNAUTHORIZED".equals(userIdentify.getIdentify())
                        || "SATELLITE_CLOUD_MACHINE_COLLECTION".equals(userIdentify.getIdentify())) {

                    if (isFinishing()) {
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * The about row is wired in initView, not here, so only these views get this as their listener
     * in this method.
     */
    private void initEvent() {
        topBackText.setText("返回");
        topText.setText("设置");
        topBack.setOnClickListener(this);
        // The top bar's right-hand image is not used on this screen.
        topImage.setVisibility(View.GONE);
        Account.setOnClickListener(this);
        emptyChat.setOnClickListener(this);
        emptyMessage.setOnClickListener(this);
        emptyExit.setOnClickListener(this);
        rlItemBind.setOnClickListener(this);
		rlChangePwd.setOnClickListener(this);
		rlChangePayPwd.setOnClickListener(this);
        mTvRealName.setOnClickListener(this);
    }

    private void initView() {
	    topBackText = (TextView) findViewById(R.id.tv_back);
        topBack = (LinearLayout) findViewById(R.id.ly_back);
        topText = (TextView) findViewById(R.id.top_tv);
        topImage = (ImageView) findViewById(R.id.top_iv_right);
        
        Account = (RelativeLayout) findViewById(R.id.item_person);
        emptyChat = (RelativeLayout) findViewById(R.id.chat);
        emptyMessage = (RelativeLayout) findViewById(R.id.message);
        emptyExit = (RelativeLayout) findViewById(R.id.exit);
        
        head = (ImageView) findViewById(R.id.person_pic);
        
        //用于接收或者取消接收推送的消息
        togSound = (ToggleButton) findViewById(R.id.tog_sound);
		rlItemBind = (RelativeLayout) findViewById(R.id.item_binding);
		rlChangePwd = (RelativeLayout) findViewById(R.id.change_pwd);
		rlChangePayPwd = (RelativeLayout) findViewById(R.id.change_pay_pwd);
        mTvRealName = (TextView) findViewById(R.id.tv_real_name);

        // MODE_PRIVATE keeps the file readable only by this app.
        toggleSp = getSharedPreferences("notifySetting", Activity.MODE_PRIVATE);
        
        imageUtils = new MyImageUtils();
        // The avatar URL is the login host concatenated with the user's relative head-picture
        // path.
        String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
        imageUtils.bind(head, headPicImg, true);
        
        //根据sp设置togButton的样式
        boolean isSoundOpen = toggleSp.getBoolean(MyApplication.instance.hmtUser.getUserid(), true);
        togSound.setChecked(isSoundOpen);
        
        userName = getIntent().getStringExtra("userName");
        
        //切换togSound时保存声音推送设置
        togSound.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is written with commit(), which writes synchronously, so the flag is
				// stored before the callback returns.
				if(isChecked){
					//sp记录开启
					toggleSp.edit().putBoolean(MyApplication.instance.hmtUser.getUserid(), true).commit();
				}else{
					//sp记录关闭
					toggleSp.edit().putBoolean(MyApplication.instance.hmtUser.getUserid(), false).commit();
				}
			}
		});

        //关于点击事件
        mAbout = (RelativeLayout) findViewById(R.id.about);
        mAbout.setOnClickListener(this);

	}
    @Override
    public void onClick(View v) {
            // Flags 0, 1 and 2 passed to deleteChatPopu select clearing chats, clearing the
            // message list and logging out; each new screen is launched without finishing this
            // one.
            switch (v.getId()) {
                case R.id.ly_back:
                    finish();
                    break;
                case R.id.item_person:
                    Intent exit = new Intent(this,AccountSwitches.class);
                    exit.putExtra("userName",userName);
                    startActivity(exit);
                    break;
                case R.id.chat:
                    deleteChatPopu(0);
                    break;
                case R.id.message:
                    deleteChatPopu(1);
                    break;
                case R.id.exit:
                    deleteChatPopu(2);
                    break;
                //第三方账号绑定
				case R.id.item_binding:
					Intent intent = new Intent(this, BindThirdActivity.class);
					startActivity(intent);
					break;
                //登录密码修改
				case R.id.change_pwd:
					Intent pwdIntent = new Intent(this, ChangePwdActivity.class);
					startActivity(pwdIntent);
					break;
                //支付密码修改
				case R.id.change_pay_pwd:
					Intent payIntent = new Intent(this, PayPassWordSetActivity.class);
					startActivity(payIntent);
					break;
                //关于
                case R.id.about:
                    Intent about = new Intent(this, AboutActivity.class);
                    startActivity(about);
                    break;
                case R.id.tv_real_name:
                    startActivity(new Intent(this, VerifyRealNameActivity.class));

                default:
                    break;
            }
    }

    /**
     * 弹出确认框
     * @param flag
     * 0为清空聊天记录 flag ==0
     * 1为清空消息列表 flag ==1
     * 2为退出flag ==2
     */
    private void deleteChatPopu(final int flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_delete_chat_popup, null);
        TextView text = (TextView) view.findViewById(R.id.settings_text);
        // Only flags 0 to 2 set a prompt; any other value would keep the layout's default text.
        if (flag == 0) {
            text.setText("确定清空本地所有聊天记录？");
        } else if (flag == 1) {
            text.setText("清空消息列表后聊天记录依然保留，确定要清空消息列表？");
        } else if (flag == 2) {
            text.setText("确定退出当前帐户？");
        }
        Button cancel = (Button) view.findViewById(R.id.settings_cacel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the OnDismissListener below, which restores full window
                // opacity.
                popupWindow.dismiss();
            }
        });
        Button submit = (Button) view.findViewById(R.id.settings_submit);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is captured as final, so the confirm handler runs the same action the
                // prompt described.
                if (flag == 0) {
                    cleanUpChatAndMassage();
                } else if (flag == 1) {
                    NewestLocalEventUtils.deleteAllNewestMsg();
                } else if (flag == 2) {
                    exit();
                }
                // Dismiss runs after the action; after exit() this activity is already finishing,
                // yet dismiss still restores the alpha.
                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes touches and the back key until
        // dismissed.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        // Dims the activity to 0.6 alpha before showing; the dismiss listener sets it back to 1.
        backgroundAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }

        });

        // emptyChat serves only as the anchor view for the window token; Gravity.CENTER with zero
        // offsets centres the popup on screen.
        popupWindow.showAtLocation(emptyChat, Gravity.CENTER, 0, 0);
    }


    //设置背景半透明变暗
    public void backgroundAlpha(float bgAlpha) {
        // For example, 0.6f sets alpha 0.6 and adds FLAG_DIM_BEHIND, while 1f clears the flag; the
        // exact float comparison works because callers pass the literals 1f and 0.6f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 清空本地聊天记录
     */
    private void cleanUpChatAndMassage() {
        // Gathers one removal record per deleted private or group message so they can be saved in
        // a single call at the end.
        List<RemoveMessageEntity>removeList = new ArrayList<RemoveMessageEntity>();
        try {
            // Every query in this block filters on the userName column matching the current user's
            // id, so other accounts' rows stay untouched.
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
            List<PrivateChatEntity> privateChatEntityList = db.selector(PrivateChatEntity.class).where(whereBuilder).findAll();
            List<PrivateChatText> privateChatTextList = db.selector(PrivateChatText.class).where(whereBuilder).findAll();
            List<PrivateChatPic> PrivateChatPicList = db.selector(PrivateChatPic.class).where(whereBuilder).findAll();
            List<PrivateChatAudio> privateAudioList = db.selector(PrivateChatAudio.class).where(whereBuilder).findAll();
            List<PrivateChatFile> privateChatFileList = db.selector(PrivateChatFile.class).where(whereBuilder).findAll();
            List<PrivateChatRedPackets> privateChatRedPacketsList = db.selector(PrivateChatRedPackets.class).where(whereBuilder).findAll();
            // Each list is deleted only when non-null; the conversation entity lists add no
            // removal records, only the message-type lists do.
            if (privateChatEntityList != null) {
                db.delete(privateChatEntityList);
            }
            if (privateChatTextList != null) {
                db.delete(privateChatTextList);
                removeList.addAll(getPrivateRmoveEntity(privateChatTextList));
            }
            if (PrivateChatPicList != null) {
                db.delete(PrivateChatPicList);
                removeList.addAll(getPrivateRmoveEntity(PrivateChatPicList));
            }
            if (privateChatRedPacketsList != null) {
                db.delete(privateChatRedPacketsList);
                removeList.addAll(getPrivateRmoveEntity(privateChatRedPacketsList));

            }
            if (privateAudioList != null) {
                db.delete(privateAudioList);
                removeList.addAll(getPrivateRmoveEntity(privateAudioList));
            }
            if (privateChatFileList != null) {
                db.delete(privateChatFileList);
                removeList.addAll(getPrivateRmoveEntity(privateChatFileList));
            }
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        // The group pass is in its own try, so a failure in the private pass does not stop group
        // history from being cleared.
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
            List<GroupChatEntity> groupChatEntityList = db.selector(GroupChatEntity.class).where(whereBuilder).findAll();
            List<GroupChatText> groupChatTextList = db.selector(GroupChatText.class).where(whereBuilder).findAll();
            List<GroupChatPic> groupChatPicList = db.selector(GroupChatPic.class).where(whereBuilder).findAll();
            List<GroupChatAudio> groupChatAudioList = db.selector(GroupChatAudio.class).where(whereBuilder).findAll();
            List<GroupChatFile> groupChatFileList = db.selector(GroupChatFile.class).where(whereBuilder).findAll();
            List<GroupChatRedPackets> groupChatRedPacketsList = db.selector(GroupChatRedPackets.class).where(whereBuilder).findAll();
            if (groupChatEntityList != null) {
                db.delete(groupChatEntityList);
            }
            if (groupChatTextList != null) {
                db.delete(groupChatTextList);
                removeList.addAll(getGroupRmoveEntity(groupChatTextList));
            }
            if (groupChatPicList != null) {
                db.delete(groupChatPicList);
                removeList.addAll(getGroupRmoveEntity(groupChatPicList));
            }
            if (groupChatRedPacketsList != null) {
                db.delete(groupChatRedPacketsList);
                removeList.addAll(getGroupRmoveEntity(groupChatRedPacketsList));
            }
            if (groupChatAudioList != null) {
                db.delete(groupChatAudioList);
                removeList.addAll(getGroupRmoveEntity(groupChatAudioList));
            }
            if (groupChatFileList != null) {
                db.delete(groupChatFileList);
                removeList.addAll(getGroupRmoveEntity(groupChatFileList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This single save writes the removal records from both the private and the group
        // pass. It runs after both try blocks, so records collected before an exception in
        // either block are still saved.
        try {
            db.save(removeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the chat history also clears the message list, which is the same step the flag
        // 1 action performs alone.
        NewestLocalEventUtils.deleteAllNewestMsg();
    }

    /**
     * Builds one GROUP_TYPE record per message from the current user id and the message's local
     * net id; three deleted group texts give three records.
     */
    private List<RemoveMessageEntity> getGroupRmoveEntity(List<? extends GroupChatEntity>list) {
        List<RemoveMessageEntity>removeList=new ArrayList<RemoveMessageEntity>();
        for (GroupChatEntity groupChatEntity : list) {
            RemoveMessageEntity removeMessageEntity=new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(), RemoveMessageEntity.GROUP_TYPE,groupChatEntity.getLocalNetMessageId());
            removeList.add(removeMessageEntity);
        }
        return removeList;
    }

    /**
     * The private-chat counterpart of getGroupRmoveEntity, tagging each record with PRIVATE_TYPE
     * instead.
     */
    private List<RemoveMessageEntity> getPrivateRmoveEntity(List<? extends PrivateChatEntity>list) {
        List<RemoveMessageEntity>removeList=new ArrayList<RemoveMessageEntity>();
        for (PrivateChatEntity privateChatEntity : list) {
            RemoveMessageEntity removeMessageEntity=new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(), RemoveMessageEntity.PRIVATE_TYPE,privateChatEntity.getLocalNetMessageId());
            removeList.add(removeMessageEntity);
        }
        return removeList;
    }

    /**
     * 退出
     */
    private void exit() {
    	//通知服务器登出
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "loginAction",
				"logout", new Class[]{}, new Object[]{},MyApplication.instance.getTicketKey());
        // The logout request and the account lookup below both read MyApplication.instance state,
        // so they run before clearAll().
        Client.INSTANCE.writeObject(call, true);
        
        // MainActivity.mActivity is a static reference that may be null when that activity is not
        // alive, so push unregistration is skipped then.
        if (MainActivity.mActivity != null) {
            MainActivity.mActivity.unRegistPush();
        }
        
        // Saved accounts are sorted on date with the descending flag set, and the loop breaks
        // after its first pass, so only the first sorted account decides the flag.
        try {
			List<CurrentUserInfo> accountList = db.selector(CurrentUserInfo.class)
					.orderBy("date", true)
					.findAll();
			//只看第一个保存的账号
			if(accountList != null){
				for(CurrentUserInfo user:accountList){
					//该账号是当前用户时清除第三方登录标志，否则置位
					if(user.getName().equals(MyApplication.instance.hmtUser.getUserid())){
						GloableVarShareprefrence.setThridLogin(NewApplication.instance, false);
					}else{
						GloableVarShareprefrence.setThridLogin(NewApplication.instance, true);
					}
					break;
				}
			}else{//没有保存的账号时置位标志
				// With no saved accounts the flag is set, the same as when the first account
				// belongs to someone else.
				GloableVarShareprefrence.setThridLogin(NewApplication.instance, true);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
        // Session state is cleared before MainActivity restarts, so the new screen starts without
        // the logged-out user.
        MyApplication.instance.clearAll();
        
        Intent exit = new Intent(this,MainActivity.class);
        // The "main" action extra is passed so MainActivity can tell this relaunch from a normal
        // start; finishing this activity takes Settings off the back stack.
        exit.putExtra("action", "main");
        startActivity(exit);
        this.finish();
    }
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching this activity once
		// destruction begins.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * ThreadMode.MAIN delivers the event on the UI thread; the handler returns early when the
	 * activity is finishing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void isShowRealName(EBMsgEvent.IsActivateMemoryEvent event){
			if(isFinishing()){
				return;
			}
		}
    //处理网络连接错误问题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetError(EBMsgEvent.RequestErrorEvent event) {
        // The toast is skipped while finishing, so no message appears from a screen that is
        // closing.
        if(!isFinishing()){
            Toast.makeText(Settings.this,event.errorMsg,Toast.LENGTH_SHORT).show();
        }
    }
}
