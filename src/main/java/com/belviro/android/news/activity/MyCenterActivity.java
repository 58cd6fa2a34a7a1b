/*
 * Runs the personal-center screen: a profile header with wallet amounts, a grid of feature tiles,
 * a drop-down menu, three bottom tabs, a QR-code popup and invitation sharing. On every resume it
 * refreshes the message dot and the profit icon and, when logged in, asks the servers for the OA
 * user, the CHCI status and the points. The OA and CHCI answers set the flags that decide whether
 * the OA tiles open their screens, show the terminal/cloud dialog or warn about the network.
 * xUtils responses come back through onReceiveMsg and are routed by their request code, while
 * HttpManager answers are handled in inline callbacks. The attendance tile chains a one-shot AMap
 * location fix, a team-rule request and a choice between three punch screens.
 */
package com.belviro.android.news.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ProfitActivity;
import com.belviro.android.common.entity.MyCloudTerminalEntity;
import com.belviro.android.common.entity.MyCloudTerminalStatusEntity;
import com.belviro.android.common.entity.PointInfoEntity;
import com.belviro.android.common.entity.PointStatusEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.CustomerActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.NewAddFriendActivity;
import com.belviro.android.hmt.activity.NewBillListActivity;
import com.belviro.android.hmt.activity.RedWelfareRecordActivity;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AuthenticationEntity;
import com.belviro.android.news.entity.ChciStates;
import com.belviro.android.oa.activity.CompanyInfoActivity;
import com.belviro.android.oa.activity.ExamineActivity;
import com.belviro.android.oa.activity.LogActivity;
import com.belviro.android.oa.activity.OAHomeActivity;
import com.belviro.android.oa.activity.OpenOaActivity;
import com.belviro.android.oa.activity.PunchActivity;
import com.belviro.android.oa.activity.PunchCompleteActivity;
import com.belviro.android.oa.activity.PunchWeekendActivity;
import com.belviro.android.oa.entity.OAUser;
import com.belviro.android.oa.entity.OAUserEntitys;
import com.belviro.android.oa.entity.PunchStartReceiveEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.utils.OaLocationUtils;
import com.belviro.android.oa.view.TerminalDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 个人中心
 */
public class MyCenterActivity extends BaseActivity implements ShareOperationInterface, PlatformActionListener {

    /**
     * Request codes for login detours, used at the startActivityForResult calls and in
     * onActivityResult.
     */
    private static final int ADD_FRIEND = 12;
    private static final int ADD_SHOPCAR = 13;
    private static final int MESSAGE = 10;
    private static final int REDPACKETS = 11;
    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy only while it
     * still points to this instance, so a newer instance is not wiped by an older one being
     * destroyed.
     */
    public static MyCenterActivity mActivity;
    private ImageView iv_message_dot;
    private ImageView iv_person_pic;
    private ImageView iv_self_qc_code;
    private TextView tv_person_name;
    private TextView tv_account_say;
    private TextView tv_self_today_point;
    private TextView tv_self_all_point;
    private RelativeLayout rv_self_today;
    private RelativeLayout rv_self_all;
    private RelativeLayout rl_more_mycenter;
    private LinearLayout bottom_cloud;
    private LinearLayout bottom_butterfly;
    private GridView gv_mycenter;

    private NewMainDownItem message;
    private NewMainDownItem redPackets;
    private NewMainDownItem email;
    private NewMainDownItem scan;
    private NewMainDownItem add_friend;
    private NewMainDownItem add_hudie;
    private NewMainDownItem about;

    private PopupWindow sharePop;

    private PopupWindow popupWindow;

    private TerminalDialog terminalDialog;

    /**
     * Set from the CHCI status answer (state 0 gives true); when OA is not open, true leads to
     * showCloud and false to showTerminal.
     */
    private boolean CHCI;
    /**
     * Becomes true only after a CHCI status answer arrives and is never set back to false here;
     * until then every OA tile shows the network warning.
     */
    private boolean isChciNet;
    /**
     * Set to true by any OA user answer, whatever its state, so it records that the server
     * replied, not that OA is open.
     */
    private boolean isOaNet;
    /**
     * Written by showTerminal and showCloud just before the dialog opens, and read by the dialog
     * button listener set in onCreate.
     */
    private boolean ciOroa; //true  为终端   false  为开通OA
    /**
     * Set only by responseRequestOAUIAndInitOAParam, from the state of the OA user answer.
     */
    private boolean btInOa; //true  为已开通OA    false  为未开通

    private PopupWindow downPop;
    private View popView;
    private LinearLayout ll_self_point;

    /**
     * Texts for the shared TerminalDialog: the cloud set fills two content lines, the terminal set
     * fills three.
     */
    private String cloudTitle = "您当前没有开通或加入任何团队";
    private String Content = "- 服务商用户拥有免费使用特权";
    private String cloudContent = "- 终端用户需要付费使用(或被邀请进入其他团队也可使用)";
    private String cloudBtn = "开通云终端办公系统";

