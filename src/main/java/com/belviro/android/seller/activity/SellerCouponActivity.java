/*
 * Shows a seller's coupons on two swipeable pages, one holding a UsingFragment and one an
 * OverdueFragment, and lets the seller add a coupon through a popup form. The two tab labels and
 * the underline views beneath them are kept in step with the pager, both when the user swipes
 * (onPageSelected) and when a label is tapped (onClick). The "添加" text in the title bar opens the
 * popup. Its fields are checked locally for emptiness, name length, amount and count ranges, and
 * through dateCompare for dates. Only then is a multipart POST sent, tagged with status 0.
 * onReceiveMsg(Object, int) handles that status: on success it reloads the using-coupon page
 * through UsingFragment's static reference and closes the popup. year, month and day hold the date
 * read in onCreate and serve as the form's default dates, the pickers' starting point and the
 * "today" that dateCompare checks against.
 */
package com.belviro.android.seller.activity;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Arith;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.seller.fragment.OverdueFragment;
import com.belviro.android.seller.fragment.UsingFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 卖家优惠券
 */
public class SellerCouponActivity extends FragmentActivity implements View.OnClickListener, JsonInterface {

    /**
     * Pager holding the two coupon fragments, index 0 for using and 1 for overdue.
     */
    private ViewPager mViewPager;
    private TextView mShopText;
    private TextView mGoodsText;
    private LinearLayout mBack;
    private List<Fragment> mFragmentsList;
    private FragmentPagerAdapter mAdapter;
    private TextView mTopText;
    private Fragment usingFragment;
    private Fragment overdueFragment;
    /**
     * Kept in a field so onReceiveMsg can dismiss the form after a successful add.
     */
    private PopupWindow popupWindow;
    /**
     * Underline markers under the two tab labels; the handlers show exactly one of them, the one
     * under the selected page.
     */
    private View leftView;
    private View rightView;
    private int year;
    private int month;
    private int day;
    private TextView rightTopText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_coupon);
        initView();
        initEvent();
        // The three date fields are read once here; the popup, the pickers and dateCompare all
        // reuse them.
        Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        year = dateAndTime.get(Calendar.YEAR);
        month = dateAndTime.get(Calendar.MONTH);    //获取的月份比实际月份少一月
        day = dateAndTime.get(Calendar.DAY_OF_MONTH);
        // Highlights the first tab and its underline to match the pager's initial item 0.
        mShopText.setTextColor(getResources().getColor(R.color.mall_bg));
        leftView.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(0);
    }

    private void initEvent() {
        mShopText.setOnClickListener(this);
        mGoodsText.setOnClickListener(this);
        rightTopText.setOnClickListener(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.my_view_page);
        mShopText = (TextView) findViewById(R.id.name_shop);
        mGoodsText = (TextView) findViewById(R.id.name_goods);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mTopText = (TextView) findViewById(R.id.top_tv);
        rightTopText = (TextView) findViewById(R.id.top_iv_right3);
        rightTopText.setVisibility(View.VISIBLE);
        rightTopText.setText("添加");
        mTopText.setText("优惠券");
        leftView = findViewById(R.id.line_left);
        rightView = findViewById(R.id.line_right);

        mFragmentsList = new ArrayList<Fragment>();
        //实例化
        usingFragment = new UsingFragment();
        overdueFragment = new OverdueFragment();

        mFragmentsList.add(usingFragment);
        mFragmentsList.add(overdueFragment);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 2, which matches the two fragments added to mFragmentsList above.
                return 2;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Applies the same label colours and underline as onClick, so a swipe and a tap
                // leave the header looking the same.
                if (position == 0) {
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.mall_bg));
                    mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mViewPager.setCurrentItem(0);

                } else if (1 == position) {
                    rightView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mGoodsText.setTextColor(getResources().getColor(R.color.mall_bg));
                    mViewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addCouponPop() {
        // Inflated without a parent; the popup created below sizes it with wrap_content.
        View view = LayoutInflater.from(this).inflate(R.layout.seller_coupon_add_pop_layout, null);
        final EditText editName = (EditText) view.findViewById(R.id.edit_name);
        final EditText editMoney = (EditText) view.findViewById(R.id.edit_money);
        final EditText editOver = (EditText) view.findViewById(R.id.edit_over);
        final EditText editCount = (EditText) view.findViewById(R.id.edit_count);
        final TextView startDate = (TextView) view.findViewById(R.id.start_time);
        final TextView endDate = (TextView) view.findViewById(R.id.end_time);

        Arith.setPricePoint(editMoney);
        Arith.setPricePoint(editOver);

        // Zero-pads month and day so the default text is yyyy-MM-dd; a month field of 2 (Calendar
        // counts from 0) and a day of 5 give the suffix "-03-05". dateCompare relies on this
        // padded form.
        if (day < 10) {
            if ((month + 1) < 10) {
                startDate.setText(year + "-0" + (month + 1) + "-0" + day);
                endDate.setText(year + "-0" + (month + 1) + "-0" + day);
            } else {
                startDate.setText(year + "-" + (month + 1) + "-0" + day);
                endDate.setText(year + "-" + (month + 1) + "-0" + day);
            }
        } else {
            if ((month + 1) < 10) {
                startDate.setText(year + "-0" + (month + 1) + "-" + day);
                endDate.setText(year + "-0" + (month + 1) + "-" + day);
            } else {
                startDate.setText(year + "-" + (month + 1) + "-" + day);
                endDate.setText(year + "-" + (month + 1) + "-" + day);
            }

        }

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored date each time, not at a date chosen earlier in
                // the dialog.
                new DatePickerDialog(SellerCouponActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Besides filling the field, this sets the activity's title to the
                        // unpadded chosen date.
                        setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        if (dayOfMonth > 0 && dayOfMonth < 10) {
                            if ((monthOfYear + 1) < 10) {
                                startDate.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            } else {
                                startDate.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            }

                        } else {
                            if ((monthOfYear + 1) < 10) {
                                startDate.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            } else {
                                startDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }

                        }
                    }
                }, year, month, day).show();
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SellerCouponActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // Same padding rule as the start date, so both fields stay in the
                        // yyyy-MM-dd form that dateCompare parses.
                        if (dayOfMonth < 10) {
                            if ((monthOfYear + 1) < 10) {
                                endDate.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            } else {
                                endDate.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            }
                        } else {
                            if ((monthOfYear + 1) < 10) {
                                endDate.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            } else {
                                endDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }

                    }
                }, year, month, day).show();
            }
        });

        Button submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four text inputs must be non-empty; otherwise the toast in the outer else is
                // shown.
                if (!"".equals(editName.getText().toString()) && !"".equals(editMoney.getText().toString())
                        && !"".equals(editOver.getText().toString()) && !"".equals(editCount.getText().toString())) {
                    if (!"".equals(startDate.getText().toString()) && !"".equals(endDate.getText().toString())) {

                        String strName = editName.getText().toString();

                        // length() counts UTF-16 units, so a name of 10 Chinese characters passes
                        // and 11 is rejected.
                        if (strName.length() > 10) {
                            Toast.makeText(SellerCouponActivity.this, "优惠券名称不能多于10个字符", Toast.LENGTH_SHORT).show();
                        } else {
                            double money = Double.valueOf(editMoney.getText().toString());
                            double over = Double.valueOf(editOver.getText().toString());

                            // val is positive when money exceeds over, zero when they are equal
                            // and negative when money is smaller. Only a negative value goes on,
                            // so the discount must be strictly below the spend threshold: money 5
                            // with over 50 passes, while 50 with 50 is rejected.
                            int val = Double.compare(money, over);   // -1；负数满减金额大于优惠券；0：，正数，满减金额小于优惠券；
                            // The check below needs each of these four results to be 1, which
                            // places the value strictly above 0 and strictly below 10000. A money
                            // of 10000 gives moneyVal1 of 0 and is rejected.
                            int moneyVal0 = Double.compare(money, 0);
                            int moneyVal1 = Double.compare(10000, money);

                            int overVal0 = Double.compare(over, 0);
                            int overVal1 = Double.compare(10000, over);

                            int count;
                            // Non-numeric or out-of-int-range text becomes 0. That fails count > 0
                            // below, so such input gets the range toast instead of an exception.
                            try {
                                count = Integer.parseInt(editCount.getText().toString());
                            } catch (NumberFormatException ex) {
                                count = 0;
                            }

                            if (val == 0 || 1 == val) {
                                Toast.makeText(SellerCouponActivity.this, "优惠金额不得大于满减金额", Toast.LENGTH_SHORT).show();
                            } else {
                                if (moneyVal0 == 1 && moneyVal1 == 1 && overVal0 == 1 && overVal1 == 1 && count > 0 && count < 10000) {
                                    // On a false result dateCompare has already shown its own
                                    // toast, so nothing more happens here.
                                    boolean bb = dateCompare(startDate.getText().toString(), endDate.getText().toString());
                                    if (bb) {
                                        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessCoupon/couponAdd");
                                        // Fields go as a multipart body, and "wd" is added to the
                                        // URL as a query parameter.
                                        params.setMultipart(true);
                                        params.addQueryStringParameter("wd", "xUtils");
                                        params.addBodyParameter("couponName", editName.getText().toString());
                                        params.addBodyParameter("price", editMoney.getText().toString());
                                        params.addBodyParameter("useCondition", editOver.getText().toString());
                                        params.addBodyParameter("amount", editCount.getText().toString());
                                        params.addBodyParameter("startDate", startDate.getText().toString());
                                        params.addBodyParameter("endDate", endDate.getText().toString());

                                        // Status 0 tags this request; onReceiveMsg acts only on
                                        // status 0.
                                        PostEntity postEntity = new PostEntity(SellerCouponActivity.this, 0, MallBaseData.class, params);
                                        HttpUtils.getInstance().postEntity(postEntity);
                                    }
                                } else {
                                    Toast.makeText(SellerCouponActivity.this, "优惠券、满减金额、份数不能高于1万，且大于0元", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    } else {
                        Toast.makeText(SellerCouponActivity.this, "以上信息均不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SellerCouponActivity.this, "以上信息均不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Created focusable, so the EditTexts inside can take keyboard input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Dims the whole activity window to 0.6 while the popup is up; the dismiss listener puts
        // the same params object back to 1.0.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        // Resize mode keeps the soft keyboard from covering the lower fields.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //弹窗消失屏幕变回正常
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        // Gives the popup a background, which lets touches outside close it; closing also runs the
        // dismiss listener above.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns true when the start date is today or later and the end date is not before it;
     * otherwise it shows a toast and returns false. start.before(now) is true even for today,
     * because the parsed date falls at midnight. The string comparison e below exempts today. Both
     * strings must be in the padded yyyy-MM-dd form the pickers produce.
     */
    private boolean dateCompare(String startDate, String endDate) {

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date start = null;

        try {
            start = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        boolean b = start.before(dt);
        // With the dashes removed, the padded dates become eight-digit yyyyMMdd numbers whose
        // order matches calendar order. An end 7 days later in the same month gives i2 - i1 = 7,
        // and the same day gives 0, which is accepted.
        String str1 = startDate.replace("-", "");
        String str2 = endDate.replace("-", "");
        int i1 = Integer.parseInt(str1);
        int i2 = Integer.parseInt(str2);
        String time;
        // Builds the stored date in the same padded form as the field defaults, so it equals
        // startDate whenever the user left the start date unchanged.
        if (day < 10) {
            if ((month + 1) < 10) {
                time = year + "-0" + (month + 1) + "-0" + day;
            } else {
                time = year + "-" + (month + 1) + "-0" + day;
            }
        } else {
            if ((month + 1) < 10) {
                time = year + "-0" + (month + 1) + "-" + day;
            } else {
                time = year + "-" + (month + 1) + "-" + day;
            }
        }
        boolean e = time.equals(startDate);

        // A start earlier than now that is not the stored date is in the past, and it is rejected
        // before the end date is checked.
        if (b && !e) {
            Toast.makeText(this, "开始日期不得晚于当前时间", Toast.LENGTH_SHORT).show();
        } else if (i2 - i1 >= 0) {
            return true;
        } else {
            Toast.makeText(this, "结束时间不得晚于开始时间", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Label taps mirror onPageSelected. The "添加" text (top_iv_right3) opens the add-coupon
        // popup.
        switch (v.getId()) {
            case R.id.name_goods:
                rightView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mGoodsText.setTextColor(getResources().getColor(R.color.mall_bg));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.name_shop:
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.mall_bg));
                mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mViewPager.setCurrentItem(0);
                break;
            case R.id.top_iv_right3:
                addCouponPop();
                break;
        }
    }

    /**
     * Empty; of the JsonInterface callbacks only onReceiveMsg(Object, int) reacts.
     */
    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Only the add-coupon reply (status 0) carrying a MallBaseData is handled.
        if (status == 0) {
            if (t instanceof MallBaseData) {
                MallBaseData data = (MallBaseData) t;
                // Success requires state 0 and the text "success". State 1 shows the server's
                // message and -1 a busy toast, and in those cases the popup stays open so the
                // input can be corrected.
                if (data.getState() == 0 && "success".equals(data.getStateInfo())) {
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    // The null check covers the case where UsingFragment's static reference has
                    // not been set.
                    if (UsingFragment.mFragment != null) {
                        UsingFragment.mFragment.getData();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                if (1 == data.getState()) {
                    Toast.makeText(this, data.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
                if (-1 == data.getState()) {
                    Toast.makeText(this, "服务器繁忙", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

}
