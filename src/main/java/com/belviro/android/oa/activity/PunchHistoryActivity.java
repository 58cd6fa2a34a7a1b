/*
 * Shows a monthly calendar of punch records for the team rule carried by the launching intent. On
 * start and on each month change, it posts the year, a 1-based month and the rule id to the
 * clock-recorder endpoint. The reply reaches onReceiveMsg under request code 1, which caches the
 * month's records in listRecorder and marks abnormal days on the calendar. Tapping a day, or any
 * reload, runs setSimpleDayInfo, which finds that day's record, sets the text and colour of the
 * arrival and departure rows, and passes the record's outing, overtime and leave lists to the
 * adapter. Tapping an adapter item fetches its approval detail and opens ExamineDetailActivity.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.network.UrlConstants;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.adapter.PunchHistoryAdapter;
import com.belviro.android.oa.entity.ApplicationResultVo;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.entity.ExamineInfoEntity;
import com.belviro.android.oa.entity.OutRecordersEntity;
import com.belviro.android.oa.entity.OverTimeResultEntity;
import com.belviro.android.oa.entity.PunchHistoryEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.entity.RecorderEntity;
import com.belviro.android.oa.utils.DateUtils;
import com.belviro.android.oa.view.MonthDateView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 打卡明细界面
 */
public class PunchHistoryActivity extends OABaseActivity {
    @BindView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @BindView(R.id.monthDateView)
    MonthDateView monthDateView;
    @BindView(R.id.tv_come)
    TextView tvCome;
    @BindView(R.id.tv_come_card)
    TextView tvComeCard;
    @BindView(R.id.tv_come_time)
    TextView tvComeTime;
    @BindView(R.id.rl_calendar_come)
    RelativeLayout rlCalendarCome;
    @BindView(R.id.tv_away)
    TextView tvAway;
    @BindView(R.id.tv_away_card)
    TextView tvAwayCard;
    @BindView(R.id.tv_away_time)
    TextView tvAwayTime;
    @BindView(R.id.rl_calendar_away)
    RelativeLayout rlCalendarAway;
    @BindView(R.id.lv_calendar_show)
    ListView lvCalendarShow;
    @BindView(R.id.sc_calendar)
    ScrollView myScrollView;

    /**
     * This extra is required: initView reads its team rule without a null check.
     */
    private PunchStartResEntity startInfoEntity;
    private String ClockStartTime;//上班时间
    private String ClockEndTime;//下班时间
    private Calendar calendar;
    /**
     * Holds the records of the month last loaded, and is null after a failed load, so every day
     * then renders as having no record.
     */
    private List<RecorderEntity> listRecorder;
    private PunchHistoryAdapter historyAdapter;
    /**
     * Grey is used for muted rows and for the card text of normal punches, near-black for the
     * label of a normal punch.
     */
    int colorGray = Color.parseColor("#c1c1c1");
    int colorNormal =  Color.parseColor("#080000");

