/*
 * Shows one bill passed in as a serialized BillListActivity.MyBill extra: its type label, signed
 * amount, item info and formatted creation time. Income and refund amounts get a plus sign and
 * payments a minus sign. getBillDetailFromServer separately builds a billAction.serverGetBills
 * call with the stored ticket key and writes it through the shared Client.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumBillType;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

public class BillDetailActivity extends BaseActivity {
	private TextView tvBillType,tvMoney,tvCommodityInfo,tvCreateTime;//账单类型、交易金额、交易物品信息、创建时间
	private LinearLayout lyBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmt_bill_detail);
		tvBillType = (TextView) findViewById(R.id.tv_bill_type);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvCommodityInfo = (TextView) findViewById(R.id.tv_commodity_info);
		tvCreateTime = (TextView) findViewById(R.id.tv_creat_time);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		initData();
	}

	private void initData() {
		BillListActivity.MyBill myBill = (BillListActivity.MyBill) getIntent().getSerializableExtra("myBill");
		//根据不同的账单类型显示不同的内容
		if(EnumBillType.INCOME_NOTICE.equals(myBill.billtype)){
			tvBillType.setText("收入通知");
			tvMoney.setText("+"+myBill.money);
		}
		if(EnumBillType.PAYMENT_NOTICE.equals(myBill.billtype)){
			tvBillType.setText("付款通知");
			tvMoney.setText("-"+myBill.money);
		}
		if(EnumBillType.REFUND_NOTICE.equals(myBill.billtype)){
			tvBillType.setText("退款通知");
			tvMoney.setText("+"+myBill.money);
		}
		tvCommodityInfo.setText(myBill.info);
		// The stored time value is turned into display text by TimeUtils.getAllDateTime.
		tvCreateTime.setText(TimeUtils.getAllDateTime(myBill.time));

		lyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void getBillDetailFromServer(){
		// The call carries the app and client enums, the action and method names, a Page parameter
		// type and the ticket key from MyApplication.
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "billAction", "serverGetBills",new Class[]{Page.class},new Object[]{},MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call,false);
	}
}
