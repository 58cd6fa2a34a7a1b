/*
 * Runs a face-to-face group screen: the user types a four-digit code on an on-screen keypad, and
 * once four digits are in, the code and the last fixed latitude and longitude go to the server
 * through CallUtils. The reply arrives in dealData, which stores it in list and shows either the
 * single-result grid with a create-or-join button or the multi-result recycler, after a slide
 * animation. While results are shown, addUser and cancelUser edit the member lists in list and
 * refresh whichever adapter matches its size. Leaving by back sends a cancel for every uuid in
 * list, while createGroup and joinGroup open the group chat and close this screen.
 */
package com.belviro.android.hmt.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.tool.AMapLocation;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.hmt.adapter.FaceToFaceAdapter;
import com.belviro.android.hmt.adapter.FaceToFaceGridviewAdapter;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.DensityUtil;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FaceToFaceResultVo;
import com.belviro.hmt.vo.FaceToFaceVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also receives location callbacks for the single location request started in onCreate.
 */
public class FaceToFaceActivity extends Activity implements MapLocationInterface{
    @BindView(R.id.facetoface_back)
    ImageView facetofaceBack;
    @BindView(R.id.iv_nonumber1)
    ImageView ivNonumber1;
    @BindView(R.id.iv_nonumber2)
    ImageView ivNonumber2;
    @BindView(R.id.iv_nonumber3)
    ImageView ivNonumber3;
    @BindView(R.id.iv_nonumber4)
    ImageView ivNonumber4;
    @BindView(R.id.tv_number1)
    TextView Number1;
    @BindView(R.id.tv_number2)
    TextView Number2;
    @BindView(R.id.tv_number3)
    TextView Number3;
    @BindView(R.id.tv_number4)
    TextView Number4;
    @BindView(R.id.tv_number_1)
    TextView tvNumber1;
    @BindView(R.id.tv_number_2)
    TextView tvNumber2;
    @BindView(R.id.tv_number_3)
    TextView tvNumber3;
    @BindView(R.id.tv_number_4)
    TextView tvNumber4;
    @BindView(R.id.tv_number_5)
    TextView tvNumber5;
    @BindView(R.id.tv_number_6)
    TextView tvNumber6;
    @BindView(R.id.tv_number_7)
    TextView tvNumber7;
    @BindView(R.id.tv_number_8)
    TextView tvNumber8;
    @BindView(R.id.tv_number_9)
    TextView tvNumber9;
    @BindView(R.id.tv_number_0)
    TextView tvNumber0;
    @BindView(R.id.tv_number_delete)
    ImageView tvNumberDelete;
    @BindView(R.id.activity_face_to_face)
    RelativeLayout activityFaceToFace;
    @BindView(R.id.tv_heshengbian)
    TextView tvHeshengbian;
    @BindView(R.id.ll_number)
    LinearLayout llNumber;
    @BindView(R.id.tv_numbersoeasy)
    TextView tvNumbersoeasy;
    @BindView(R.id.tv_zhexiepeng)
    TextView tvZhexiepeng;
    @BindView(R.id.rl_keyboard)
    LinearLayout rlKeyboard;
    @BindView(R.id.rl_move)
    RelativeLayout rlMove;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.facetoface_recyclerview)
    RecyclerView facetofaceRecyclerview;
    @BindView(R.id.facetoface_progress)
    ProgressBar facetofaceProgress;
    @BindView(R.id.facetoface_gridview)
    GridView facetofaceGridview;
    @BindView(R.id.grid_button)
    Button gridButton;
    @BindView(R.id.ll_onedata)
    LinearLayout llOnedata;

    /**
     * Holds the running instance so other code can reach it; it is set in initView and reset to
     * null in onDestroy, so callers must check for null.
     */
    public static FaceToFaceActivity faceToFaceActivity;
    /**
     * Created while the activity is constructed, so it posts to that thread; it runs the delayed
     * four-digit check in setInputText.
     */
    private Handler handler = new Handler();
    /**
     * Placeholder images for the four code positions; index i matches the i-th digit of
     * inputNumber.
     */
    List<ImageView> noNumberImageList = new ArrayList<>();
    /**
     * Views that show each entered digit, indexed the same way as noNumberImageList.
     */
    List<TextView> numberTextList = new ArrayList<>();
    private FaceToFaceAdapter faceToFaceAdapter; //面对面的适配器
    private FaceToFaceGridviewAdapter faceToFaceGridviewAdapter; //面对面只有一个对象的适配器
    private NoDoubleClickListener mNoDoubleClickListener; //点击事件防抖动
    /**
     * Latest non-empty server results, replaced in dealData and read by enterGroup, addUser,
     * cancelUser and cancelCreateGroup; it stays empty until a reply is stored.
     */
    List<FaceToFaceResultVo> list = new ArrayList();
    /**
     * Digits typed so far, cut back to at most four by setInputText; it is sent as the password
     * and compared against in addUser.
     */
    String inputNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_face_to_face);
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this);
        // Asks for one location fix; requestData later reads the static AMapLocation coordinates
        // rather than anything passed to the callbacks.
        MapUtils.getInstance().onCurrentLocationOnce(this, this);
        initView();
        // initListener must run after initView, because the shared click listener is created
        // there; in the other order every view would get a null listener.
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        faceToFaceActivity = null;
    }

    //初始化view
    private void initView() {
        faceToFaceActivity = this;

        // Order matters: position 0 is the first digit box, and setInputText and deleteInputText
        // index these lists directly.
        noNumberImageList.add(ivNonumber1);
        noNumberImageList.add(ivNonumber2);
        noNumberImageList.add(ivNonumber3);
        noNumberImageList.add(ivNonumber4);

        numberTextList.add(Number1);
        numberTextList.add(Number2);
        numberTextList.add(Number3);
        numberTextList.add(Number4);

        faceToFaceAdapter = new FaceToFaceAdapter(this);
        facetofaceRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        facetofaceRecyclerview.setAdapter(faceToFaceAdapter);

        faceToFaceGridviewAdapter = new FaceToFaceGridviewAdapter(this);
        facetofaceGridview.setAdapter(faceToFaceGridviewAdapter);

        // One listener serves the back icon, the keypad and the grid button, dispatching by view
        // id.
        mNoDoubleClickListener = new NoDoubleClickListener(100) {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.facetoface_back:
                        // The on-screen back icon notifies the server before closing, the same as
                        // the system back key in onBackPressed.
                        cancelCreateGroup();
                        finish();
                        break;
                    case R.id.tv_number_1:
                        setInputText(1);
                        break;
                    case R.id.tv_number_2:
                        setInputText(2);
                        break;
                    case R.id.tv_number_3:
                        setInputText(3);
                        break;
                    case R.id.tv_number_4:
                        setInputText(4);
                        break;
                    case R.id.tv_number_5:
                        setInputText(5);
                        break;
                    case R.id.tv_number_6:
                        setInputText(6);
                        break;
                    case R.id.tv_number_7:
                        setInputText(7);
                        break;
                    case R.id.tv_number_8:
                        setInputText(8);
                        break;
                    case R.id.tv_number_9:
                        setInputText(9);
                        break;
                    case R.id.tv_number_0:
                        setInputText(0);
                        break;
                    case R.id.tv_number_delete:
                        // Any deletion hides the prompt that setInputText shows for a refused
                        // code.
                        tvNumbersoeasy.setVisibility(View.GONE);
                        int deleteNumber;
                        // Works out the index of the box to clear, which is the position of the
                        // removed digit. Example: "123" gives index 2 and leaves "12"; a length of
                        // 0 or 1 clears box 0 and leaves the input empty.
                        if (inputNumber.length() <= 1) {
                            deleteNumber = 0;
                            inputNumber = "";
                        } else {
                            deleteNumber = inputNumber.length() - 1;
                            inputNumber = inputNumber.substring(0, inputNumber.length() - 1);
                        }
                        deleteInputText(deleteNumber);
                        break;
                    case R.id.grid_button:
                        enterGroup();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListener() {
        gridButton.setOnClickListener(mNoDoubleClickListener);
        facetofaceBack.setOnClickListener(mNoDoubleClickListener);
        tvNumber1.setOnClickListener(mNoDoubleClickListener);
        tvNumber2.setOnClickListener(mNoDoubleClickListener);
        tvNumber3.setOnClickListener(mNoDoubleClickListener);
        tvNumber4.setOnClickListener(mNoDoubleClickListener);
        tvNumber5.setOnClickListener(mNoDoubleClickListener);
        tvNumber6.setOnClickListener(mNoDoubleClickListener);
        tvNumber7.setOnClickListener(mNoDoubleClickListener);
        tvNumber8.setOnClickListener(mNoDoubleClickListener);
        tvNumber9.setOnClickListener(mNoDoubleClickListener);
        tvNumber0.setOnClickListener(mNoDoubleClickListener);
        tvNumberDelete.setOnClickListener(mNoDoubleClickListener);
    }


    //点击按钮后的相应
    private void enterGroup() {
        // Chooses the server call by the button's current label, set by dealData or setButtonText,
        // and any other label does nothing; both calls send the uuid of the first result, so list
        // must hold at least one entry, as it does after dealData.
        if (gridButton.getText().toString().equals("创建群组")) {
            CallUtils.sendClient("customGroupAction", "faceToFaceCreate", new Class[]{String.class}, new Object[]{list.get(0).getUuid()}, this);
        } else if (gridButton.getText().toString().equals("加入该群")) {
            CallUtils.sendClient("customGroupAction", "faceToFaceJoin", new Class[]{String.class}, new Object[]{list.get(0).getUuid()}, this);
        }
    }

    //删除输入框的一个数字
    private void deleteInputText(int deleteNumber) {
        // Shows the empty placeholder again and clears the digit; deleteNumber must be between 0
        // and 3.
        noNumberImageList.get(deleteNumber).setVisibility(View.VISIBLE);
        numberTextList.get(deleteNumber).setText("");
    }

    //输入一个数字显示在输入框中
    private void setInputText(final int number) {
        tvNumbersoeasy.setVisibility(View.GONE);
        // Appends first, then redraws at most four boxes; the break at i == 4 keeps a fifth tap
        // from indexing past the lists. Example: "1234" plus 5 draws 1, 2, 3, 4 and is then cut
        // back to "1234".
        inputNumber = inputNumber + number;
        for (int i = 0; i < inputNumber.length(); i++) {
            if (i == 4) {
                break;
            }
            ImageView noNumberImage = noNumberImageList.get(i);
            TextView numberText = numberTextList.get(i);
            noNumberImage.setVisibility(View.INVISIBLE);
            numberText.setText("" + inputNumber.charAt(i));
        }
        if (inputNumber.length() > 4) {
             inputNumber = inputNumber.substring(0, 4);
        }
        // The check runs 100 ms later on the handler, which lets the fourth digit show before the
        // keypad is hidden or the input reset; only a length of exactly four acts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputNumber.length() == 4) {
                    // These two codes are refused: the prompt shows and every box and digit is
                    // reset, leaving the keypad up for a new code.
                    if (inputNumber.equals("1111") || inputNumber.equals("1234")) {
                        tvNumbersoeasy.setVisibility(View.VISIBLE);
                        inputNumber = "";
                        for (int i = 0; i < noNumberImageList.size(); i++) {
                            noNumberImageList.get(i).setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < numberTextList.size(); i++) {
                            numberTextList.get(i).setText("");
                        }
                    } else {
                        // 请求服务器
                        rlKeyboard.setVisibility(View.GONE);
                        // Any other code hides the keypad, shows progress and sends the request;
                        // nothing in this class shows the keypad again.
                        facetofaceProgress.setVisibility(View.VISIBLE);
                        requestData();
                    }
                }
            }
        },100);
    }

    //向服务器请求
    private void requestData() {
        // Builds the request from the four-digit code and the static coordinates held by
        // AMapLocation.
        FaceToFaceVo faceToFaceVo = new FaceToFaceVo();
        faceToFaceVo.setPassword(inputNumber);
        faceToFaceVo.setLatitude(AMapLocation.latitude);
        faceToFaceVo.setLongitude(AMapLocation.longitude);
        CallUtils.sendClient("customGroupAction", "faceToFacePrepare", new Class[]{FaceToFaceVo.class}, new Object[]{faceToFaceVo}, this);
    }

    /**
     * 服务器传递过来的处理
     * @param resultList
     */
    public synchronized void dealData(List<FaceToFaceResultVo> resultList) {
        // Null or empty replies are ignored, leaving list and the screen unchanged. Exactly one
        // result uses the grid and a button chosen by getIfCreated (join if created, create
        // otherwise); two or more use the recycler.
        if (resultList != null && resultList.size() > 0) {
            list = resultList;
            if (resultList.size() == 1) {
                if (resultList.get(0).getIfCreated()) {
                    gridButton.setText("加入该群");
                } else {
                    gridButton.setText("创建群组");
                }
                faceToFaceGridviewAdapter.setData(resultList);
                changeUI("one");
            } else {
                faceToFaceAdapter.setData(resultList);
                changeUI("more");
            }
        }
    }

    /**
     * 通过动画效果更改UI
     * @param number
     */
    private void changeUI(final String number) {
        tvHeshengbian.setVisibility(View.GONE);
        facetofaceProgress.setVisibility(View.GONE);
        // Slides rlMove to a y of 45 dp converted to pixels over 200 ms; the result views appear
        // only when the animation ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlMove, "y", DensityUtil.dip2px(this,45));
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once tvZhexiepeng is visible, cancelCreateGroup starts sending cancels.
                tvZhexiepeng.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                // "one" and "more" are the only values dealData passes; for "more", llOnedata
                // keeps whatever visibility it already had.
                if ("one".equals(number)) {
                    llOnedata.setVisibility(View.VISIBLE);
                    facetofaceRecyclerview.setVisibility(View.GONE);
                } else if ("more".equals(number)) {
                    facetofaceRecyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        objectAnimator.start();

    }

    /**
     * 服务器过来的群员取消
     * @param user
     * @param number
     */
    public synchronized void cancelUser(String user, String number) {
        // Walks every result; in the one whose uuid equals number, removes each member with a
        // matching user id through the iterator, so no ConcurrentModificationException is thrown.
        // The adapter matching list's size is refreshed on each pass of the outer loop.
        Iterator<FaceToFaceResultVo> iterator = list.iterator();
        while (iterator.hasNext()) {
            FaceToFaceResultVo r = iterator.next();
            if (r.getUuid().equals(number)) {
                List<UserInfo> members = r.getMembers();
                Iterator<UserInfo> iter = members.iterator();
                while (iter.hasNext()) {
                    UserInfo u = iter.next();
                    if (u.getUserid().equals(user)) {
                        iter.remove();
                    }
                }
            }
            if (list.size() == 1) {
                faceToFaceGridviewAdapter.setData(list);
            } else if (list.size() > 1) {
                faceToFaceAdapter.setData(list);
            }
        }
    }

    /**
     * 服务器过来的用户加入
     * @param userInfo
     * @param number
     */
    public synchronized void addUser(UserInfo userInfo, String number) {
        // Acts only when number equals the code entered on this screen; a null list returns early.
        if (inputNumber.equals(number)) {
            if (list == null) {
                return;
            }
            // Goes through the results in order: if the user id is already among a result's
            // members the method returns at once with no refresh; otherwise the user is appended
            // to that result's members before the next result is checked.
            Iterator<FaceToFaceResultVo> iterator = list.iterator();
            while (iterator.hasNext()) {
                FaceToFaceResultVo r = iterator.next();
                List<UserInfo> members = r.getMembers();
                Iterator<UserInfo> iter = members.iterator();
                while (iter.hasNext()) {
                    UserInfo u = iter.next();
                    if (u.getUserid().equals(userInfo.getUserid())) {
                        return;
                    }
                }
                members.add(userInfo);
            }
            // Refresh follows the same size rule as dealData: one result goes to the grid adapter,
            // more to the recycler adapter.
            if (list.size() == 1) {
                faceToFaceGridviewAdapter.setData(list);
            } else if (list.size() > 1) {
                faceToFaceAdapter.setData(list);
            }
        }
    }

    /**
     * 创建群聊天
     * @param group
     */
    public void createGroup(CustomGroup group) {
        // Passes the group's type, name, id and picture as extras, then finishes this screen;
        // finish does not go through onBackPressed, so no cancel is sent here.
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
        intent.putExtra("groupName", group.getName());
        intent.putExtra("groupId", group.getId());
        intent.putExtra("groupPic", group.getGrouphead());

        startActivity(intent);
        finish();
    }

    /**
     * 加入群聊天
     * @param group
     */
    public void joinGroup(CustomGroup group) {
        // Same extras and navigation as createGroup.
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
        intent.putExtra("groupName", group.getName());
        intent.putExtra("groupId", group.getId());
        intent.putExtra("groupPic", group.getGrouphead());

        startActivity(intent);
        finish();
    }

    public void setButtonText(String text) {
        // Updates both the grid button and the recycler adapter's label; enterGroup reads
        // gridButton's text, so a click acts only if the label is one of the two strings it
        // checks.
        gridButton.setText(text);
        faceToFaceAdapter.setButtonText(text);
    }

    //拦截系统返回键
    @Override
    public void onBackPressed() {
        // The cancel is sent before the default back handling finishes the activity.
        cancelCreateGroup();
        super.onBackPressed();
    }

    /**
     * 向服务器取消面对面建群
     */
    public void cancelCreateGroup() {
        // Sends only once results are on screen, shown by tvZhexiepeng's visibility, and then for
        // every uuid held in list.
        if (tvZhexiepeng.getVisibility() == View.VISIBLE) {
            List<String> uuidList = new ArrayList<>();
            for (FaceToFaceResultVo faceToFaceResultVo : list) {
                String uuid = faceToFaceResultVo.getUuid();
                uuidList.add(uuid);
            }
            CallUtils.sendClient("customGroupAction", "cancelFaceToFace", new Class[]{List.class}, new Object[]{uuidList}, this);
        }
    }


    //地图声明的方法
    @Override
    public void onLocationSuccess(AreaEntity entity) {
        //定位成功
    }

    /**
     * Location errors are shown as a short toast using the application context.
     */
    @Override
    public void onLocationError(String desc) {
        //定位失败
        Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
    }
}
