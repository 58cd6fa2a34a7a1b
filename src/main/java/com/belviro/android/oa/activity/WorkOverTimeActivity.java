/*
 * Collects an overtime request (reason, start and end time, approvers) and posts it to the OA
 * server. The start and end pickers share one popup, built by showTimePop from weekList, hourArr
 * and minuteArr, and each write it as a "yyyy-MM-dd HH:mm" string. Once both ends are set,
 * calcTime asks the server for the length and writes it into osiTotalDays. commit refuses to send
 * until every field, including that server-computed length, is filled. Approvers come back one at
 * a time from CompanyStructActivity through onActivityResult and are kept newest-first in
 * peopleList.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.network.UrlConstants;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.oa.adapter.ApprovePeopleAdapter;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.TimeEntity;
import com.belviro.android.oa.utils.YPDateUtils;
import com.belviro.android.oa.view.CusPickerView;
import com.belviro.android.oa.view.OaSelectItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加班
 */
public class WorkOverTimeActivity extends OABaseActivity {

    /**
     * Built once, when the class loads, from MyApplication.OA_HOST.
     */
    private static final String URL_COMMIT = MyApplication.OA_HOST+"/saveOvertime.do";
    /**
     * Request code for the approver picker; onActivityResult only handles results carrying this
     * code.
     */
    private static final int RESULT_APPROVE = 1;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.rl_delete)
    RelativeLayout rlDelete;
    @BindView(R.id.rl_remind)
    RelativeLayout rlRemind;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.ed_leave_reason)
    EditText edLeaveReason;
    @BindView(R.id.osi_start_time)
    OaSelectItem osiStartTime;
    @BindView(R.id.osi_end_time)
    OaSelectItem osiEndTime;
    @BindView(R.id.osi_total_days)
    OaSelectItem osiTotalDays;
    @BindView(R.id.rc_people)
    RecyclerView rcPeople;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.rv_parent)
    ScrollView rvParent;
    private ApprovePeopleAdapter peopleAdapter;
    private ArrayList<OaUserEntity> peopleList;
    private ArrayList<String> weekList;
    /**
     * Two-digit strings so the assembled time matches the "HH" in "yyyy-MM-dd HH:mm"; the picker
     * lists them starting at 22 and wrapping through midnight.
     */
    String[] hourArr = new String[]{"22", "23", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21"};
    /**
     * Only whole and half hours can be picked.
     */
    String[] minuteArr = new String[]{"30", "00"};

    @Override
    public void initVariables() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.work_overtime);
        ButterKnife.bind(this);
        tvTop.setText("加班");
        // Starts blank; commit rejects a blank length, so nothing can be submitted until calcTime
        // succeeds.
        osiTotalDays.setValue("");
        osiTotalDays.setImgVisiable(false);
        initListener();
        initPeopleRecyclerView();
        initWeekList();
    }

    /**
     * Builds 119 day labels running from 59 days before today to 59 days after. The calendar
     * starts 60 days back and each pass first adds a day, so entry i is today plus (i - 60) days,
     * and i == 60 becomes "今天". Days in the current year get "MM月dd日 <weekday>"; others get a
     * "yyyy年" prefix, which the OK handler in showTimePop relies on to recover the year.
     */
    private void initWeekList() {
        weekList = new ArrayList<>();
        Calendar nowC = Calendar.getInstance();
        int nowYear = nowC.get(Calendar.YEAR);
        nowC.add(Calendar.DAY_OF_MONTH, -60);
        for (int i = 1; i < 120; i++) {
            nowC.add(Calendar.DAY_OF_MONTH, 1);
            if (i == 60) {
                weekList.add("今天");
            } else {
                String format;
                Date time = nowC.getTime();
                if (nowC.get(Calendar.YEAR) == nowYear) {
                    format = new SimpleDateFormat("MM月dd日").format(time);
                } else {
                    format = new SimpleDateFormat("yyyy年MM月dd日").format(time);
                }
                String date = format + " " + YPDateUtils.getWeek(time);
                weekList.add(date);
            }
        }
    }

    private void initListener() {
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the reminder banner for this screen only.
                rlRemind.setVisibility(View.GONE);
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        osiStartTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showTimePop(osiStartTime);
            }
        });
        osiEndTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showTimePop(osiEndTime);
            }
        });
        btCommit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commit();
            }
        });
    }

    /**
     * Checks run in order, and only the first failing one shows a toast. A time item still reading
     * "请选择" counts as unset.
     */
    private void commit() {
        if (TextUtils.isEmpty(edLeaveReason.getText().toString())) {
            Toast.makeText(mContext, "请输入加班事由", Toast.LENGTH_SHORT).show();
        } else if ("请选择".equals(osiStartTime.getValue())) {
            Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
        } else if ("请选择".equals(osiEndTime.getValue())) {
            Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(osiTotalDays.getValue())) {
            Toast.makeText(mContext, "请重新选择加班时间", Toast.LENGTH_SHORT).show();
        } else if (peopleList.isEmpty()) {
            Toast.makeText(mContext, "请选择审批人", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("cause", edLeaveReason.getText().toString());
            hashMap.put("start", osiStartTime.getValue());
            hashMap.put("end", osiEndTime.getValue());
            // Keeps only the number in front of "小", so a displayed "3.5小时" is sent as "3.5".
            hashMap.put("timeLength", osiTotalDays.getValue().split("小")[0]);
            hashMap.put("approvers", getPeopleListStr());
            // SSOID is added only when a ticket key exists; otherwise the request goes without it.
            if (MyApplication.instance.getTicketKey() != null) {
                hashMap.put("SSOID", MyApplication.instance.getTicketKey());
            }

            HttpManager.getInstance().post(URL_COMMIT, hashMap, new BaseCallBack<MallBaseData>() {
                @Override
                public void onFailure(int code, Exception e) {
                    Toast.makeText(mContext, "服务器忙,请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(MallBaseData handsEntity) {

                    // State 0 means the server accepted the request, and the screen closes. Any
                    // other state shows the server's message and keeps the form open for another
                    // try.
                    if (handsEntity.getState() == 0) {
                        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, handsEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Serializes approvers as a JSON object whose keys count from 1, walking peopleList backwards.
     * New picks are inserted at index 0, so reversing restores the order they were chosen. For
     * example, picking A then B leaves [B, A] and yields {"1":A.id,"2":B.id}.
     */
    private String getPeopleListStr() {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < peopleList.size(); i++) {
            map.put(i + 1, peopleList.get(peopleList.size() - i - 1).getId());
        }
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * Opens the bottom day/hour/minute picker for either time item. On OK it rebuilds a
     * "yyyy-MM-dd HH:mm" string, checks it against the other end, and only then stores it in
     * targetView.
     */
    private void showTimePop(OaSelectItem targetView) {
        View view = View.inflate(this, R.layout.pop_buka_time, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        CusPickerView cpv_week = view.findViewById(R.id.cpv_week);
        CusPickerView cpv_hour = view.findViewById(R.id.cpv_hour);
        CusPickerView cpv_minute = view.findViewById(R.id.cpv_minute);
        cpv_hour.setData(new ArrayList<>(Arrays.asList(hourArr)));
        cpv_minute.setData(new ArrayList<>(Arrays.asList(minuteArr)));
        cpv_week.setData(weekList);
        PopupWindow popupWindow = PopupWindowUtils.popupWindowLoaction(rvParent, view, this, Gravity.BOTTOM);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StringBuilder stringBuilder = new StringBuilder();
                String week = cpv_week.getSelectVaule();
                // A label with a year is split at "年": the year goes into the result and the rest
                // ("MM月dd日 <weekday>") is parsed as usual.
                if (week.contains("年")) {
                    String[] yearSplit = week.split("年");
                    week = yearSplit[1];
                    stringBuilder.append(yearSplit[0]).append("-");
                } else {
                    // Labels without a year were built for the current year, so the current year
                    // is used.
                    stringBuilder.append(Calendar.getInstance().get(Calendar.YEAR)).append("-");
                }
                if (week.equals("今天")) {
                    // The trailing space in the pattern separates the date from the time appended
                    // below.
                    stringBuilder.append(YPDateUtils.getDateStringfromDate(new Date(), "MM-dd "));
                } else {
                    String[] split = week.split(" ");
                    // "MM月dd日" becomes "MM-dd ", with "日" turned into the space before the hour.
                    stringBuilder.append(split[0].replace("月", "-").replace("日", " "));
                }
                stringBuilder.append(cpv_hour.getSelectVaule())
                        .append(":")
                        .append(cpv_minute.getSelectVaule());

                Date thisDate = YPDateUtils.getDatefromDateString(stringBuilder.toString(), "yyyy-MM-dd HH:mm");
                // The title tells which end is being edited.
                if ("开始时间".equals(targetView.getTitle())) {
                    String endDateString = osiEndTime.getValue();
                    Date endDate = YPDateUtils.getDatefromDateString(endDateString, "yyyy-MM-dd HH:mm");
                    // If the end does not parse (null), the start is stored with no check and no
                    // length request. A start after the end returns early, leaving the popup open
                    // and the old value in place.
                    if (endDate != null && thisDate.after(endDate)) {
                        Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (endDate != null) {
                        // The length request goes out before the new value is stored; its reply
                        // fills osiTotalDays asynchronously.
                        calcTime(stringBuilder.toString(), endDateString);
                    }
                } else {
                    String startDateString = osiStartTime.getValue();
                    Date startDate = YPDateUtils.getDatefromDateString(startDateString, "yyyy-MM-dd HH:mm");
                    // Mirror of the start-time branch: an end before the start is refused and the
                    // popup stays open.
                    if (startDate != null && thisDate.before(startDate)) {
                        Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (startDate != null) {
                        calcTime(startDateString, stringBuilder.toString());
                    }
                }
                // Reached only when the order check passed or the other end was unset.
                targetView.setValue(stringBuilder.toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 由服务器计算加班时长并显示
     *
     * @param startDateStr 开始时间
     * @param endDateStr   结束时间
     */
    private void calcTime(String startDateStr, String endDateStr) {
        // The server does the length calculation. Any failure or non-zero state blanks
        // osiTotalDays, which makes commit ask for the times again.
        HashMap<String, String> params = new HashMap();
        params.put("start", startDateStr);
        params.put("end", endDateStr);
        HttpManager.getInstance().post(UrlConstants.CALCTIME, params, new BaseCallBack<TimeEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                osiTotalDays.setValue("");
            }

            @Override
            public void onSuccess(TimeEntity entity) {
                if (entity.getState() == 0) {
                    osiTotalDays.setValue(entity.getResInfo().getTimeLength() + "小时");
                } else {
                    Toast.makeText(mContext, entity.getStateInfo(), Toast.LENGTH_SHORT).show();
                    osiTotalDays.setValue("");
                }
            }
        });


    }

    /**
     * peopleList starts empty, and the adapter is given the same list object, so inserts made in
     * onActivityResult appear once notifyItemInserted is called.
     */
    private void initPeopleRecyclerView() {
        peopleList = new ArrayList<>();
        OaUserEntity addEntity = new OaUserEntity();
        addEntity.setPicType(1);

        rcPeople.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        peopleAdapter = new ApprovePeopleAdapter(this, peopleList);
        rcPeople.setAdapter(peopleAdapter);
        // Clicking any item, whatever entity it carries, opens the approver picker again.
        peopleAdapter.setOnItemClickListener(new ApprovePeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OaUserEntity entity) {
                getApprovePeople();
            }
        });
    }

    private void getApprovePeople() {
        Intent intent = new Intent(this, CompanyStructActivity.class);
        intent.putExtra("type", 1);
        // The current selection goes along so the picker can see who is already chosen; type 1 is
        // passed as the mode.
        intent.putExtra("selectedUserList", peopleList);
        startActivityForResult(intent, RESULT_APPROVE);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_APPROVE:
                OaUserEntity oaUserEntity = (OaUserEntity) data.getSerializableExtra("selectUser");
                // Index 0 keeps the list newest-first; getPeopleListStr reverses it when sending.
                peopleList.add(0, oaUserEntity);
                peopleAdapter.notifyItemInserted(0);
                break;
        }
    }
}