    private String terminalTitle = "您当前没有开通/过期、异常或加入任何团队";
    private String terminalContent1 = "- 终端用户需要付费使用";
    private String terminalContent2 = "- 普通用户开通前必须先开通终端，您还未开通终端(或被邀请进入其他团队也可使用)";
    private String terminalBtn = "开通终端";
    /**
     * Request codes passed to PostEntity and compared with the status argument of onReceiveMsg;
     * they must stay distinct from each other and from the code 2 used for the punch-rule request.
     */
    private final int REQUEST_POINT = 100; //积分汇总
    private final int REQUEST_MY_CLOUDY_TERMINAL_STATUS = 102;
    private final int REQUEST_OA_USER = 101;
    /**
     * Created on each attendance click and torn down by mLocationListener after its first
     * callback.
     */
    private AMapLocationClient aMapLocationClient;
    /**
     * Request code handed to RequestPermissionUtils when the camera permission is checked for
     * scanning.
     */
    private final int CAMERA_PERMITION = 1;
    String[] names;
    String[] gv_names;
    /**
     * One holder per bottom tab; index i pairs bottom_ids[i], icons[i] and names[i].
     */
    Bottom[] bottoms = new Bottom[3];
    int[] bottom_ids = {R.id.bottom_butterfly,R.id.bottom_cloud,R.id.bottom_respect};
    int[] icons = {R.mipmap.mycenter_iv_butterfly,R.mipmap.mycenter_iv_cloud,R.mipmap.mycenter_iv_respect};
    /**
     * Sets the grid order, and its icon ids are also the keys the click listener compares, so a
     * tile keeps its action if moved, provided gv_items_name is reordered the same way and has at
     * least as many entries.
     */
    int[] gv_icons = {R.mipmap.mycenter_terminal,
            R.mipmap.mycenter_lnvitation,
            R.mipmap.mycenter_advertisement,
            R.mipmap.mycenter_attendance,
            R.mipmap.mycenter_approval,
            R.mipmap.mycenter_log,
            R.mipmap.mycenter_mail_list,
            R.mipmap.mycenter_welfare,
            R.mipmap.mycenter_brief,
            R.mipmap.mycenter_system,
            R.mipmap.mycenter_set};

    /**
     * The order matters: initView must run before initItemClick, because gv_mycenter is only
     * assigned in initView and the click listener is set on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        EventBus.getDefault().register(this);
        terminalDialog = new TerminalDialog(this);
        names = getResources().getStringArray(R.array.bottom_names);
        gv_names = getResources().getStringArray(R.array.gv_items_name);
        // Assumes R.array.bottom_names has at least three entries, since names[i] is read for i =
        // 0, 1 and 2.
        for (int i = 0;i < 3;i ++){
            bottoms[i] = new Bottom(findViewById(bottom_ids[i]));
            bottoms[i].setData(icons[i],names[i]);
        }
        // Only the third tab, the one built from bottom_respect, gets the highlight text color.
        bottoms[2].setColor(getResources().getColor(R.color.mycenter_color));
        initView();
        initItemClick();

        // The dialog button either checks the cloud-terminal status (terminal variant) or opens
        // OpenOaActivity (cloud variant), then closes the dialog in both cases.
        terminalDialog.setTerminalLisner(new TerminalDialog.TerminalLisner() {
            @Override
            public void TerLis() {
                if (ciOroa) {
                    getMyCloudTerminalStatusAndLoading();
                } else {
                    startActivity(new Intent(MyCenterActivity.this, OpenOaActivity.class));
                }
                terminalDialog.dismiss();
            }
        });
    }

    /**
     * Posts an empty form to the CHCI status endpoint. A failure leaves isChciNet and CHCI as they
     * were, so after a first success the tiles keep acting on the last known CHCI value.
     */
    private void initData() {
        Map<String, String> map = new HashMap();
        HttpManager.getInstance().post(MyApplication.CHCI_MOBILE_ADMIN_HOST + "/phone/checkCHCIStatus.vhtm", map,
                new BaseCallBack<ChciStates>() {
                    @Override
                    public void onFailure(int code, Exception e) {
                    }

                    @Override
                    public void onSuccess(ChciStates chciStates) {
                        isChciNet = true;
                        if (chciStates.getState() == 0) {
                            CHCI = true;
                        } else {
                            CHCI = false;
                        }
                    }
                });
    }

    /**
     * Reuses the single dialog created in onCreate and hides the third content line that
     * showTerminal may have made visible.
     */
    private void showCloud() {
        ciOroa = false;
        terminalDialog.tvDialogTitle.setText(cloudTitle);
        terminalDialog.tvDialogContent1.setText(Content);
        terminalDialog.tvDialogContent2.setText(cloudContent);
        terminalDialog.tvDialogContent3.setVisibility(View.GONE);
        terminalDialog.tvTerminal.setText(cloudBtn);
        terminalDialog.show();
    }

