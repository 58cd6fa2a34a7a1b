/*
 * Lets the user write a daily or weekly work report and post it to the server as a multipart form.
 * The intent's "type" extra, read in initVariables, decides the labels in initUI, whether the help
 * section is shown and sent, and the workType value in submit. Recipients and chosen member logs
 * come back through onActivityResult into personList, selectLogList and logList, which the two
 * horizontal adapters display. Links are added through a dialog into urlList and the FlowLayout at
 * the same time. submit turns all of this state into delimited strings and closes the screen only
 * when the server reports state 0.
 */
package com.belviro.android.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.UrlEntity;
import com.belviro.android.hmt.network.Constant;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.oa.adapter.AddLogAdapter;
import com.belviro.android.oa.adapter.AddPersonAdapter;
import com.belviro.android.oa.entity.LogEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.view.UrlDialog;
import com.belviro.android.oa.view.UrlView;
import com.belviro.android.seller.view.FlowLayout;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WriteDailyActivity extends OABaseActivity {

    /**
     * Request code checked in onActivityResult: a result for this code carries the recipients the
     * user picked under the "selectUsers" extra.
     */
    public static final int GET_USERINFO = 1;
    /**
     * Request code whose result carries the selected log ids under "logarr" and their LogEntity
     * items under LOGENTITY.
     */
    public static final int GET_LOG = 2;

    public static final String LOGENTITY = "logentity";
    public static final String USERINFO = "userinfo";

    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.et_today_complete)
    EditText etTodayComplete;
    @BindView(R.id.et_today_unfinished)
    EditText etTodayUnfinished;
    @BindView(R.id.et_next_plan)
    EditText etNextPlan;
    @BindView(R.id.rv_addperson)
    RecyclerView rvAddperson;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.iv_addurl)
    ImageView ivAddurl;
    @BindView(R.id.fl_url)
    FlowLayout flUrl;
    @BindView(R.id.tv_today_complete)
    TextView tvTodayComplete;
    @BindView(R.id.tv_today_unfinished)
    TextView tvTodayUnfinished;
    @BindView(R.id.tv_next_plan)
    TextView tvNextPlan;
    @BindView(R.id.tv_need_help)
    TextView tvNeedHelp;
    @BindView(R.id.et_need_help)
    EditText etNeedHelp;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.tv_addlog)
    TextView tvAddlog;
    @BindView(R.id.rv_addlog)
    RecyclerView rvAddlog;

    private List<OaUserEntity> personList;
    private List<UrlEntity> urlList;
    /**
     * Extra key for the report kind. initVariables reads the same "type" key as a literal.
     */
    public static final String LOGTYPE = "type";
    // "daily" or "weekly"
    private String type;
    /**
     * logList holds the LogEntity items shown in rvAddlog, and selectLogList holds the ids sent as
     * teamWork. Both objects are handed to AddLogAdapter, so they are cleared and refilled in
     * place and never replaced.
     */
    private ArrayList<LogEntity> logList;
    private ArrayList<Integer> selectLogList;
    private AddLogAdapter addLogAdapter;
    private AddPersonAdapter addPersonAdapter;

    /**
     * Must run before initView, because initUI branches on type and initRecyclerView passes
     * logList and selectLogList to the adapter.
     */
    @Override
    public void initVariables() {
        type = getIntent().getStringExtra("type");
        urlList = new ArrayList<>();
        personList = new ArrayList<>();
        selectLogList = new ArrayList<>();
        logList = new ArrayList<>();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_writedaily);
        ButterKnife.bind(this);

        initUI();
        initRecyclerView();
        initListener();
    }

    /**
     * Relabels the shared layout. Daily hides the help section and weekly shows it; any other or
     * missing type keeps the layout's own labels and visibility.
     */
    private void initUI() {
        if ("daily".equals(type)) {
            topTv.setText("写日报");
            tvTodayComplete.setText("今日完成工作");
            tvTodayUnfinished.setText("未完成工作");
            tvNextPlan.setText("下一步工作安排");

            llHelp.setVisibility(View.GONE);
            tvAddlog.setText("添加成员日志");

        } else if ("weekly".equals(type)) {
            topTv.setText("写周报");
            tvTodayComplete.setText("本周完成工作");
            tvTodayUnfinished.setText("本周工作总结");
            tvNextPlan.setText("下周工作计划");

            llHelp.setVisibility(View.VISIBLE);
            tvAddlog.setText("添加成员日志");
        }
    }


    @Override
    public void initData() {

    }

    /**
     * Both lists scroll horizontally. The person adapter starts empty and is filled later by
     * onActivityResult.
     */
    private void initRecyclerView() {
        //发送人
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAddperson.setLayoutManager(linearLayoutManager);
        addPersonAdapter = new AddPersonAdapter(this);
        rvAddperson.setAdapter(addPersonAdapter);
        //成员日志
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAddlog.setLayoutManager(linearLayoutManager2);
        addLogAdapter = new AddLogAdapter(logList, this, selectLogList);
        rvAddlog.setAdapter(addLogAdapter);
    }

    private void initListener() {
        ivAddurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddUrldialog();
            }
        });

        btnSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs between 1 and 40 recipients; outside that range it shows a toast and sends nothing. It
     * then reads the four text fields trimmed and builds the request.
     */
    private void submit() {

        if (personList.size() == 0) {
            Toast.makeText(this, "请选择发送人", Toast.LENGTH_SHORT).show();
            return;
        } else if (personList.size() > 40) {
            Toast.makeText(this, "最多只能选择40个发送人", Toast.LENGTH_SHORT).show();
            return;
        }

        String workFinished = etTodayComplete.getText().toString().trim();
        String workUnfinishSummery = etTodayUnfinished.getText().toString().trim();
        String workGoal = etNextPlan.getText().toString().trim();
        String workCoordinate = etNeedHelp.getText().toString().trim();
        StringBuilder urlSB = new StringBuilder();
        // Each link becomes name::url; followed by a semicolon, so links named A and B give
        // "A::u1;B::u2;", and no links give an empty string.
        for (UrlEntity entity : urlList) {
            urlSB.append(entity.getUrlName()).append("::").append(entity.getUrl()).append(";");
        }
        StringBuilder logSB = new StringBuilder();
        // Ids are joined with a trailing semicolon each, so [5, 9] gives "5;9;".
        for (Integer id : selectLogList) {
            logSB.append(id).append(";");
        }
        // receivers are sent as ":id1:id2:...:"
        StringBuilder personSB = new StringBuilder();
        for (OaUserEntity entity : personList) {
            personSB.append(":").append(entity.getId());
        }
        // Without this closing colon the last id would lack its right delimiter. With it, ids 3
        // and 7 give ":3:7:".
        personSB.append(":");
        RequestParams params = new RequestParams(Constant.SUBMITLOG);
        // 600000 ms is a ten-minute connect timeout.
        params.setConnectTimeout(600000);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("workFinished", workFinished);
        params.addBodyParameter("workUnfinishSummery", workUnfinishSummery);
        params.addBodyParameter("workGoal", workGoal);
        // Daily reports leave out workCoordinate entirely, matching the hidden help section.
        if ("weekly".equals(type)) {
            params.addBodyParameter("workCoordinate", workCoordinate);
        }
        // "1" is sent only for weekly. Daily and any unrecognised type both send "0".
        params.addBodyParameter("workType", "weekly".equals(type) ? "1" : "0");
        params.addBodyParameter("workAttached", urlSB.toString());
        params.addBodyParameter("teamWork", logSB.toString());
        params.addBodyParameter("receivers", personSB.toString());

        // The SSO ticket goes in the query string, and only when the application holds one.
        if (MyApplication.instance.getTicketKey() != null)
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dates in the reply are parsed as yyyy-MM-dd HH:mm:ss. State 0 finishes the
                // activity; any other state shows the server's stateInfo and keeps the form filled
                // so the user can resend.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                TradeBase tradeBase = gson.fromJson(result, TradeBase.class);
                if (tradeBase.getState() == 0) {
                    //成功
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, tradeBase.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure shows a generic busy message and leaves the form intact.
                Toast.makeText(mContext, "服务器忙,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Each confirmed dialog adds one removable chip to flUrl together with one UrlEntity in
     * urlList, keeping the two in step.
     */
    private void showAddUrldialog() {
        final UrlDialog urlDialog = new UrlDialog(this);
        urlDialog.setCanceledOnTouchOutside(false);
        urlDialog.show();
        urlDialog.setOnOkListener(new UrlDialog.OnOkListener() {
            @Override
            public void getUrlName(String urlName, String url) {
                final UrlView urlView = new UrlView(WriteDailyActivity.this);
                urlView.setOnDeleteListener(new UrlView.OnDeleteListener() {
                    @Override
                    public void deleteUrl() {
                        flUrl.removeView(urlView);
                        // The tag is the same UrlEntity added to urlList below, so removing it
                        // drops this link from the next submit.
                        UrlEntity entity = (UrlEntity) urlView.getTag();
                        urlList.remove(entity);
                    }
                });
                urlView.setName(urlName);
                UrlEntity urlEntity = new UrlEntity(urlName, url);
                urlView.setTag(urlEntity);
                urlList.add(urlEntity);
                // Inserts before the FlowLayout's current last child, so that child always stays
                // at the end.
                flUrl.addView(urlView, flUrl.getChildCount() - 1);
                urlDialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard the dialog's input left open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so earlier selections stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_USERINFO) {
                List<OaUserEntity> selectUsers = (List<OaUserEntity>) data.getSerializableExtra("selectUsers");
                // personList is reassigned to the returned list, so submit always sends the most
                // recent selection rather than adding to older ones.
                this.personList = selectUsers;

                addPersonAdapter.setData(selectUsers);
                rvAddperson.scrollToPosition(personList.size());

            } else if (requestCode == GET_LOG) {
                ArrayList<Integer> logarr = (ArrayList<Integer>) data.getSerializableExtra("logarr");
                ArrayList<LogEntity> logentityList = (ArrayList<LogEntity>) data.getSerializableExtra(LOGENTITY);
                // Cleared and refilled in place because AddLogAdapter holds these same list
                // objects; setData then redraws from them.
                selectLogList.clear();
                selectLogList.addAll(logarr);
                logList.clear();
                logList.addAll(logentityList);
                addLogAdapter.setData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the attached links when the screen is destroyed.
        if (urlList != null) {
            urlList.clear();
        }
    }
}