    @Override
    public void initVariables() {
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_punch_history);
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        startInfoEntity = (PunchStartResEntity) getIntent().getSerializableExtra("startInfoEntity");
        ClockStartTime = DateUtils.getClockTime(startInfoEntity.getTeamRule().getClockStartTime());
        ClockEndTime = DateUtils.getClockTime(startInfoEntity.getTeamRule().getClockEndTime());
        // Declared final so the month-change listener can capture it for every later reload.
        final int ruleId = startInfoEntity.getTeamRule().getId();
        myTitleBar.setLeftTvVisable(false);
        myTitleBar.setRightTvVisable(false);
        myTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myTitleBar.setRightVisable(false);
        monthDateView.setTextView(myTitleBar.getTitleTextView());
        monthDateView.setmDayColor(Color.WHITE);
        monthDateView.setmSelectDayColor(Color.BLACK);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                setSimpleDayInfo(monthDateView.getmSelDay());
            }
        });
        monthDateView.setMonthChageListener(new MonthDateView.MonthChageListener() {
            @Override
            public void onMonthChaged(int year, int month, int day) {
                // The calendar's month is 0-based, as isToday also assumes, so adding 1 sends 1 to
                // 12; for example, 0 is sent as month 1.
                getInfoFromNet(year, month + 1, ruleId);
            }
        });
        historyAdapter = new PunchHistoryAdapter(mContext);
        historyAdapter.setOnItemClickListener(detailClickListener);
        lvCalendarShow.setAdapter(historyAdapter);
        // Kept hidden until displayInfos shows it after the first successful load; if that load
        // fails, it stays hidden.
        myScrollView.setVisibility(View.GONE);
        myScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving, ancestors are asked not to intercept, so this
                // scroll view keeps the gesture; lifting the finger releases that request.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    myScrollView.requestDisallowInterceptTouchEvent(false);//如果滑动到底要继续滚动请去掉
                } else {
                    myScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the scroll view's own handling.
                return false;
            }
        });
        //历史显示
        calendar = Calendar.getInstance();
        tvComeTime.setText(ClockStartTime);
        tvAwayTime.setText(ClockEndTime);
        // The first load uses the month the calendar shows at start, which goes through the same
        // path as a month change.
        getInfoFromNet(monthDateView.getmSelYear(), monthDateView.getmSelMonth() + 1, ruleId);
    }

    @Override
    public void initData() {

    }

    private void getInfoFromNet(int year, int month, int teamRuleId) {
        showLoadingPop("");
        RequestParams params = new RequestParams(MyApplication.OA_HOST + "/clock_recorder/get.do");
        params.addBodyParameter("year", year + "");
        params.addBodyParameter("month", month + "");
        params.addBodyParameter("teamRuleId", teamRuleId + "");

        // Request code 1 ties the reply to the matching case in onReceiveMsg, where it arrives
        // parsed as PunchHistoryEntity.
        PostEntity postEntity = new PostEntity(this, 1, PunchHistoryEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int what) {
        // The popup is hidden before the switch, so a reply with any code dismisses it.
        hindLoadingPop();
        switch (what) {
            case 1://返回的信息
                PunchHistoryEntity punchHistoryEntity = ((PunchHistoryEntity) t);
                // State 0 means success; any other state shows the server's message and clears the
                // previous records and marks.
                if (punchHistoryEntity.getState() == 0) {
                    displayInfos(punchHistoryEntity);
                } else {
                    ToastTools.show(mContext, punchHistoryEntity.getStateInfo());
                    // Clearing the cached records and the calendar marks, then re-rendering the
                    // selected day, stops the previous month's data from showing under the new
                    // month.
                    listRecorder = null;
                    monthDateView.setDaysHasThingList(new ArrayList<Integer>());
                    monthDateView.invalidate();
                    setSimpleDayInfo(monthDateView.getmSelDay());
                }
                break;
        }
    }

    private void displayInfos(PunchHistoryEntity punchHistoryEntity) {
        //在日历中标出数据有异常的那些日期
        List<Integer> listRedPoint = new ArrayList<>();
        // The reply's record list may be null; an empty list makes the loop below mark nothing and
        // lets setSimpleDayInfo search safely.
        listRecorder = punchHistoryEntity.getResInfo().getListRecorder();
        if (listRecorder == null) listRecorder = new ArrayList<>();
        for (RecorderEntity recorderBean : listRecorder) {
            String yearMonthDayStr = recorderBean.getYearMonthDay();
            // The day is the number after the last hyphen, so a value ending in "-07" gives 7; a
            // value with no such number makes parseInt throw.
            int lastContent = Integer.parseInt(yearMonthDayStr.substring(yearMonthDayStr.lastIndexOf("-") + 1));
            // Day 0 is skipped, only abnormal records are marked, and the contains check adds each
            // day once even when several records share it.
            if (0 != lastContent && recorderBean.isIfUnusual() && !listRedPoint.contains(lastContent)) {
                listRedPoint.add(lastContent);
            }
        }
        monthDateView.setDaysHasThingList(listRedPoint);
        monthDateView.invalidate();
        //显示所选日期的信息
        myScrollView.setVisibility(View.VISIBLE);
        setSimpleDayInfo(monthDateView.getmSelDay());
    }

    private boolean isToday() {
        // Compares the calendar selection with the current date, adding 1 because the calendar's
        // month is 0-based.
        return monthDateView.getmSelYear() == DateUtils.getCurrentYear() && monthDateView.getmSelMonth() + 1 == DateUtils.getCurrentMonth() && monthDateView.getmSelDay() == DateUtils.getToday();
    }

    /**
     * Only the day part is compared, since listRecorder holds a single month; the first record for
     * the selected day wins.
     */
    private void setSimpleDayInfo(int selectDay) {
        RecorderEntity recorderEntity = null;
        if (listRecorder != null) {
            for (RecorderEntity recorderBean : listRecorder) {
                String yearMonthDayStr = recorderBean.getYearMonthDay();
                int dataLastDay = Integer.parseInt(yearMonthDayStr.substring(yearMonthDayStr.lastIndexOf("-") + 1));
                if (selectDay == dataLastDay) {
                    recorderEntity = recorderBean;
                    break;
                }
            }
        }
        String comeTvContentStr = "";
        String awayTvContentStr = "";
        boolean isToday = isToday();
        // With no record, both rows are greyed, both cards hidden and the adapter's lists cleared.
        if (recorderEntity == null)//该日没有记录
        {
            punchComeGray();
            punchAwayGray();
            tvComeCard.setVisibility(View.GONE);
            tvAwayCard.setVisibility(View.GONE);
            notifyAdapter(null);//显示外出，调休等。
        } else//该日有记录
        {
            String clockTime = "";
            String awayClockTime = "";
            if (recorderEntity.getFirstClockTime() != null) {
                clockTime = DateUtils.strTimeToShortestTime(recorderEntity.getFirstClockTime());
            }
            if (recorderEntity.getLastClockTime() != null) {
                awayClockTime = DateUtils.strTimeToShortestTime(recorderEntity.getLastClockTime());
            }

            // Within each row, a fill-in punch overrides the real one; otherwise a positive late
            // or early-leave count turns the row red. In this branch, a missing punch greys the
            // row and hides its card.
            if (!recorderEntity.isIfUnusual())//打卡无异常
            {
                if (recorderEntity.getInFillClockTime() != null) {
                    tvComeColorSet(true);
                    comeTvContentStr = getFillClockString(recorderEntity.getInFillClockTime());
                } else if (recorderEntity.getFirstClockTime() != null) {
                    // Zero missed seconds counts as on time; for example, 0 shows "上班打卡" in grey
                    // and 60 shows "迟到打卡" in red.
                    if (recorderEntity.getLateMissSeconds() <= 0) {
                        tvComeColorSet(true);
                        comeTvContentStr = "上班打卡" + clockTime;
                    } else {
                        tvComeColorSet(false);
                        comeTvContentStr = "迟到打卡" + clockTime;
                    }
                } else {
                    punchComeGray();
                    tvComeCard.setVisibility(View.GONE);
                }


                if (recorderEntity.getOutFillClockTime() != null) {
                    tvAwayColorSet(true);
                    awayTvContentStr = getFillClockString(recorderEntity.getOutFillClockTime());
                } else if (recorderEntity.getLastClockTime() != null) {
                    if (recorderEntity.getLeaveEarlyMissSeconds() <= 0) {
                        tvAwayColorSet(true);
                        awayTvContentStr = "下班打卡" + awayClockTime;
                    } else {
                        tvAwayColorSet(false);
                        awayTvContentStr = "早退打卡" + awayClockTime;
                    }
                } else {
                    punchAwayGray();
                    tvAwayCard.setVisibility(View.GONE);
                }


            } else if (recorderEntity.isIfUnusual())//打卡有异常，迟到早退，未打卡
            {
                if (recorderEntity.getInFillClockTime() != null) {
                    tvComeColorSet(true);
                    comeTvContentStr = getFillClockString(recorderEntity.getInFillClockTime());
                } else if (recorderEntity.getFirstClockTime() != null) {
                    if (recorderEntity.getLateMissSeconds() <= 0) {
                        tvComeColorSet(true);
                        comeTvContentStr = "上班打卡" + clockTime;
                    } else {
                        tvComeColorSet(false);
                        comeTvContentStr = "迟到打卡" + clockTime;
                    }
                } else if (isToday && recorderEntity.getLastClockTime() == null)
                {
                    punchComeGray();
                    tvComeCard.setVisibility(View.GONE);
                } else {
                    tvComeColorSet(false);
                    comeTvContentStr = "未打卡";
                }


                if (recorderEntity.getOutFillClockTime() != null) {
                    tvAwayColorSet(true);
                    awayTvContentStr = getFillClockString(recorderEntity.getOutFillClockTime());
                } else if (recorderEntity.getLastClockTime() != null) {
                    if (recorderEntity.getLeaveEarlyMissSeconds() <= 0) {
                        tvAwayColorSet(true);
                        awayTvContentStr = "下班打卡" + awayClockTime;
                    } else {
                        tvAwayColorSet(false);
                        awayTvContentStr = "早退打卡" + awayClockTime;
                    }
                } else if (isToday) {
                    punchAwayGray();
                    tvAwayCard.setVisibility(View.GONE);
                } else {
                    tvAwayColorSet(false);
                    awayTvContentStr = "未打卡";
                }
            }
            //到最后赋值
            tvComeCard.setText(comeTvContentStr);
            tvAwayCard.setText(awayTvContentStr);
            notifyAdapter(recorderEntity);
        }
    }

    private String getFillClockString(String inFillClockTime) {
        // Prefixes the shortened fill-in time with "已补卡", the same form the rows use for real
        // punches.
        return "已补卡" + DateUtils.strTimeToShortestTime(inFillClockTime);
    }

    /**
     * A null record clears all three lists, which is how a day without records empties the detail
     * list.
     */
    private void notifyAdapter(RecorderEntity recorderEntity) {
        List<OutRecordersEntity> outRecordersBeans = null;//外出
        List<OverTimeResultEntity> OverTimeResultVos = null;//加班
        List<ApplicationResultVo> holidayResVosBeans = null;//调休请假
        if (recorderEntity != null) {
            outRecordersBeans = recorderEntity.getOutRecorders();
            OverTimeResultVos = recorderEntity.getOverTimeResultVos();
            holidayResVosBeans = recorderEntity.getApplicationResultVos();
        }
        historyAdapter.setOutList(outRecordersBeans);
        historyAdapter.setOverList(OverTimeResultVos);
        historyAdapter.setApplicationList(holidayResVosBeans);
        ViewGroup.LayoutParams layoutParams = lvCalendarShow.getLayoutParams();
        // The list is sized to the adapter's total height, converted from dp, so every row shows
        // inside the scroll view instead of the list scrolling by itself.
        layoutParams.height = DiPUtils.dip2px(mContext, historyAdapter.getHeighSum());
        lvCalendarShow.setLayoutParams(layoutParams);
        historyAdapter.notifyDataSetChanged();
        // Scrolls back to the top, so each newly selected day starts at its first row.
        myScrollView.smoothScrollTo(0, 0);
    }



    /**
     * Greys the arrival label and card and also both shift-time labels; punchAwayGray does the
     * same for departure, and the two are called together for an empty day.
     */
    private void punchComeGray() {
        tvComeCard.setTextColor(colorGray);
        tvComeTime.setTextColor(colorGray);
        tvAwayTime.setTextColor(colorGray);
        tvCome.setTextColor(colorGray);
    }

    private void punchAwayGray() {
        tvAwayCard.setTextColor(colorGray);
        tvComeTime.setTextColor(colorGray);
        tvAwayTime.setTextColor(colorGray);
        tvAway.setTextColor(colorGray);
    }

    /**
     * Also makes the card visible: a normal punch gets a grey card and a dark label, while a late
     * punch or a missed arrival turns both red.
     */
    private void tvComeColorSet(boolean isNormal) {//当前是否正常打卡
        tvComeCard.setVisibility(View.VISIBLE);
        if (isNormal) {
            tvComeCard.setTextColor(colorGray);
            tvCome.setTextColor(colorNormal);
        } else {
            tvComeCard.setTextColor(Color.RED);
            tvCome.setTextColor(Color.RED);
        }
    }


    private void tvAwayColorSet(boolean isNormal) {//当前是否正常打卡
        tvAwayCard.setVisibility(View.VISIBLE);
        if (isNormal) {
            tvAwayCard.setTextColor(colorGray);
            tvAway.setTextColor(colorNormal);
        } else {
            tvAwayCard.setTextColor(Color.RED);
            tvAway.setTextColor(Color.RED);
        }
    }

    /**
     * 请假、加班、出差、申请点击事件
     */
    private PunchHistoryAdapter.OnDetailClickListener detailClickListener = new PunchHistoryAdapter.OnDetailClickListener() {

        @Override
        public void onOverItemClick(int ruleOverTimeId) {
            showLoadingPop("");
            jump2ExaminePage(3, ruleOverTimeId);
        }

        @Override
        public void onApplicationClick(int id, int type) {
            showLoadingPop("");
            jump2ExaminePage(type, id);
        }
    };

    /**
     * 跳转到审核页面
     */
    private void jump2ExaminePage(int type, int due) {
        // Both values are sent as strings, and the id goes out under "applicationId" whatever the
        // type.
        HashMap pramas = new HashMap<>();
        pramas.put("applicationId", due + "");
        pramas.put("type", type + "");
        HttpManager.getInstance().post(UrlConstants.GET_EXAMINEINFO, pramas, new BaseCallBack<ExamineInfoEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                hindLoadingPop();
                ToastTools.show(mContext, "网络异常!");
            }

            @Override
            public void onSuccess(ExamineInfoEntity t) {
                hindLoadingPop();
                // A non-zero state only dismisses the popup, so the detail screen does not open
                // and no message is shown.
                if (t.getState() == 0) {
                    ExamineInfo examineInfo = t.getResInfo().getExamineInfo();
                    Intent intent = new Intent(mContext, ExamineDetailActivity.class);
                    intent.putExtra("examineInfo", examineInfo);
                    // classify 1 tells the examine screen it was opened from the punch history,
                    // with type fixed at 0.
                    intent.putExtra("type", 0);
                    intent.putExtra("classify", 1);//这是在打卡明细中跳转
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