    /**
     * Makes the third content line visible again, since showCloud may have hidden it on the same
     * dialog.
     */
    private void showTerminal() {
        ciOroa = true;
        terminalDialog.tvDialogTitle.setText(terminalTitle);
        terminalDialog.tvDialogContent1.setText(Content);
        terminalDialog.tvDialogContent2.setText(terminalContent1);
        terminalDialog.tvDialogContent3.setText(terminalContent2);
        terminalDialog.tvDialogContent3.setVisibility(View.VISIBLE);
        terminalDialog.tvTerminal.setText(terminalBtn);
        terminalDialog.show();
    }

    /**
     * Closes any loading dialog, then offers the response to each handler in turn; each checks its
     * own request code and casts t, so only the matching handler acts.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        LoadingDialogUtils.closeDialog(loadingDilog);
        responseRequestPointerUI(t, status);
        responseRequestOAUIAndInitOAParam(t, status);
        responseRequestMyCloudTerminalStatus(t, status);

        // Status 2 is the code that getLocationFromNet gives the team-rule request (written there
        // as 0x2).
        if (status == 2) {
            PunchStartReceiveEntity receiveEntity = (PunchStartReceiveEntity) t;
            // A non-zero state shows the server message and skips the punch routing.
            if (receiveEntity.getState() != 0) {
                ToastTools.show(this, receiveEntity.getStateInfo());
                return;
            }
            onReceiveClickRule(receiveEntity);
        }
    }

    @Override
    public void onFinished() {
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

    /**
     * Picks the punch screen from the server's rule answer: status 3 opens the completed screen
     * even on a workday; otherwise a workday or available overtime opens PunchActivity, and any
     * other day opens the weekend screen. Only the completed and weekend screens receive the rule
     * entity as an extra.
     */
    private void onReceiveClickRule(PunchStartReceiveEntity receiveEntity) {
        if (receiveEntity != null) {
            PunchStartResEntity startInfoEntity = receiveEntity.getResInfo();
            startInfoEntity.getNowDate();
            startInfoEntity.getTeamRule().getClockStartTime();
            Intent intent;
            if (receiveEntity.getResInfo().getStatus() == 3) {
                intent = new Intent(MyCenterActivity.this, PunchCompleteActivity.class);
                intent.putExtra("startInfoEntity", startInfoEntity);

            } else if (receiveEntity.getResInfo().isWorkDay() || receiveEntity.getResInfo().isHaveOverTime()) {
                intent = new Intent(MyCenterActivity.this, PunchActivity.class);
            } else {
                intent = new Intent(MyCenterActivity.this, PunchWeekendActivity.class);
                intent.putExtra("startInfoEntity", startInfoEntity);
            }
            startActivity(intent);
        }
    }

