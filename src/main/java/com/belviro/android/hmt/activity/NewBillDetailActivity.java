/*
 * Shows one bill record, passed in through the launching intent, as a column of labelled detail
 * rows with a back button. onCreate inflates the layout, binds seven BillDetailItem rows and the
 * back image, and reads the serialized NewBillEntity. It then calls initData1, which builds
 * formatted amounts, date strings, labels and a status text from the entity and writes them into
 * the rows. getDataStr formats epoch-millisecond times, and isBig compares the paid and refunded
 * amounts to tell a full refund from a partial one. initData holds a second mapping that picks row
 * titles and values by the entity's item code instead of its type fields.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.NewBillEntity;
import com.belviro.android.hmt.view.BillDetailItem;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity whose state is the bill read in onCreate and the row views bound there; both
 * row-filling methods need onCreate to have bound the views first.
 */
public class NewBillDetailActivity extends Activity {

    /**
     * Bill taken from the "billEntity" intent extra; the row-filling methods read it without a
     * null check, so the launching intent must carry a NewBillEntity under that key.
     */
    private NewBillEntity billEntity;
    /**
     * Rows in layout order. initData1 uses item1 for the type, item2 for the amount, item3 for the
     * refund, item4 for the status, item5 for the payment method, item6 for the note and item7 for
     * the time; initData reassigns titles per item code.
     */
    private BillDetailItem item1;
    private BillDetailItem item2;
    private BillDetailItem item3;
    private BillDetailItem item4;
    private BillDetailItem item5;
    private BillDetailItem item6;
    private BillDetailItem item7;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_new_bill_detail);
        item1 = (BillDetailItem) findViewById(R.id.item1);
        item2 = (BillDetailItem) findViewById(R.id.item2);
        item3 = (BillDetailItem) findViewById(R.id.item3);
        item4 = (BillDetailItem) findViewById(R.id.item4);
        item5 = (BillDetailItem) findViewById(R.id.item5);
        item6 = (BillDetailItem) findViewById(R.id.item6);
        item7 = (BillDetailItem) findViewById(R.id.item7);
        // The back button id comes from a library's resource class rather than the app's R, so the
        // inflated layout must contain a view with that id.
        ivBack = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_back);
        billEntity = (NewBillEntity) getIntent().getSerializableExtra("billEntity");
        // Rows are filled only after every view is bound, since initData1 writes straight into the
        // fields.
        initData1();
        // Tapping back only finishes the activity; no result is set.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns an epoch-millisecond time into year-month-day and 24-hour hour:minute:second text in
     * the device's default time zone. A new formatter is built on each call, so no formatter state
     * is shared between calls. For example, 0 becomes 1970-01-01 00:00:00 on a device set to UTC.
     */
    private String getDataStr(long operateTime) {
        Date date = new Date(operateTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 比较大小
     */
    private boolean isBig(double a, double b) {
        // A BigDecimal built from a double keeps that double's exact binary value, so the result
        // matches a plain double comparison. For example, isBig(100.0, 30.0) is true and
        // isBig(100.0, 100.0) is false.
        BigDecimal aValue = new BigDecimal(a);
        BigDecimal bValue = new BigDecimal(b);
        aValue.compareTo(bValue);
        return aValue.compareTo(bValue) > 0;
    }

    private void initData1() {
        int unique = billEntity.getItemUnique();
        String typeName = billEntity.getTypeName();
        Double finanace = billEntity.getFinance();
        Double refundFinance = billEntity.getRefundFinance();
        // Plain concatenation is the fallback text, and it is kept when finance is null.
        String Finance = "￥" + finanace;
        if (finanace != null) {
            // Rounds to two decimals, so a finance of 12.5 shows as ￥12.50 and 3.456 shows as
            // ￥3.46.
            Finance = "￥" + String.format("%.2f", billEntity.getFinance());
        }
        // The refund text follows the same pattern with the "refunded" prefix, and it appears only
        // in the refund row.
        String reFinance = "已退款￥" + refundFinance;
        if (refundFinance != null) {
            reFinance = "已退款￥" + String.format("%.2f", billEntity.getRefundFinance());
        }
        // Red is used for the refund row value and, when a refund exists, for the status value.
        String valueColor = "#df4444";
        String paymentmethod = billEntity.getPaymentMethod();
        // The refund time is formatted even when there is no refund, but it is displayed only
        // inside the refund branch further down.
        String operateTime = getDataStr(billEntity.getOperateTime());
        String refundTime = getDataStr(billEntity.getRefundTime());
        String remark = billEntity.getNote();
        // These defaults match finance type 0; the branch below assigns all three again either
        // way.
        String state = "支付成功";
        String financeName = "支付时间";
        String amount = "支付金额";
        // Finance type 0 gets the payment-success status with payment labels, switched to transfer
        // labels when the type is 1. Any other finance type gets the balance-deposit status with
        // receipt labels.
        if (billEntity.getFinanceType() == 0) {
            state = "支付成功";
            financeName = "支付时间";
            amount = "支付金额";
            if (billEntity.getType() == 1) {
                financeName = "转账时间";
                amount = "转账金额";
            }
        } else {
            state = "已存入余额";
            financeName = "收款时间";
            amount = "收款金额";
        }
        // Only a refund flag of exactly 1 counts as a refund; any other value leaves the refund
        // row hidden.
        boolean haveRefund = billEntity.getHaveRefund() == 1 ? true : false;
        if (haveRefund == true) {

            // A refund at least as large as the amount reads as a full refund, otherwise as
            // partial. For example, finance 100 with refund 100 gives full, and finance 100 with
            // refund 30 gives partial. This replaces the status chosen from the finance type.
            if (!isBig(finanace, refundFinance)) {
                state = "已全额退款";
            } else {
                state = "已部分退款";
            }

        }
        // Types 5 and 6 are checked after the finance-type branch, so their recharge and
        // withdrawal labels replace the payment, transfer or receipt labels whatever the finance
        // type.
        if (billEntity.getType() == 5) {
            financeName = "充值时间";
            amount = "充值金额";
        }
        if (billEntity.getType() == 6) {
            financeName = "提现申请时间";
            amount = "提现金额";
        }
        // Type 10 shows a QR-code payment or QR-code receipt text in place of the type name,
        // chosen by finance type. With any other finance type, item1's value is not set here.
        if (billEntity.getType() == 10) {
            if (billEntity.getFinanceType() == 0) {
                item1.setvalue("二维码付款");
            } else if (billEntity.getFinanceType() == 1) {
                item1.setvalue("二维码收款");
            }

        } else {
            item1.setvalue(typeName);
        }
        // The amount row's title comes from the label chosen above.
        item2.setTitle(amount);
        item2.setvalue(Finance);
        // The refund row is hidden explicitly when there is no refund, so its visibility does not
        // rest on the layout default. When shown, it carries the refund amount in red, with the
        // refund time as its secondary line.
        if (haveRefund) {
            item3.setVisibility(View.VISIBLE);
            item3.setvalue(reFinance);
            item3.setValueColor(valueColor);
            item3.setPs(refundTime);
        } else {
            item3.setVisibility(View.GONE);
        }
        item4.setvalue(state);
        if (haveRefund) {
            item4.setValueColor(valueColor);
        }
        // The payment method row is hidden when the method is empty or the finance type is 1; its
        // value is written either way.
        if (TextUtils.isEmpty(paymentmethod) || billEntity.getFinanceType() == 1) {
            item5.setVisibility(View.GONE);
        }
        item5.setvalue(paymentmethod + "");

        // The note row is hidden when the note is empty; as with item5, its value is still set.
        if (TextUtils.isEmpty(remark)) {
            item6.setVisibility(View.GONE);
        }
        item6.setvalue(remark + "");

        // The last row shows the operate time under the time label picked above, such as the
        // recharge-time label for type 5.
        item7.setTitle(financeName);
        item7.setvalue(operateTime);
    }

    /**
     * Lays out rows by the entity's item code instead of its type fields. Each branch makes its
     * rows visible and sets their titles and values, and no branch hides a row. Rows a branch
     * skips keep their current title, value and visibility. Codes not listed fall to the final
     * four-row layout.
     */
    private void initData() {
        int unique = billEntity.getItemUnique();
        String typeName = billEntity.getTypeName();
        Double finanace = billEntity.getFinance();
        Double refundFinance = billEntity.getRefundFinance();
        // Unlike initData1, amounts here are not rounded, so a finance of 12.5 shows as ￥12.5.
        String Finance = "￥" + finanace;
        String reFinance = "已退款￥" + refundFinance;
        String valueColor = "#df4444";
        String paymentmethod = billEntity.getPaymentMethod();
        String operateTime = getDataStr(billEntity.getOperateTime());
        String refundTime = getDataStr(billEntity.getRefundTime());
        String remark = billEntity.getNote();
        String state = "支付成功";
        // The status has two base values before the refund override below, which uses the same
        // rule as initData1.
        if (billEntity.getFinanceType() == 0) {
            state = "支付成功";
        } else {
            state = "已存入余额";
        }
        boolean haveRefund = billEntity.getHaveRefund() == 1 ? true : false;
        if (haveRefund == true) {

            if (!isBig(finanace, refundFinance)) {
                state = "已全额退款";
            } else {
                state = "已部分退款";
            }

        }
        // For code 1129 the refund row is made visible only when a refund exists, and item7 is
        // left untouched.
        if (unique == 1129) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item6.setVisibility(View.VISIBLE);

            item1.setvalue(typeName);
            item2.setvalue(Finance);
            item4.setvalue(state);
            item5.setvalue(paymentmethod);
            item6.setvalue(operateTime);
            if (haveRefund) {
                item3.setVisibility(View.VISIBLE);
                item3.setvalue(reFinance);
                item3.setValueColor(valueColor);
                item3.setPs(refundTime);
            }
        } else if (unique == 1130) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);

            item1.setvalue(typeName);
            item2.setTitle("收款金额");
            item2.setvalue(Finance);
            item3.setTitle("备注");
            item3.setvalue(remark);
            item4.setTitle("当前状态");
            item4.setvalue("已存入余额");
            item5.setTitle("收款时间");
            item5.setvalue(operateTime);
        } else if (unique == 1131) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);

            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item6.setVisibility(View.VISIBLE);
            item7.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setvalue(Finance);
            item4.setTitle("备注");
            item4.setvalue(remark);
            item5.setTitle("当前状态");
            item5.setvalue(state);
            item6.setTitle("支付方式");
            item6.setvalue(paymentmethod);
            item7.setTitle("转账时间");
            item7.setvalue(operateTime);
            if (haveRefund) {
                item3.setVisibility(View.VISIBLE);
                item3.setTitle("退款记录");
                item3.setvalue(reFinance);
                item3.setPs(refundTime);
                // For this code the status sits in item5, so the red refund color goes there
                // rather than on item4.
                item5.setValueColor(valueColor);
            }
        } else if (unique == 1132) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("收款类型");
            item2.setvalue(Finance);
            item3.setTitle("备注");
            item3.setvalue(remark);
            item4.setTitle("当前状态");
            item4.setvalue("已存入余额");
            item5.setTitle("收款时间");
            item5.setvalue(operateTime);
            // item6 gets the refund time under a transfer-time title, without this branch making
            // it visible.
            item6.setTitle("转账时间");
            item6.setvalue(refundTime);
        } else if (unique == 3003) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item6.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setvalue(Finance);
            item3.setTitle("备注");
            item3.setvalue(remark);
            item4.setTitle("当前状态");
            item4.setvalue(state);
            item5.setTitle("支付方式");
            item5.setvalue(paymentmethod);
            item6.setTitle("支付时间");
            item6.setvalue(operateTime);
        } else if (unique == 3004) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("收款金额");
            item2.setvalue(Finance);
            item3.setTitle("备注");
            item3.setvalue(remark);
            item4.setTitle("当前状态");
            item4.setvalue(state);
            item5.setTitle("收款时间");
            item5.setvalue(operateTime);
        } else if (unique == 3007) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("付款金额");
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("备注");
            item4.setvalue(remark);
            item5.setTitle("付款时间");
            item5.setvalue(operateTime);
        } else if (unique == 5555) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("收款金额");
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("备注");
            item4.setvalue(remark);
            item5.setTitle("收款时间");
            item5.setvalue(operateTime);
        } else if (unique == 2005) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item6.setVisibility(View.VISIBLE);
            item7.setVisibility(View.VISIBLE);

            item1.setvalue(typeName);
            item2.setvalue(Finance);
            item4.setTitle("当前状态");
            item4.setvalue(state);
            item5.setTitle("支付方式");
            item5.setvalue(paymentmethod);
            item6.setTitle("备注");
            item6.setvalue(remark);
            item7.setTitle("支付时间");
            item7.setvalue(operateTime);
            if (haveRefund) {
                item3.setVisibility(View.VISIBLE);
                item3.setTitle("退款记录");
                item3.setvalue(reFinance);
                item3.setPs(refundTime);
            }
        } else if (unique == 2003) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("付款金额");
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("备注");
            item4.setvalue(remark);
            item5.setTitle("收款时间");
            item5.setvalue(operateTime);
        } else if (unique == 5555) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item6.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("支付方式");
            item4.setvalue(paymentmethod);
            item5.setTitle("备注");
            item5.setvalue(remark);
            item6.setTitle("支付时间");
            item6.setvalue(operateTime);
        } else if (unique == 5555) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            item6.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("支付方式");
            item4.setvalue(paymentmethod);
            item5.setTitle("备注");
            item5.setvalue(remark);
            item6.setTitle("支付时间");
            item6.setvalue(operateTime);
        } else if (unique == 2005) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("充值金额");
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("充值时间");
            item4.setvalue(operateTime);
        } else if (unique == 3002) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("提现金额");
            item2.setvalue(Finance);
            item3.setTitle("备注");
            item3.setvalue(remark);
            item4.setTitle("提现申请时间");
            item4.setvalue(operateTime);
        } else {
            // Any code not matched above gets a four-row layout with the type, amount, status and
            // time under receipt titles.
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item1.setvalue(typeName);
            item2.setTitle("收款金额");
            item2.setvalue(Finance);
            item3.setTitle("当前状态");
            item3.setvalue(state);
            item4.setTitle("收款时间");
            item4.setvalue(operateTime);
        }


    }
}
