/*
 * Lists logs received by the current OA user, page by page, with an optional filter panel for
 * sender, date range and log type. Becoming visible triggers requestData for an unfiltered first
 * page, and confirming the panel triggers templateLog with the chosen filters. Both post to the
 * same endpoint, replace logList with the returned page, and set hasMore and isTemplate; the
 * scroll listener reads these flags to fetch the next page in the same mode. currentPage is shared
 * by both requests and is rolled back when a request fails. The panel's placeholder texts act as
 * "nothing chosen" markers that decide which filters are sent.
 */
package com.belviro.android.oa.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.network.Constant;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.oa.adapter.AddPersonAdapter;
import com.belviro.android.oa.adapter.LogAdapter;
import com.belviro.android.oa.entity.LogListEntity;
import com.belviro.android.oa.entity.OaUserEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 收到的日志.
 */
public class ReceivedLogFragment extends BaseFragment {
    /**
     * 收起筛选/筛选
     */
    @BindView(R.id.rl_screening)
    RelativeLayout rlScreening;
    /**
     * 展示收到日志的RecyclerView
     */
    @BindView(R.id.rv_receivedlog)
    RecyclerView rvReceivedlog;
    /**
     * 开始时间
     */
    @BindView(R.id.tv_starttime)
    TextView tvStarttime;
    /**
     * 开始时间选择
     */
    @BindView(R.id.rl_starttime)
    RelativeLayout rlStarttime;
    /**
     * 结束时间
     */
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    /**
     * 结束时间选择
     */
    @BindView(R.id.rl_endtime)
    RelativeLayout rlEndtime;