    /**
     * Clicks are matched by the icon id at the position, not by the position itself. Every OA tile
     * follows the same gate: both network flags must be true, then btInOa opens the feature, else
     * CHCI picks the terminal or cloud dialog.
     */
    private void initItemClick() {
        gv_mycenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gv_icons[position] == R.mipmap.mycenter_terminal) {
                    //终端
                    getMyCloudTerminalStatusAndLoading();
                } else if (gv_icons[position] == R.mipmap.mycenter_lnvitation) {
                    toShare();
                } else if (gv_icons[position] == R.mipmap.mycenter_advertisement) {
                    //即将上线，敬请期待
                    ToastTools.show("即将上线，敬请期待");
                } else if (gv_icons[position] == R.mipmap.mycenter_attendance) {
                    // Example: the OA answer came back with a non-zero state and the CHCI answer
                    // with state 0, giving isOaNet and isChciNet true, btInOa false and CHCI true,
                    // so showCloud runs.
                    if (isOaNet && isChciNet) {
                        if (btInOa) {
                            showLoadingPop("");
                            // Only starts the location fix and shows the loading popup; the punch
                            // flow continues in mLocationListener once a location arrives.
                            aMapLocationClient = OaLocationUtils.initLoacation(MyCenterActivity.this, mLocationListener);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_approval) {
                    if (isOaNet && isChciNet) {
                        if (btInOa) {
                            Intent Examine = new Intent(MyCenterActivity.this, ExamineActivity.class);
                            startActivity(Examine);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_log) {
                    if (isOaNet && isChciNet) {
                        if (btInOa) {
                            Intent logIntent = new Intent(MyCenterActivity.this, LogActivity.class);
                            startActivity(logIntent);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_mail_list) {
                    if (isOaNet && isChciNet) {
                        //通讯录
                        if (btInOa) {
                            Intent OAHome = new Intent(MyCenterActivity.this, OAHomeActivity.class);
                            OAHome.putExtra("tongxunlu", 1);
                            startActivity(OAHome);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_welfare) {
                    if (isOaNet && isChciNet) {
                        if (btInOa) {
                            // The type passed to CompanyInfoActivity selects the page: 2 here for
                            // welfare, 0 for the brief and 1 for the system tile below.
                            startCompanyActivity(2);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_brief) {
                    if (isOaNet && isChciNet) {
                        if (btInOa) {
                            startCompanyActivity(0);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_system) {
                    if (isOaNet && isChciNet) {
                        if (btInOa) {
                            startCompanyActivity(1);
                        } else {
                            if (!CHCI) {
                                showTerminal();
                            } else {
                                showCloud();
                            }
                        }
                    } else {
                        ToastTools.show(MyCenterActivity.this, "无法连接服务器，请检查网络");
                    }
                } else if (gv_icons[position] == R.mipmap.mycenter_set) {
                    Intent settings = new Intent(MyCenterActivity.this, Settings.class);
                    // Passes the name currently shown in the header, which onResume fills from the
                    // logged-in user.
                    settings.putExtra("userName", tv_person_name.getText().toString());
                    startActivity(settings);
                }
            }
        });
    }

    private void startCompanyActivity(int type) {
        Intent intent = new Intent(this, CompanyInfoActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Binds the header, wallet rows and menu anchor, and routes their clicks to onClick by view
     * id; initSettings must run before setUpTitle, because setUpTitle uses the menu items that
     * initSettings looks up.
     */
    private void initView() {
        mActivity = this;
        iv_message_dot = (ImageView) findViewById(R.id.iv_message_dot);
        iv_person_pic = (ImageView) findViewById(R.id.iv_person_pic);
        iv_hongli = (ImageView) findViewById(R.id.iv_hongli);
        iv_self_qc_code = (ImageView) findViewById(R.id.iv_self_qc_code);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_account_say = (TextView) findViewById(R.id.tv_account_say);
        tv_self_today_point = (TextView) findViewById(R.id.tv_self_today_point);
        tv_self_all_point = (TextView) findViewById(R.id.tv_self_all_point);
        rv_self_today = (RelativeLayout) findViewById(R.id.rv_self_today);
        rv_self_all = (RelativeLayout) findViewById(R.id.rv_self_all);

        rl_more_mycenter = (RelativeLayout) findViewById(R.id.rl_more_mycenter);
        bottom_cloud = (LinearLayout) findViewById(R.id.bottom_cloud);
        bottom_butterfly = (LinearLayout) findViewById(R.id.bottom_butterfly);
        ll_self_point = (LinearLayout) findViewById(R.id.ll_self_point);

        bottom_butterfly.setOnClickListener(this);
        bottom_cloud.setOnClickListener(this);
        rl_more_mycenter.setOnClickListener(this);
        iv_person_pic.setOnClickListener(this);
        iv_self_qc_code.setOnClickListener(this);
        rv_self_today.setOnClickListener(this);
        rv_self_all.setOnClickListener(this);
        iv_hongli.setOnClickListener(this);

        gv_mycenter = (GridView) findViewById(R.id.gv_mycenter);
        // Grid size comes from gv_icons; getItem and getItemId return placeholders, so clicks rely
        // only on the position passed to the listener.
        gv_mycenter.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return gv_icons.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Inflates a cell only when no recycled view is offered, keeping the found views
                // in a ViewHolder tag so scrolling does not repeat the lookups.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(MyCenterActivity.this).inflate(R.layout.mycenter_gv_item, null);
                    holder.gv_iv_mycenter = (ImageView) convertView.findViewById(R.id.gv_iv_mycenter);
                    holder.gv_tv_mycenter = (TextView) convertView.findViewById(R.id.gv_tv_mycenter);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.gv_tv_mycenter.setText(gv_names[position]);
                holder.gv_iv_mycenter.setImageResource(gv_icons[position]);

                return convertView;
            }
        });
        initSettings();
        setUpTitle();
    }

    /**
     * Holds the icon and label of one grid cell for reuse across getView calls.
     */
    class ViewHolder {
        ImageView gv_iv_mycenter;
        TextView gv_tv_mycenter;
    }

    /**
     * Builds a new PopupWindow around the one popView on each open; the background drawable
     * together with outside-touchable lets a tap outside close it, and it drops 15 px up from the
     * anchor.
     */
    private void initPop() {
        downPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);
        downPop.showAsDropDown(rl_more_mycenter, 0, -15);
    }

    /**
     * Inflates the drop-down menu only once; every later initPop wraps this same view, so the
     * items' click listeners set here persist.
     */
    private void initSettings() {
        popView = LayoutInflater.from(this).inflate(R.layout.pop_new_main_down, null);
        message = (NewMainDownItem) popView.findViewById(R.id.message);
        redPackets = (NewMainDownItem) popView.findViewById(R.id.redPackets);
        email = (NewMainDownItem) popView.findViewById(R.id.email);
        scan = (NewMainDownItem) popView.findViewById(R.id.scan);
        add_friend = (NewMainDownItem) popView.findViewById(R.id.add_friend);
        add_hudie = (NewMainDownItem) popView.findViewById(R.id.add_hudie);
        about = (NewMainDownItem) popView.findViewById(R.id.about);
        about.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
        redPackets.setOnClickListener(this);
        email.setOnClickListener(this);
        scan.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        add_hudie.setOnClickListener(this);
        about.setOnClickListener(this);

    }

    /**
     * The final false argument is passed to every item the same way; the message and about items
     * get their dot changed later through setMessageDoe.
     */
    private void setUpTitle() {
        message.setContent(R.mipmap.new_main_message, "消息", false);
        redPackets.setContent(R.mipmap.new_main_redpackets, "红包", false);
        email.setContent(R.mipmap.new_main_email, "邮箱", false);
        scan.setContent(R.mipmap.new_main_scan, "扫一扫", false);
        add_friend.setContent(R.mipmap.new_main_add_friend, "添加好友", false);
        add_hudie.setContent(R.mipmap.new_main_add_hudie, "添加蝴蝶", false);
        about.setContent(R.mipmap.news_main_customer, "在线客服", false);
    }

    //获取OA用户信息
    private void getOaUser() {
        String url = MyApplication.OA_HOST + "/oa_user/get.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        PostEntity postEntity = new PostEntity(this, REQUEST_OA_USER, OAUserEntitys.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    //获取积分
    private void getPointFromService() {
        // The connect timeout is 10 * 60 * 1000 = 600000 ms, ten minutes; the answer returns
        // through onReceiveMsg with REQUEST_POINT.
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/integral/get.do");
        params.setConnectTimeout(10 * 60 * 1000);
        params.setMultipart(true);
        PostEntity postEntity = new PostEntity(this, REQUEST_POINT, PointStatusEntity.class, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    //显示积分
    private void responseRequestPointerUI(Object t, int status) {
        if (status == REQUEST_POINT) {
            PointStatusEntity entity = (PointStatusEntity) t;
            if (entity.getState() == 0) {
                final PointInfoEntity infoEntity = entity.getResInfo().getIntegral();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_self_today_point.setText("￥" + String.format("%.2f", Double.valueOf(infoEntity.getTotalMoney())));
                        tv_self_all_point.setText("￥" + String.format("%.2f", Double.valueOf(infoEntity.getTodayMoney())));
                    }
                });
            } else {
                ToastTools.show(this, entity.getStateInfo());
            }
        }
    }

    //判断是否开通OA
    private void responseRequestOAUIAndInitOAParam(Object t, int status) {
        // State 0 marks OA as open and stores the OA user on the application object for the OA
        // screens; any other state marks it closed.
        if (status == REQUEST_OA_USER) {
            OAUserEntitys entity = (OAUserEntitys) t;
            if (entity.getState() == 0) {
                btInOa = true;
                OAUser oaUser = entity.getResInfo().getOaUser();
                MyApplication.instance.setOaUser(oaUser);
            } else {
                btInOa = false;
            }
            isOaNet = true;
        }

    }

    /**
     * Asks whether the current user id is bound: true opens ProfitActivity, false opens
     * IdentityActivity; a failure only hides the loading popup.
     */
    private void authenTication() {
        showLoadingPop("");
        Map<String, String> map = new HashMap<>();
        map.put("userName", MyApplication.instance.hmtUser.getUserid());
        HttpManager.getInstance().post(MyApplication.MY_SCAN + "/agentOld/isBind", map, new BaseCallBack<AuthenticationEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                hindLoadingPop();
            }

            @Override
            public void onSuccess(AuthenticationEntity authenticationEntity) {
                hindLoadingPop();
                if (authenticationEntity.isResInfo()) {
                    Intent hongli = new Intent(MyCenterActivity.this, ProfitActivity.class);
                    startActivity(hongli);
                } else {
                    Intent hongli = new Intent(MyCenterActivity.this, IdentityActivity.class);
                    startActivity(hongli);
                }
            }
        });
    }

    /**
     * Builds the invitation share model, renders its link as a square QR bitmap of 195 dp, and
     * opens the share popup anchored to the QR icon; the popup is kept in sharePop so the share
     * callbacks can close it.
     */
    private void toShare() {
        String codePath = MyApplication.LOGIN_HOST + "/commercial/invitTotalView.do?n=" + MyApplication.instance.hmtUser.getUserid();
        String shareImgUrl = MyApplication.LOGIN_HOST + "/img/share_chip.png";
        String summray = "金卡入云平台";
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(summray, codePath, shareImgUrl, "入祥云 人高远\n集折扣、卡券、积分、兑奖、赠品、公益于一体的惠民工程 ", "NEWS", "share");
        int height = DiPUtils.dip2px(this, 195);

        Bitmap bitmap = QRCodeTools.createQRImage(codePath, height, height);

        sharePop = ShareTools.shareQd(this,iv_self_qc_code,bitmap,this,model);
    }

    /**
     * Variant that picks the link, image and text by the flag: true uses the invitation-total
     * link, false the plain invitation link with a different image and summary.
     */
    private void toShare(boolean isAuthenTication) {
        String codePath;
        String shareImgUrl;
        String summray;
        ShareTools.ShareUrlModel model;
        if (isAuthenTication) {
            codePath = MyApplication.LOGIN_HOST + "/commercial/invitTotalView.do?n=" + MyApplication.instance.hmtUser.getUserid();
            shareImgUrl = MyApplication.LOGIN_HOST + "/img/share_chip.png";
            summray = "金卡入云工程";
            model = new ShareTools.ShareUrlModel(summray, codePath, shareImgUrl, "集折扣、卡券、积分、兑奖、赠品、公益于一体的惠民工程 入祥云 人高远", "NEWS", "share");
        } else {
            codePath = MyApplication.LOGIN_HOST + "/invitation.do?n=" + MyApplication.instance.hmtUser.getUserid();
            shareImgUrl = "http://images.example/app/share.png";
            summray = "老虎吃饭牛买单，动动手指就赚钱，您的朋友邀请您下载蝴蝶云。";
            model = new ShareTools.ShareUrlModel("", codePath, shareImgUrl, summray, "NEWS", "share");
        }

        int height = DiPUtils.dip2px(this, 195);

        Bitmap bitmap = QRCodeTools.createQRImage(codePath, height, height);

        sharePop = ShareTools.shareQd(this, iv_self_qc_code, bitmap, this,model);
    }

    /**
     * Runs on every return to the screen, so the dot, flags, header and amounts are refreshed
     * after a login or a change made elsewhere; isHaveProfitEntrance runs even when no one is
     * logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessageDot();
        if (MyApplication.instance.isLogin) {
            getOaUser();
            initData();
        }
        if (MyApplication.instance.isLogin) {
            // The stored head picture is a path relative to LOGIN_HOST; Glide falls back to the
            // default head on error and crops it to a circle.
            String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
            Glide.with(this).load(headPicImg).placeholder(R.mipmap.head_default)
                    .error(R.mipmap.head_default).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(iv_person_pic);
            tv_person_name.setText(MyApplication.instance.hmtUser.getNickname());
            tv_account_say.setText("云号:" + MyApplication.instance.hmtUser.getUserid());
            //获取积分
            getPointFromService();
        }
        isHaveProfitEntrance();
    }

    /**
     * Counts the newest local events on a worker thread and hands the result to setMessageDot,
     * which switches to the UI thread.
     */
    private void getMessageDot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.instance.isLogin) {
                    setMessageDot(NewestLocalEventUtils.getNewestListCountSum() > 0);
                }
            }
        }).start();
    }


    /**
     * Keeps the header dot and the message item dot in step: a count above zero shows both, zero
     * hides the header dot and clears the item dot.
     */
    public void setMessageDot(final boolean hasMessge) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasMessge) {
                    iv_message_dot.setVisibility(View.VISIBLE);
                } else {
                    iv_message_dot.setVisibility(View.GONE);
                }
                message.setMessageDoe(hasMessge);
            }
        });
    }

    /**
     * Only events flagged "main" light the header dot and the customer-service item dot; the
     * isFinishing check avoids touching views of a closing screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionNeedUpdateEvent(EBMsgEvent.VersionNeedUpdateEvent event) {
        if (isFinishing()) {
            return;
        }
        if ("main".equals(event.flag)) {
            iv_message_dot.setVisibility(View.VISIBLE);
            about.setMessageDoe(true);
        }
    }

    /**
     * Recomputes the header dot from the unread count, here on the main thread, so a dot lit only
     * by an update event disappears, then clears the customer-service item dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionNewestEvent(EBMsgEvent.VersionNewestEvent event) {
        if (isFinishing()) {
            return;
        }
        if (MyApplication.instance.isLogin) {
            setMessageDot(NewestLocalEventUtils.getNewestListCountSum() > 0);
        }
        about.setMessageDoe(false);
    }

    private ImageView iv_hongli;

    /**
     * Shows the profit icon when any of the user's identities equals one of the two collection
     * identities, and hides it when none matches or the list is null.
     */
    private void isHaveProfitEntrance() {
        List<UserIdentifys> userIdentifys = MyApplication.instance.getCurrentUser().getUserIdentifys();
        if (userIdentifys != null) {
            for (UserIdentifys identifys : userIdentifys) {
                String identify = identifys.getIdentify();
                if ("SATELLITE_CLOUD_MACHINE_COLLECTION_UNAUTHORIZED".equals(identify) || "SATELLITE_CLOUD_MACHINE_COLLECTION".equals(identify)) {
                    iv_hongli.setVisibility(View.VISIBLE);
                    return;
                }
            }
            iv_hongli.setVisibility(View.GONE);
        } else {
            iv_hongli.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_pic:
                //账号管理
                Intent center = new Intent(this, AccountManagement.class);
                startActivity(center);
                break;
            case R.id.iv_self_qc_code:
                changeHeadPicPop();
                break;
            case R.id.redPackets:
                // Every menu item closes the drop-down first, if it is showing, before acting.
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent login = new Intent(this, RedWelfareRecordActivity.class);
                    startActivity(login);
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    // REDPACKETS matches the red-packet case in onActivityResult, so a successful login
                    // continues to the red packets.
                    startActivityForResult(user, REDPACKETS);
                }
                break;
            case R.id.rv_self_today:
                //钱包
                Intent wallet = new Intent(this, WalletActivity.class);
                wallet.putExtra("balance", tv_self_today_point.getText().toString());
                startActivity(wallet);
                break;
            case R.id.rv_self_all:
                Intent newbill = new Intent(this, NewBillListActivity.class);
                newbill.putExtra("isIncome", true);
                startActivity(newbill);
                break;
            case R.id.bottom_cloud:
                //云说
                TreasureExploreUtils.INSTANCE.explore(1101);
                PlatFormChange.changePlatForm(this, "CLOUDY_SPEAKING");
                break;
            case R.id.scan:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                // Opens the scanner only when the permission check returns true; otherwise nothing
                // more happens on this click.
                boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, CAMERA_PERMITION);
                if (hasPermission) {
                    jumpScan();
                }
                break;
            case R.id.add_hudie: //添加蝴蝶
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent addIntent = new Intent(MyCenterActivity.this, DownLoadCodeActivity.class);
                startActivity(addIntent);
                break;
            case R.id.email:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Uri uri = Uri.parse("http://mail.example");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.message:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent login = new Intent(this, HomeActivity.class);
                    startActivity(login);
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, MESSAGE);
                }
                break;
            case R.id.add_friend:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent add = new Intent(this, NewAddFriendActivity.class);
                    startActivity(add);
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, ADD_FRIEND);
                }
                break;
            case R.id.rl_more_mycenter:
                // The double-click guard keeps a fast second tap from toggling the menu straight
                // back; a tap while it is showing closes it, otherwise a new one opens.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (downPop != null && downPop.isShowing()) {
                        downPop.dismiss();
                    } else {
                        initPop();
                    }
                }

                break;
            case R.id.about: //客服
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                startActivity(new Intent(MyCenterActivity.this, CustomerActivity.class));
                break;
            case R.id.bottom_butterfly:
                // The butterfly tab closes this screen and returns to whatever started it.
                finish();
                break;
            case R.id.iv_hongli:
                authenTication();
                break;
        }
    }

    private void jumpScan() {
        Intent scanIntent = new Intent(this, MipcaActivityCapture.class);
        startActivity(scanIntent);
    }

    /**
     * Nothing happens when data is null, even with RESULT_OK; request code 2 from process has no
     * case here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                // Each case repeats, after login, the action that sent the user to LoginActivity:
                // messages, red packets or adding a friend.
                case MESSAGE:
                    if (resultCode == RESULT_OK) {
                        //登录后跳转到消息
                        Intent login = new Intent(this, HomeActivity.class);
                        startActivity(login);
                        TreasureExploreUtils.INSTANCE.explore(1101);
                    }
                    break;
                case REDPACKETS:
                    if (resultCode == RESULT_OK) {
                        //登录跳转红包
                        Intent redPackets = new Intent(this, RedWelfareRecordActivity.class);
                        startActivity(redPackets);
                    }
                    break;
                case ADD_FRIEND:
                    if (resultCode == RESULT_OK) {
                        //登录跳转添加好友
                        Intent add = new Intent(this, NewAddFriendActivity.class);
                        startActivity(add);
                    }
                    break;
            }
        }
    }

    /**
     * 获取我的云终端的状态
     */
    private void getMyCloudTerminalStatusAndLoading() {
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
        RequestParams params = new RequestParams(Constants.termial_checkVersion);
        params.addQueryStringParameter("userName", MyApplication.instance.getCurrentUser().getName());
        params.setConnectTimeout(10 * 60 * 1000);
        PostEntity postEntity = new PostEntity(this, REQUEST_MY_CLOUDY_TERMINAL_STATUS, MyCloudTerminalStatusEntity.class, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    /**
     * On state 0, chci 2 opens the cloud screen, chci 1 opens it only with chciStatus "T", and
     * anything else opens the request-result screen; e.g. chci 1 with "F" goes to the result
     * screen.
     */
    private void responseRequestMyCloudTerminalStatus(Object t, int status) {
        if (status == REQUEST_MY_CLOUDY_TERMINAL_STATUS) {
            MyCloudTerminalStatusEntity entity = (MyCloudTerminalStatusEntity) t;
            if (entity.getState() == 0) {
                MyCloudTerminalEntity myCloudTerminalEntity = entity.getResInfo();
                int chciCode = myCloudTerminalEntity.getChci();
                String chciStatusCode = myCloudTerminalEntity.getChciStatus();
                if (2 == chciCode) {
                    startMyCloudActivity();
                } else if (1 == chciCode && "T".equals(chciStatusCode)) {
                    startMyCloudActivity();
                } else {
                    RequstResultActivity.startWithCmd(this, "init_status", "SUCESS_FORWORD_FRONT");
                }
            } else {
                ToastTools.show(this, entity.getStateInfo());
            }
        }
    }

    private void startMyCloudActivity() {
        Intent mct = new Intent(this, MyCloudActivity.class);
        // Prefixing "" turns the user id into a String extra whatever type getUserid returns.
        mct.putExtra("uName", "" + MyApplication.instance.hmtUser.getUserid());
        startActivity(mct);
    }

    /**
     * Fills the personal QR popup with the head picture, nickname, phone and sex icon, and a 195
     * dp QR of the user's invitation link, then shows it centered.
     */
    private void changeHeadPicPop() {
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_personal_qcode, null);
        ImageView ivHead = (ImageView) pop.findViewById(R.id.iv_pop_person_head);
        ImageView ivSex = (ImageView) pop.findViewById(R.id.iv_person_sex);
        ImageView ivCode = (ImageView) pop.findViewById(R.id.iv_person_code);
        TextView nick = (TextView) pop.findViewById(R.id.tv_pop_person_name);
        TextView phone = (TextView) pop.findViewById(R.id.tv_pop_person_phone);
        String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
        Glide.with(this).load(headPicImg).placeholder(R.mipmap.contact_seller)
                .error(R.mipmap.contact_seller).centerCrop().into(ivHead);
        nick.setText(MyApplication.instance.hmtUser.getNickname());
        String tel = MyApplication.instance.hmtUser.getTelephone();
        // A null or empty telephone falls back to the user id, so the phone line is never left
        // blank.
        if ("".equals(tel) || tel == null) {
            tel = MyApplication.instance.hmtUser.getUserid();
        }
        phone.setText(tel);
        // Only the exact value "男" shows the male icon; every other value, including null, shows
        // the female one.
        if ("男".equals(MyApplication.instance.hmtUser.getSex())) {
            ivSex.setImageResource(R.mipmap.sex_man);
        } else {
            ivSex.setImageResource(R.mipmap.sex_woman);
        }

        int height = DiPUtils.dip2px(this, 195);
        String codePath = MyApplication.LOGIN_HOST + "/invitation.do?n=" + MyApplication.instance.hmtUser.getUserid();
        Bitmap bitmap = QRCodeTools.createQRImage(codePath, height, height);
        ivCode.setImageBitmap(bitmap);

        showPop(pop);
    }

    /**
     * Dims the screen to 0.6 alpha while the popup is open and restores full alpha when it is
     * dismissed by any route.
     */
    private void showPop(View pop) {
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        backgroundAlpha(0.6f);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll_self_point, Gravity.CENTER, 0, 0);
    }

    /**
     * Alpha 1 clears the dim-behind flag and any other value sets it, so a value of 0.6 dims the
     * screen while 1.0 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * The HMCOUDY platform shares inside the app: not logged in goes to LoginActivity with code 2,
     * logged in opens ShareToChooseActivity; any other platform name goes straight to
     * ShareTools.shareURL.
     */
    @Override
    public void process(String platFormName, Object transferObj) {
        if ("HMCOUDY".equals(platFormName)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName, model, this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // Hands the text form of transferObj to the system share sheet.
        ShareTools.shareSystem(this, transferObj.toString());
    }

    /**
     * Success, error and cancel from ShareSDK all close the share popup; only success and error
     * show a toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastTools.show(this, "分享成功");
        dismissSharePop();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastTools.show(this, "分享失败");
        dismissSharePop();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissSharePop();
    }

    /**
     * Clears sharePop after dismissing so a later callback does not dismiss it twice.
     */
    private void dismissSharePop() {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
            sharePop = null;
        }
    }


    /**
     * One-shot listener: the first callback stops location, hides the loading popup and, on error
     * code 0, requests the punch rule; in all cases it then unregisters and destroys the client,
     * so the next attendance click builds a new one.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            aMapLocationClient.stopLocation();
            hindLoadingPop();
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    getLocationFromNet(aMapLocation);
                    Log.e("location", aMapLocation.toStr());
                } else {
                    //定位失败
                    ToastTools.show(MyCenterActivity.this, "定位失败！请检查定位权限。");
                }
            }
            aMapLocationClient.unRegisterLocationListener(mLocationListener);
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    };

    /**
     * Sends longitude and latitude as strings with request code 2, which onReceiveMsg routes to
     * onReceiveClickRule.
     */
    private void getLocationFromNet(AMapLocation currentLoation) {
        RequestParams params = new RequestParams(MyApplication.OA_HOST + "/team_rule/get.do");
        params.addBodyParameter("clockLongitude", currentLoation.getLongitude() + "");
        params.addBodyParameter("clockLatitude", currentLoation.getLatitude() + "");
        PostEntity postEntity = new PostEntity(this, 0x2, PunchStartReceiveEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Unregisters from EventBus, which onCreate registered, so no event is delivered to a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mActivity == this) {
            mActivity = null;
        }
    }

    /**
     * Holds the icon and label of one bottom tab; the icon is found by
     * android.support.v4.R.id.icon and the label by R.id.name inside the tab's root view.
     */
    class Bottom{
        private View root;
        ImageView icon;
        TextView name_tv;

        public Bottom(View view){
            root = view;
            icon = (ImageView)view.findViewById(android.support.v4.R.id.icon);
            name_tv = (TextView)view.findViewById(R.id.name);
        }

        public void setColor(int color){
            name_tv.setTextColor(color);
        }

        /**
         * Sets the icon, text and text color in one call; the two-argument form below keeps the
         * layout's color.
         */
        public void setData(int resId,String name,int color){
            icon.setImageResource(resId);
            name_tv.setText(name);
            name_tv.setTextColor(color);
        }

        public void setData(int resId,String name){
            icon.setImageResource(resId);
            name_tv.setText(name);
        }
    }
}
