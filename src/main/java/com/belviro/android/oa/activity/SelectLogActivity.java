/*
 * Shows a paged list of logs fetched from the server, lets the user filter it by senders, date
 * range and template type, and returns the selection to the calling screen. The starting selection
 * arrives in the intent extras under LOGARR and LOGENTITY, and the same two lists go back under
 * those keys with RESULT_OK when the user confirms. initData loads the first unfiltered page, and
 * the OK button checks the dates and then calls templateLog. templateLog posts the filters and
 * sets isTemplate, so later paging repeats the filtered request. The screening bar switches
 * between the list and the filter panel. The scroll listener moves currentPage forward and reloads
 * when the last item shows and hasMore is set; both requests step currentPage back on error.
 */
package com.belviro.android.oa.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.belviro.android.hmt.network.Constant;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.oa.adapter.AddPersonAdapter;
import com.belviro.android.oa.adapter.SelectLogAdapter;
import com.belviro.android.oa.entity.LogEntity;
import com.belviro.android.oa.entity.LogListEntity;
import com.belviro.android.oa.entity.OaUserEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectLogActivity extends OABaseActivity {

    /**
     * Extra key for the selected Integer list; it is read in initVariables and written back under
     * the same key on confirm.
     */
    public static final String LOGARR = "logarr";
    /**
     * Extra key for the LogEntity list; that list is handed to SelectLogAdapter at construction
     * and returned on confirm.
     */
    public static final String LOGENTITY = "logentity";
    @BindView(R.id.iv_arrows)
    ImageView ivArrows;
    @BindView(R.id.rl_screening)
    RelativeLayout rlScreening;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.rv_selectlog)
    RecyclerView rvSelectlog;
    @BindView(R.id.rv_addperson)
    RecyclerView rvAddperson;
    @BindView(R.id.tv_starttime)
    TextView tvStarttime;
    @BindView(R.id.id_name_enter)
    ImageView idNameEnter;
    @BindView(R.id.rl_starttime)
    RelativeLayout rlStarttime;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    @BindView(R.id.id_name_enter2)
    ImageView idNameEnter2;
    @BindView(R.id.rl_endtime)
    RelativeLayout rlEndtime;
    @BindView(R.id.tv_template)
    TextView tvTemplate;
    @BindView(R.id.id_name_enter3)
    ImageView idNameEnter3;
    @BindView(R.id.rl_template)
    RelativeLayout rlTemplate;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    Button tvOk;
    @BindView(R.id.sv_screening)
    ScrollView svScreening;
    @BindView(R.id.activity_select_log)
    RelativeLayout activitySelectLog;
    private SelectLogAdapter selectLogAdapter;
    /**
     * Holds only the page last received, because each successful response replaces it; the scroll
     * listener compares the last visible position against its size.
     */
    private List<LogListEntity.ResInfoBean.ListRecorderBean> logList;
    /**
     * Comes from the intent, is passed to the adapter with every page, and is returned on confirm;
     * it is null if the caller put no LOGARR extra.
     */
    private ArrayList<Integer> selectList;
    private ArrayList<LogEntity> logEntitiesList;
    private AddPersonAdapter addPersonAdapter;
    /**
     * Sender filter: onActivityResult replaces it with the picked users, reset clears it, and
     * templateLog joins its ids.
     */
    private List<OaUserEntity> personList;
    /**
     * True while the filter panel is showing and the list is hidden.
     */
    private boolean isScreen = false;
    /**
     * Each screen starts on page 1; paging moves it on, and each filtered search resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Set only by templateLog's response: true when that page held exactly 10 entries.
     */
    private boolean hasMore = false;
    /**
     * Only ever set to true, after the first successful filtered search; from then on, scroll
     * paging calls templateLog instead of initData.
     */
    private boolean isTemplate = false;

    @Override
    public void initVariables() {
        // The cast is unchecked; getSerializableExtra gives null when the extra is absent.
        selectList = (ArrayList<Integer>) getIntent().getSerializableExtra(LOGARR);
        logEntitiesList = (ArrayList<LogEntity>) getIntent().getSerializableExtra(LOGENTITY);
        logList = new ArrayList<>();
        personList = new ArrayList<>();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_log);
        ButterKnife.bind(this);
        initRecyclerView();
        initListener();
    }

    private void initListener() {
        rlScreening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUI();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the lists under the same keys they arrived with, so the caller reads
                // them back the way it sent them.
                intent.putExtra(LOGARR, selectList);
                intent.putExtra(LOGENTITY, logEntitiesList);
                setResult(RESULT_OK, intent);
                finish();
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
                String startTime = tvStarttime.getText().toString();
                String endTime = tvEndtime.getText().toString();
                // Rejects a half-filled range, where exactly one date still shows the placeholder.
                // For example, a chosen start with the end still unset shows the end-date toast
                // and sends nothing.
                if ((!startTime.equals("请选择时间") && endTime.equals("请选择时间")) || (startTime.equals("请选择时间") && !endTime.equals("请选择时间"))) {
                    if (startTime.equals("请选择时间")) {
                        Toast.makeText(SelectLogActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SelectLogActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!startTime.equals("请选择时间") && !endTime.equals("请选择时间")) {
                        try {
                            // Parses with yyyy-MM-dd, the format showDatePop writes. A
                            // ParseException is only logged, and the search still goes ahead.
                            Date startDate = DateUtils.stringToDate(startTime, "yyyy-MM-dd");
                            Date endDate = DateUtils.stringToDate(endTime, "yyyy-MM-dd");
                            // before is strict, so equal start and end dates pass. An end earlier
                            // than the start stops here without any request.
                            if (endDate.before(startDate)) {
                                Toast.makeText(SelectLogActivity.this, "您选的时间好像不太对哦~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each new search restarts at page 1 before the request is built.
                    currentPage = 1;
                    templateLog();
                }
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        rvSelectlog.addOnScrollListener(new MyOnScrollListener());
    }

    /**
     * Flips between the list and the filter panel and swaps the arrow icon. templateLog also
     * reaches this through performClick to close the panel after a search.
     */
    private void changeUI() {
        if (isScreen) {
            rvSelectlog.setVisibility(View.VISIBLE);
            svScreening.setVisibility(View.GONE);
            ivArrows.setImageResource(R.mipmap.arrows_down);
            isScreen = false;
        } else {
            rvSelectlog.setVisibility(View.GONE);
            svScreening.setVisibility(View.VISIBLE);
            ivArrows.setImageResource(R.mipmap.arrows_upward);
            isScreen = true;
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The picked people are shown in a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAddperson.setLayoutManager(linearLayoutManager);
        addPersonAdapter = new AddPersonAdapter(this);
        rvAddperson.setAdapter(addPersonAdapter);


        rvSelectlog.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets logEntitiesList once here; each page reaches it later through setDate.
        selectLogAdapter = new SelectLogAdapter(this, logEntitiesList);
        rvSelectlog.setAdapter(selectLogAdapter);
    }

    @Override
    public void initData() {
        // Requests currentPage with no filters. It runs once at startup and again from the scroll
        // listener while isTemplate is false. The timeout is 10 * 60 * 1000 = 600000 ms.
        RequestParams requestParams = new RequestParams(Constant.GETLOGLIST);
        requestParams.setConnectTimeout(10 * 60 * 1000);
        requestParams.setMultipart(true);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("userType", "1");
        // getOaUser must be non-null here, or this line throws.
        requestParams.addBodyParameter("oaId", MyApplication.instance.getOaUser().getId() + "");
        requestParams.addBodyParameter("currentPage", currentPage + "");
        // SSOID goes on the query string only when a ticket key exists.
        if (MyApplication.instance.getTicketKey() != null) {
            requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                LogListEntity logListEntity = gson.fromJson(result, LogListEntity.class);
                // Only state 0 updates the list; any other state leaves the previous page showing.
                // Gson reads dates in yyyy-MM-dd HH:mm:ss.
                if (logListEntity.getState() == 0) {
                    // Replaces, rather than appends to, the held page before handing it and the
                    // selection to the adapter.
                    logList = logListEntity.getResInfo().getListRecorder();
                    selectLogAdapter.setDate(logList, selectList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the scroll listener's page increment so the next scroll retries the same
                // page; it never goes below 1.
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

    /**
     * Builds the same request as initData plus whichever filters are set, and on success switches
     * paging to this request.
     */
    private void templateLog() {
        StringBuilder personSB = new StringBuilder();
        // Joins the user ids with ';' and then drops the trailing one. For example, ids 3 and 7
        // give "3;7;" and then "3;7"; an empty list leaves the string empty and skips the
        // deletion.
        for (OaUserEntity oaUserEntity : personList) {
            personSB.append(oaUserEntity.getId())
                    .append(";");
        }
        if (!TextUtils.isEmpty(personSB.toString())) {
            personSB.deleteCharAt(personSB.toString().length() - 1);
        }
        // The label set by showTemplatePop maps to "0" or "1"; any other text leaves it empty.
        String workType = "";
        if (tvTemplate.getText().toString().equals("日报")) {
            workType = "0";
        } else if (tvTemplate.getText().toString().equals("周报")) {
            workType = "1";
        }
        String startTime = tvStarttime.getText().toString();
        String endTime = tvEndtime.getText().toString();
        RequestParams requestParams = new RequestParams(Constant.GETLOGLIST);
        requestParams.setConnectTimeout(10 * 60 * 1000);
        requestParams.setMultipart(true);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("userType", "1");
        requestParams.addBodyParameter("oaId", MyApplication.instance.getOaUser().getId() + "");
        requestParams.addBodyParameter("currentPage", currentPage + "");
        // Each optional filter is sent only when set; a field still showing its placeholder text
        // means no filter.
        if (personList.size() > 0) {
            requestParams.addBodyParameter("sendOaIds", personSB.toString());
        }
        if (!startTime.equals("请选择时间")) {
            requestParams.addBodyParameter("pubDate", startTime);
        }
        if (!endTime.equals("请选择时间")) {
            requestParams.addBodyParameter("endDate", endTime);
        }
        // workType is sent whenever the template label is not the placeholder. Because
        // showTemplatePop only ever sets the two labels, the value sent is then "0" or "1".
        if (!tvTemplate.getText().toString().equals("请选择")) {
            requestParams.addBodyParameter("workType", workType);
        }
        if (MyApplication.instance.getTicketKey() != null) {
            requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                LogListEntity logListEntity = gson.fromJson(result, LogListEntity.class);
                if (logListEntity.getState() == 0) {
                    // From now on, the scroll listener pages through this filtered request.
                    isTemplate = true;
                    if (isScreen) {
                        // performClick runs changeUI, which hides the filter panel and shows the
                        // results.
                        rlScreening.performClick();
                    }
                    logList = logListEntity.getResInfo().getListRecorder();
                    // A full page of 10 is taken to mean more may follow. For example, 10 entries
                    // sets it true and 7 entries sets it false, which stops paging.
                    hasMore = logList.size() == 10;
                    selectLogAdapter.setDate(logList, selectList);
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

    private void showDatePop(TextView textview) {
        // Opens on today's date, subtracting 1 from the month because the dialog takes 0-based
        // months. The chosen date is written into the given TextView as yyyy-MM-dd, the format the
        // OK button parses.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Adds 1 to the 0-based month and pads month and day to two digits; for example
                // March 5 gives "03-05".
                int trueMouth = month + 1;
                String monthStr = trueMouth > 9 ? ("" + trueMouth) : ("0" + trueMouth);
                String dayStr = day > 9 ? ("" + day) : ("0" + day);
                textview.setText(year + "-" + monthStr + "-" + dayStr);
            }
        }, com.belviro.android.oa.utils.DateUtils.getCurrentYear(),
                com.belviro.android.oa.utils.DateUtils.getCurrentMonth() - 1,
                com.belviro.android.oa.utils.DateUtils.getToday());
        datePickerDialog.show();
    }

    /**
     * Shows a popup at the bottom over svScreening. Daily or weekly writes the matching label into
     * tvTemplate, the label templateLog maps to workType, and every option dismisses the popup.
     */
    private void showTemplatePop() {
        View popView = View.inflate(this, R.layout.pop_template, null);
        TextView tvDaily = (TextView) popView.findViewById(R.id.tv_daily);
        TextView tvWeekly = (TextView) popView.findViewById(R.id.tv_weekly);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);

        PopupWindow popupWindow = PopupWindowUtils.popupWindowLoaction(svScreening, popView, this, Gravity.BOTTOM);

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

    /**
     * Restores the placeholder texts that the OK button and templateLog test, so the next search
     * sends no filters. It does not reload the list or change currentPage or isTemplate.
     */
    private void reset() {
        personList.clear();
        addPersonAdapter.setData(personList);
        tvStarttime.setText("请选择时间");
        tvEndtime.setText("请选择时间");
        tvTemplate.setText("请选择");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 1 is handled; its data must carry
        // "selectUsers".
        if (RESULT_OK == resultCode && requestCode == 1) {
            List<OaUserEntity> selectUsers = (List<OaUserEntity>) data.getSerializableExtra("selectUsers");
            // Keeps the returned list object itself, so reset later clears that same list.
            personList = selectUsers;
            addPersonAdapter.setData(selectUsers);
            // Scrolls the person strip to its end so the latest picks are in view.
            rvAddperson.scrollToPosition(personList.size());
        }
    }


    /**
     * Triggers when scrolling stops with the last held item visible and hasMore is set, then loads
     * the next page with whichever request produced the list. For example, with 10 items and
     * position 9 visible, page 1 becomes page 2.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == logList.size() - 1) {
                if (hasMore) {
                    currentPage++;
                    if (isTemplate) {
                        templateLog();
                    } else {
                        initData();
                    }
                }

            }
        }
    }
}
