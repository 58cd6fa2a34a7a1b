/*
 * Shows one work log entry with its comment thread, and lets the viewer post comments on it. The
 * Intent extras choose the mode. initView binds the header views and places them above the comment
 * list, then initData fetches the log detail and, when the id is a log id, the first page of
 * comments. When the screen is opened with a comment id, the detail response supplies the log id,
 * which replaces id before any comments are fetched. Paging state (currentPage, hasMore,
 * isLoading, comments) is shared by the scroll listener, requestComment and sendComment.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.network.UrlConstants;
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.UrlEntity;
import com.belviro.android.hmt.network.Constant;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.oa.adapter.HorLogAdapter;
import com.belviro.android.oa.adapter.LogCommentAdapter;
import com.belviro.android.oa.entity.LogCommentEntity;
import com.belviro.android.oa.entity.LogDetailEntity;
import com.belviro.android.oa.entity.LogEntity;
import com.belviro.android.oa.entity.WorkRecorderComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Class Description：新日志模块的日志跟评论详情
 */
public class DailyDetailActivity extends OABaseActivity {
    public static final String TYPE = "TYPE";
    public static final String ID = "ID";
    public static final String WORK_TYPE = "WORK_TYPE";
    public static final String LOGID_OR_COMMID = "LOGID_OR_COMMID";
    /**
     * COMMID and LOGID are the values the LOGID_OR_COMMID extra is compared against; they decide
     * which detail endpoint and body key requestDetails uses.
     */
    public static final int COMMID = 1;
    public static final int LOGID = 0;
    /**
     * Values for the TYPE extra read by changeUI; a value matching neither leaves the header
     * layout as inflated.
     */
    public static final String Type_MYLOG = "Type_MYLOG";
    public static final String Type_THEIRLOG = "Type_THEIRLOG";
    /**
     * These views live in headView, not in the activity layout; ButterKnife.bind(this, headView)
     * in initView fills them, so they are null before that call.
     */
    @BindView(R.id.iv_headpic)
    ImageView ivHeadpic;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.rl_detail_otherlog)
    RelativeLayout rlDetailOtherlog;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.tag_today_finish)
    TextView tagTodayFinish;
    @BindView(R.id.tv_today_finish)
    TextView tvTodayFinish;
    @BindView(R.id.tag_no_finish)
    TextView tagNoFinish;
    @BindView(R.id.tv_no_finish)
    TextView tvNoFinish;
    @BindView(R.id.tag_next_plan)
    TextView tagNextPlan;
    @BindView(R.id.tv_next_plan)
    TextView tvNextPlan;
    @BindView(R.id.tag_need_help)
    TextView tagNeedHelp;
    @BindView(R.id.tv_need_help)
    TextView tvNeedHelp;
    @BindView(R.id.rl_need_help)
    RelativeLayout rlNeedHelp;
    @BindView(R.id.rv_url)
    RecyclerView rvUrl;
    @BindView(R.id.rv_log)
    RecyclerView rvLog;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.tv_send_name)
    TextView tvSendName;
    @BindView(R.id.rl_send_name)
    RelativeLayout rlSendName;

    /**
     * Holds a comment id while logidOrcommid is COMMID, until requestDetails replaces it with the
     * log id; -1 when the extra is missing.
     */
    private int id;
    private String type;
    List<UrlEntity> urlList;
    List<LogEntity> loglist;
    private LinearLayout lyBack;
    private TextView topTv;
    private RecyclerView rvComment;
    private EditText etComment;
    private RelativeLayout rl_comment;
    private Button btn_send;
    private View headView;

    private HorLogAdapter horLogAdapter;
    private com.belviro.android.oa.adapter.UrlAdapter urlAdapter;
    private LogCommentAdapter logCommentAdapter;

    /**
     * Backing list of logCommentAdapter; each loaded page is appended at the end.
     */
    List<WorkRecorderComment> logcommentList;
    /**
     * Next page to request, starting at 1 and incremented after each successful page load.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * True only when the last page came back full, so another page may exist.
     */
    private boolean hasMore = false;
    /**
     * Set for the whole time a comment request is in flight, so the scroll listener does not start
     * a second one.
     */
    private boolean isLoading = false;

    private int workType;
    /**
     * The page most recently loaded, kept so sendComment can drop it from logcommentList and load
     * it again.
     */
    private List<WorkRecorderComment> comments;
    private int logidOrcommid; //填的是id，0代表是日志模块的id，1代表是评论模块的id

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        type = intent.getStringExtra(TYPE);
        id = intent.getIntExtra(ID, -1);
        workType = intent.getIntExtra(WORK_TYPE, -1);
        logidOrcommid = intent.getIntExtra(LOGID_OR_COMMID, -1);
        urlList = new ArrayList<>();
        loglist = new ArrayList<>();
        logcommentList = new ArrayList<>();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_daily_detail);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        topTv = (TextView) findViewById(R.id.top_tv);
        rvComment = (RecyclerView) findViewById(R.id.rv_comment);
        etComment = (EditText) findViewById(R.id.et_comment);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        btn_send = (Button) findViewById(R.id.btn_send);
        // The header is inflated on its own and handed to logCommentAdapter, so it scrolls
        // together with the comments.
        headView = View.inflate(this, R.layout.dailydetail_headview, null);
        ButterKnife.bind(this, headView);
        // changeUI needs the bindings made just above, and initRecyclerView must create the
        // adapters before any network callback calls notifyDataSetChanged on them.
        changeUI();
        initRecyclerView();
        initListener();
    }

    private void initListener() {
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the field holds at least one character, so
                // an empty comment cannot be sent.
                if (TextUtils.isEmpty(s)) {
                    btn_send.setVisibility(View.GONE);
                } else {
                    btn_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendComment reads the field before it is cleared on the next lines, and puts the
                // text back if sending fails.
                sendComment();
                hideSoftInput();
                etComment.setText("");
            }
        });

        rvComment.addOnScrollListener(new onMyScrollListener());
    }

    /**
     * toggleSoftInput flips the keyboard state rather than forcing it hidden.
     */
    private void hideSoftInput(){
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void changeUI() {
        // Own log: the author block is hidden and the comment bar shown. Another person's log: the
        // recipient row and comment bar are hidden, though dealData shows the bar again when the
        // current user is a recipient.
        if (Type_MYLOG.equals(type)) {//这个是日志模块中我的日志
            line1.setVisibility(View.GONE);
            rlDetailOtherlog.setVisibility(View.GONE);
            rl_comment.setVisibility(View.VISIBLE);
        } else if (Type_THEIRLOG.equals(type)) {
            line2.setVisibility(View.GONE);
            rlSendName.setVisibility(View.GONE);
            rl_comment.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        requestDetails();
        // With a comment id, the first comment page is requested only after requestDetails has
        // resolved the log id.
        if(logidOrcommid==LOGID){
            requestComment(false);
        }
    }

    private void sendComment(){
        HashMap<String, String> params = new HashMap<>();
        // workId uses id, which holds the log id by the time the comment bar can be used.
        params.put("workId", id + "");
        final String content = etComment.getText().toString().trim();
        params.put("workComment", content);
        HttpManager.getInstance().post(UrlConstants.SEND_COMMENT, params, new BaseCallBack<MallBaseData>() {

            @Override
            public void onFailure(int code, Exception e) {
                etComment.setText(content);
                Toast.makeText(DailyDetailActivity.this, "评论发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MallBaseData mallBaseData) {
                // A state of 0 is treated as success, both here and in the other responses.
                if(mallBaseData.getState()==0){
                    // While more pages remain, only the server message is shown and the list is
                    // not reloaded.
                    if(hasMore){
                        Toast.makeText(DailyDetailActivity.this, mallBaseData.getStateInfo(), Toast.LENGTH_SHORT).show();
                    }else{
                        // The last loaded page is removed and currentPage stepped back, so that
                        // page is fetched again with the new comment. Example: page 1 held 7
                        // comments, so currentPage is 2; it drops to 1, the 7 are removed, page 1
                        // is requested again and the list scrolls to the bottom.
                        if(comments!=null){
                            currentPage-=1;
                            logcommentList.removeAll(comments);
                        }
                        requestComment(true);
                    }
                }else{
                    // On a non-zero state the typed text is restored so the user can retry.
                    etComment.setText(content);
                    Toast.makeText(DailyDetailActivity.this, mallBaseData.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests page currentPage of the comments and appends it; isScroll2bottom makes the list
     * jump to its end afterwards.
     */
    private void requestComment(final boolean isScroll2bottom){
        HashMap<String, String> params = new HashMap<>();
        params.put("workId", id + "");
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");

        // isLoading is cleared in both onFailure and onSuccess, so a failed request does not block
        // later paging.
        isLoading = true;
        HttpManager.getInstance().post(UrlConstants.GET_COMMENT, params, new BaseCallBack<LogCommentEntity>() {

            @Override
            public void onFailure(int code, Exception e) {
                isLoading = false;
            }

            @Override
            public void onSuccess(LogCommentEntity logCommentEntity) {
                isLoading = false;
                if(logCommentEntity.getState()==0){
                    comments = logCommentEntity.getResInfo().getComments();
                    currentPage+=1;
                    // With pageSize 15, a page of 15 comments sets hasMore to true; a page of 14
                    // sets it to false and stops further paging.
                    hasMore = (comments.size()==pageSize);
                    logcommentList.addAll(comments);
                    logCommentAdapter.notifyDataSetChanged();
                    if(isScroll2bottom){
                        // Scrolls to index logcommentList.size(), the same index the scroll
                        // listener treats as the end of the list.
                        rvComment.scrollToPosition(logcommentList.size());
                    }
                }
            }
        });
    }

    /**
     * Loads the log detail with xUtils rather than HttpManager. Both the endpoint and the body key
     * ("id" or "commentId") follow logidOrcommid, and the ticket is sent as the SSOID query
     * parameter only when it is non-null.
     */
    private void requestDetails() {
        RequestParams params = null;
        if(logidOrcommid==LOGID){
            params = new RequestParams(Constant.GETLOGDETAILBYID);
        }else if(logidOrcommid==COMMID){
            params = new RequestParams(Constant.GETLOGDETAILBYCOMMID);
        }
        // 10*60*1000 ms gives a 600000 ms (ten-minute) connect timeout.
        params.setConnectTimeout(10*60*1000);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        if(logidOrcommid==LOGID){
            params.addBodyParameter("id", id + "");
        }else if(logidOrcommid==COMMID){
            params.addBodyParameter("commentId", id + "");
        }
        String ssoid = MyApplication.instance.getTicketKey();
        if(ssoid!=null)
            params.addQueryStringParameter("SSOID", ssoid);

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //按指定日期格式解析
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // Date fields in the response are parsed with the pattern yyyy-MM-dd HH:mm:ss.
                LogDetailEntity logDetailEntity = gson.fromJson(s, LogDetailEntity.class);

                if (logDetailEntity.getState() == 0) {
                    // Swapping in the log id first means this requestComment call, and later
                    // sends, use the log id rather than the comment id.
                    if(logidOrcommid==COMMID){
                        id = logDetailEntity.getResInfo().getRecorder().getId();
                        requestComment(false);
                    }
                    LogDetailEntity.ResInfoBean.RecorderBean recorder = logDetailEntity.getResInfo().getRecorder();
                    changeUIWithWorkType(recorder.getWorkType());
                    dealData(recorder);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(DailyDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * workType 0 sets one set of labels and the title and hides the help row; 1 sets another set
     * and shows it; any other value leaves the labels as inflated.
     */
    private void changeUIWithWorkType(int workType) {
        if(workType==0){
            tagTodayFinish.setText("今日完成工作");
            tagNoFinish.setText("未完成工作");
            tagNextPlan.setText("下一步工作安排");
            rlNeedHelp.setVisibility(View.GONE);
            topTv.setText("日报详情");
        }else if(1==workType){
            tagTodayFinish.setText("今周完成工作");
            tagNoFinish.setText("本周工作总结");
            tagNextPlan.setText("下周工作计划");
            rlNeedHelp.setVisibility(View.VISIBLE);
            topTv.setText("周报详情");
        }
    }

    /**
     * Fills the header from the recorder: author and time, the four text sections, attachments,
     * related logs, recipients, and the private-chat button. Lists are appended to, not cleared,
     * so each call adds to what is already shown.
     */
    private void dealData(LogDetailEntity.ResInfoBean.RecorderBean recorder) {
        final LogDetailEntity.ResInfoBean.RecorderBean.CrtUserBean crtUser = recorder.getCrtUser();
        List<LogDetailEntity.ResInfoBean.RecorderBean.ListTeamWorkBeanBean> listTeamWorkBean = recorder.getListTeamWorkBean();
        List<LogDetailEntity.ResInfoBean.RecorderBean.ListReceiverUsersBean> listReceiverUsers = recorder.getListReceiverUsers();
        //头像
        Glide.with(this).load(MyApplication.LOGIN_HOST + crtUser.getHeadPic())
                .bitmapTransform(new CropCircleTransformation(this))
                .into(ivHeadpic);
        tvName.setText(crtUser.getRealname());
        //时间 +星期
        String time = DateUtils.getDate(recorder.getPubDate());
        // The displayed string is the formatted date, a space, then DateUtils.getWeek applied to
        // that same date string.
        tvTime.setText(time + " " + DateUtils.getWeek(time));
        //工作完成情况
        tvTodayFinish.setText(recorder.getWorkFinished());
        tvNoFinish.setText(recorder.getWorkUnfinishSummery());
        tvNextPlan.setText(recorder.getWorkGoal());
        tvNeedHelp.setText(recorder.getWorkCoordinate());
        // The chat icon is hidden when the author is the logged-in user.
        if(crtUser.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
            ivMsg.setVisibility(View.GONE);
        }

        //附件url
        if (!TextUtils.isEmpty(recorder.getWorkAttached())) {
            // Attachments are stored as entries separated by ";", each split on "::" into the two
            // UrlEntity arguments. Example: "a::b;c::d" gives (a, b) and (c, d); a trailing ";"
            // adds no empty entry, because String.split drops trailing empty strings.
            String[] split = recorder.getWorkAttached().split(";");
            for (String s : split) {
                String[] split1 = s.split("::");
                UrlEntity urlEntity = new UrlEntity(split1[0], split1[1]);
                urlList.add(urlEntity);
            }
            urlAdapter.notifyDataSetChanged();
        }

        //工作安排详情
        for (LogDetailEntity.ResInfoBean.RecorderBean.ListTeamWorkBeanBean listTeamWorkBeanBean : listTeamWorkBean) {
            // Each related log becomes a LogEntity built from its id, its author's real name and
            // its work type.
            loglist.add(new LogEntity(listTeamWorkBeanBean.getId(),
                    listTeamWorkBeanBean.getCrtUser().getRealname(),
                    listTeamWorkBeanBean.getWorkType()));
        }
        horLogAdapter.notifyDataSetChanged();

        //汇报给
        String receiveUsers = "";
        // Each name is followed by ";". Example: recipients A and B give "A;B;". The comment bar
        // is shown if the logged-in user is among them, even after changeUI hid it.
        for (LogDetailEntity.ResInfoBean.RecorderBean.ListReceiverUsersBean listReceiverUsersBean : listReceiverUsers) {
            receiveUsers += listReceiverUsersBean.getRealname() + ";";
            if(listReceiverUsersBean.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                rl_comment.setVisibility(View.VISIBLE);
            }
        }
        tvSendName.setText("已汇报给" + receiveUsers);

        //私聊
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PrivateChatActivity with the author's head picture, nickname and username.
                ContactPersonFriend contactPersonFriend = new ContactPersonFriend(crtUser.getHeadPic(), crtUser.getNickName(), crtUser.getUsername());
                Intent intent = new Intent(DailyDetailActivity.this, PrivateChatActivity.class);
                intent.putExtra("contactPerson",contactPersonFriend);
                startActivity(intent);
            }
        });

    }

    /**
     * Method description: 初始化RecyclerView
     */
    private void initRecyclerView() {
        //url
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The attachment list and the related-log list both scroll horizontally; the comment list
        // uses the default vertical layout.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvUrl.setLayoutManager(llm);
        urlAdapter = new com.belviro.android.oa.adapter.UrlAdapter(this, urlList);
        rvUrl.setAdapter(urlAdapter);

        //日志
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLog.setLayoutManager(llm2);
        horLogAdapter = new HorLogAdapter(this, loglist, type);
        rvLog.setAdapter(horLogAdapter);

        //评论
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        logCommentAdapter = new LogCommentAdapter(this, logcommentList);
        rvComment.setAdapter(logCommentAdapter);
        // headView becomes the comment adapter's header, which is why the bound fields appear
        // above the comments.
        logCommentAdapter.setHeadview(headView);
    }

    /**
     * Requests the next page when scrolling stops with the last visible position at
     * logcommentList.size(), but only while hasMore is true and no request is in flight.
     */
    private class onMyScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            if(newState==RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition==logcommentList.size() && hasMore && !isLoading){
                requestComment(false);
            }
        }
    }
}