    /**
     * 重置
     */
    @BindView(R.id.tv_reset)
    TextView tvReset;
    /**
     * 确定
     */
    @BindView(R.id.tv_ok)
    Button tvOk;
    /**
     * 筛选条件的ScrollView
     */
    @BindView(R.id.sv_screening)
    ScrollView svScreening;
    /**
     * 收起筛选/筛选，箭头图标
     */
    @BindView(R.id.iv_arrows)
    ImageView ivArrows;
    /**
     * 展示添加人的RecyclerView
     */
    @BindView(R.id.rv_addperson)
    RecyclerView rvAddperson;
    /**
     * 收起/筛选，状态
     */
    private boolean isScreen = false;
    /**
     * 存放筛选的人
     */
    private List<OaUserEntity> personList;
    /**
     * 填加人的RecyclerView的适配器
     */
    private AddPersonAdapter addPersonAdapter;
    /**
     * 存放日志列表
     */
    private List<LogListEntity.ResInfoBean.ListRecorderBean> logList;
    /**
     * 日志列表展示的适配器
     */
    private LogAdapter logAdapter;
    /**
     * 是否加载更多
     */
    private boolean hasMore = false;
    /**
     * 日志类型选择
     */
    @BindView(R.id.rl_template)
    RelativeLayout rlTemplate;
    @BindView(R.id.id_name_enter)
    ImageView idNameEnter;
    @BindView(R.id.id_name_enter2)
    ImageView idNameEnter2;
    @BindView(R.id.id_name_enter3)
    ImageView idNameEnter3;
    /**
     * Its displayed text is the chosen log type, which templateLog maps to the workType parameter;
     * "请选择" means no type is chosen.
     */
    @BindView(R.id.tv_template)
    TextView tvTemplate;
    /**
     * 是否是模板的请求
     */
    private boolean isTemplate = false;
    /**
     * 当前请求的页数
     */
    private int currentPage = 1;

    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_receivedlog, null);
        // Binding must happen before the setup calls below, because they use the bound fields.
        ButterKnife.bind(this, view);
        initVariables();

        initRecyclerView();
        initListener();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the filters are ignored and the first unfiltered
        // page is loaded again.
        if (getUserVisibleHint()) {
            currentPage = 1;
            requestData();
        }
    }

    private void requestData() {
        RequestParams params = new RequestParams(Constant.GETLOGLIST);
        // 设置连接超时时间
        params.setConnectTimeout(60 * 1000 * 10);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        // 设置请求参数
        params.addBodyParameter("userType", "1");
        // This line needs a signed-in OA user; if getOaUser() returns null, the getId() call
        // throws.
        params.addBodyParameter("oaId", MyApplication.instance.getOaUser().getId() + "");
        params.addBodyParameter("currentPage", currentPage + "");
        // The SSO ticket is added to the query string only when one exists.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                // The date format lets Gson parse the date fields in the LogListEntity response.
                final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                LogListEntity logListEntity = gson.fromJson(result, LogListEntity.class);
                // Only state 0 updates the list; any other state leaves the current list and the
                // paging flags unchanged.
                if (logListEntity.getState() == 0) {
                    logList = logListEntity.getResInfo().getListRecorder();
                    // Ten is treated as a full page, so 10 entries set hasMore to true and 7 set
                    // it to false; an empty page also ends paging.
                    hasMore = logList.size() == 10;
                    // Clearing isTemplate makes the scroll listener continue with unfiltered
                    // pages.
                    isTemplate = false;
                    logAdapter.setDate(logList);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolling back the page number lets the next scroll to the end request the same
                // page again. For example, a failed page 3 returns currentPage to 2, and the next
                // load tries page 3 again.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        rlScreening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUI();
            }
        });

        rlStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePop(tvStarttime);
            }
        });

        rlEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePop(tvEndtime);
            }
        });

        rlTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplatePop();
            }
        });


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields show "请选择时间" until a date is picked, so that text means no date has
                // been chosen.
                String startTime = tvStarttime.getText().toString();
                String endTime = tvEndtime.getText().toString();
                // 只选了开始或结束时间中的一个
                if (!startTime.equals("请选择时间") && endTime.equals("请选择时间") ||
                        startTime.equals("请选择时间") && !endTime.equals("请选择时间")) {
                    // This branch is reached when exactly one of the two dates is set; the toast
                    // names the missing one and no request is sent.
                    if (startTime.equals("请选择时间")) {
                        Toast.makeText(mActivity, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    if (!startTime.equals("请选择时间") && !endTime.equals("请选择时间")) {
                        try {
                            Date startDate = DateUtils.stringToDate(startTime, "yyyy-MM-dd");
                            Date endDate = DateUtils.stringToDate(endTime, "yyyy-MM-dd");
                            // Equal dates pass because before() is strict; only an end date
                            // earlier than the start date is rejected.
                            if (endDate.before(startDate)) {
                                Toast.makeText(mActivity, "您选的时间好像不太对哦~", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (ParseException e) {
                            // An unparsable date is only logged, and the request still goes out
                            // with the raw text.
                            e.printStackTrace();
                        }
                    }

                }


                // A new filter search always starts again from page one.
                currentPage = 1;
                templateLog();
            }
        });


        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        rvReceivedlog.addOnScrollListener(new MyOnScrollListener());

    }

    private void reset() {
        // Reset only empties the sender list and restores the panel's placeholders; it sends no
        // request, and the list keeps its current results.
        personList.clear();
        addPersonAdapter.setData(personList);
        tvStarttime.setText("请选择时间");
        tvEndtime.setText("请选择时间");
        tvTemplate.setText("请选择");
    }

    private void templateLog() {
        // Sender ids are joined with semicolons and the trailing one is removed; for example, ids
        // 5 and 8 give "5;8;" and then "5;8".
        StringBuilder personSB = new StringBuilder();
        for (OaUserEntity oaUserEntity : personList) {

            personSB.append(oaUserEntity.getId()).append(";");
        }
        if (!TextUtils.isEmpty(personSB.toString())) {

            personSB.deleteCharAt(personSB.toString().length() - 1);
        }
        // workType maps 日报 to "0" and 周报 to "1", and it is sent only when the type text is not the
        // "请选择" placeholder.
        String workType = "";
        if (tvTemplate.getText().toString().equals("日报")) {
            workType = "0";
        } else if (tvTemplate.getText().toString().equals("周报")) {
            workType = "1";
        }

        String startTime = tvStarttime.getText().toString();
        String endTime = tvEndtime.getText().toString();

        RequestParams params = new RequestParams(Constant.GETLOGLIST);
        //设置连接超时时间
        params.setConnectTimeout(60 * 1000 * 10);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        // 设置请求参数
        params.addBodyParameter("userType", "1");
        params.addBodyParameter("oaId", MyApplication.instance.getOaUser().getId() + "");
        params.addBodyParameter("currentPage", currentPage + "");

        // Each filter is added only when it is set, so an unset filter is left out rather than
        // sent empty.
        if (personList.size() > 0) {
            params.addBodyParameter("sendOaIds", personSB.toString());
        }
        if (!startTime.equals("请选择时间")) {
            params.addBodyParameter("pubDate", startTime);
        }
        if (!endTime.equals("请选择时间")) {
            params.addBodyParameter("endDate", endTime);
        }
        if (!tvTemplate.getText().toString().equals("请选择")) {
            params.addBodyParameter("workType", workType);
        }
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                LogListEntity logListEntity = gson.fromJson(result, LogListEntity.class);
                if (logListEntity.getState() == 0) {
                    // Setting isTemplate keeps later pages filtered; each call to templateLog
                    // reads the panel values again from the views.
                    isTemplate = true;
                    if (isScreen) {
                        // If the panel is open, a simulated tap on its header runs changeUI, which
                        // closes the panel and shows the results.
                        rlScreening.performClick();
                    }
                    logList = logListEntity.getResInfo().getListRecorder();
                    hasMore = logList.size() == 10;
                    logAdapter.setDate(logList);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public void initVariables() {


        // Both lists must exist before initRecyclerView runs, because it hands logList to
        // LogAdapter.
        personList = new ArrayList<>();
        logList = new ArrayList<>();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);

        // Selected senders scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvAddperson.setLayoutManager(linearLayoutManager);
        addPersonAdapter = new AddPersonAdapter(mActivity, this);
        rvAddperson.setAdapter(addPersonAdapter);

        rvReceivedlog.setLayoutManager(new LinearLayoutManager(mActivity));
        logAdapter = new LogAdapter(mActivity, logList, "Type_THEIRLOG");
        rvReceivedlog.setAdapter(logAdapter);

    }

    private void showTemplatePop() {
        View popView = View.inflate(mActivity, R.layout.pop_template, null);
        TextView tvDaily = (TextView) popView.findViewById(R.id.tv_daily);
        TextView tvWeekly = (TextView) popView.findViewById(R.id.tv_weekly);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);
        // The type menu pops up from svScreening with bottom gravity; each choice writes its label
        // into tvTemplate, which templateLog later maps back to a code.
        final PopupWindow popupWindow = PopupWindowUtils.popupWindowLoaction(svScreening, popView, mActivity, Gravity.BOTTOM);

        tvDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTemplate.setText("日报");
                popupWindow.dismiss();
            }
        });

        tvWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTemplate.setText("周报");
                popupWindow.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }


    private void showDatePop(final TextView textview) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String mouth;
                // DatePickerDialog months are zero-based, so one is added, and the month and day
                // are padded to two digits. For example, monthOfYear 2 and dayOfMonth 5 give
                // "-03-05", which matches the yyyy-MM-dd format parsed on confirm.
                int trueMouth = monthOfYear + 1;
                if (trueMouth > 9) {
                    mouth = trueMouth + "";
                } else {
                    mouth = "0" + trueMouth;
                }

                String dayText = dayOfMonth > 9 ? "" + dayOfMonth : "0" + dayOfMonth;

                String time = year + "-" + mouth + "-" + dayText;
                textview.setText(time);
            }
        }, com.belviro.android.oa.utils.DateUtils.getCurrentYear(),
                com.belviro.android.oa.utils.DateUtils.getCurrentMonth() - 1,
                com.belviro.android.oa.utils.DateUtils.getToday());
        datePickerDialog.show();
    }

    private void changeUI() {
        // Toggles between the result list and the filter panel; isScreen records which one is
        // shown, and the arrow icon flips to match.
        if (isScreen) {
            rvReceivedlog.setVisibility(View.VISIBLE);
            svScreening.setVisibility(View.GONE);
            ivArrows.setImageResource(R.mipmap.arrows_down);
            isScreen = false;
        } else {
            rvReceivedlog.setVisibility(View.GONE);
            svScreening.setVisibility(View.VISIBLE);
            // Opening the panel scrolls it back to its top.
            svScreening.fullScroll(ScrollView.FOCUS_UP);
            ivArrows.setImageResource(R.mipmap.arrows_upward);
            isScreen = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 and RESULT_OK carries the chosen senders as a serializable
        // list under "selectUsers", and that list replaces personList entirely.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            List<OaUserEntity> selectUsers = (List<OaUserEntity>) data.getSerializableExtra("selectUsers");
            personList = selectUsers;
            addPersonAdapter.setData(personList);
            // Scrolling to the list size brings the end of the row, where the newest selection
            // sits, into view.
            rvAddperson.scrollToPosition(personList.size());
        }
    }

    /**
     * Loads the next page when the log list comes to rest with its last entry visible.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //newState, 没有滑动 = 0 ;拖动中 = 1，用户自动滑动 = 2
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // State 0 means idle. The last visible position must equal the last index of the
            // current page, and hasMore must be true; with ten entries, for example, the load
            // fires when item 9 is visible.
            if (newState == 0 && lastItemPosition == logList.size() - 1 && hasMore) {
                currentPage++;
                // The next page uses whichever mode loaded last, filtered or unfiltered.
                if (isTemplate) {
                    templateLog();
                } else {
                    requestData();
                }
            }
        }
    }

}
