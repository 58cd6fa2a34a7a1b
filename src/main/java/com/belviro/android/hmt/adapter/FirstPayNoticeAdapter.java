/*
 * Renders money-related notices in a list, one row per FirstCloudPayNoticesEntity, using a fixed
 * layout with a money header and up to four key/value rows. getView reuses row views through a
 * ViewHolder kept in the view's tag, resets the visibility of the optional rows, and then maps the
 * entity's type string to EnumMessageType to choose the title, labels, values and which rows stay
 * visible. Recharge, withdrawal, QR payment and refund notices each read their own nested notice
 * object from the entity; the status or type code inside that object then picks one of several
 * label sets.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.FirstCloudPayNoticesEntity;
import com.belviro.android.hmt.entity.RefundNoticeEntity;
import com.belviro.android.oa.utils.DateUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.QRPayNotice;
import com.belviro.hmt.domain.RechargeNotice;
import com.belviro.hmt.domain.WithdrawalsNotice;

import java.util.List;

public class FirstPayNoticeAdapter extends BaseAdapter{

	/**
	 * May be null: getCount treats null as an empty list, but getItem and getView index it
	 * directly.
	 */
	private List<FirstCloudPayNoticesEntity> mList;
	private Context mContext;
	
	public FirstPayNoticeAdapter(List<FirstCloudPayNoticesEntity> firstCloudyPayNotices, Context mContext) {
		super();
		this.mList = firstCloudyPayNotices;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing no parent means the item root's layout_* attributes from XML are not applied
			// when inflating.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_first_cloud, null);
			viewHolder = new ViewHolder(convertView);
			// The holder is stored on the view so a recycled convertView skips the id lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FirstCloudPayNoticesEntity firstEntity = mList.get(position);
		String tittleTime = firstEntity.getTime();
		viewHolder.tvTitleTime.setText(tittleTime);	
		// A recycled row may still have rows hidden by a previous notice type, so all optional
		// parts are shown again before each branch hides what it does not use; llTextFirst is
		// never hidden.
		viewHolder.llMoney.setVisibility(View.VISIBLE);
		viewHolder.llTextSecond.setVisibility(View.VISIBLE);
		viewHolder.llTextThird.setVisibility(View.VISIBLE);
		viewHolder.llTextFourth.setVisibility(View.VISIBLE);
		
		String type = firstEntity.getType();
		// valueOf throws IllegalArgumentException for a type string that is not an enum constant
		// name and NullPointerException for a null one.
		switch (EnumMessageType.valueOf(type)) {
			case MESSAGE_RECHARGE_NOTICE: //充值通知
					RechargeNotice rechargeNotice = firstEntity.getRechargeNotice();
					// Held as an Integer, so the comparison below unboxes it and a null status
					// would throw NullPointerException.
					Integer rechargeStatus = rechargeNotice.getRechargeStatus();
					// The integer-valued finance is preferred; the double-valued one is used only
					// when it is null.
					if (rechargeNotice.getFinance() != null) {
						viewHolder.tvMoney.setText(rechargeNotice.getFinance()+"");
					} else {
						viewHolder.tvMoney.setText(rechargeNotice.getFinanceDoule()+"");
					}
					// Status 1 shows a single row with the recharge time; any other status is a
					// failure shown as two rows, rejection reason then time.
					if (rechargeStatus == 1) {
						viewHolder.tvTitle.setText("充值成功");
						viewHolder.tvHide.setText("充值金额");
						viewHolder.tvFirstKey.setText("充值时间");
						viewHolder.tvFirstValue.setText(rechargeNotice.getTime());
						viewHolder.llTextSecond.setVisibility(View.GONE);
						viewHolder.llTextThird.setVisibility(View.GONE);
						viewHolder.llTextFourth.setVisibility(View.GONE);
					} else {
						viewHolder.tvTitle.setText("充值失败");
						viewHolder.tvHide.setText("充值金额");
						viewHolder.tvFirstKey.setText("拒绝理由");
						viewHolder.tvFirstValue.setText(rechargeNotice.getNote());
						viewHolder.tvSecondKey.setText("充值时间");
						viewHolder.tvSecondValue.setText(rechargeNotice.getTime());
						viewHolder.llTextSecond.setVisibility(View.VISIBLE);
						viewHolder.llTextThird.setVisibility(View.GONE);
						viewHolder.llTextFourth.setVisibility(View.GONE);
					}
				break;
				
			case MESSAGE_WITHDRAWS_NOTICE: //提现通知
					WithdrawalsNotice withdrawalsNotice = firstEntity.getWithdrawalsNotice();
					viewHolder.tvTitle.setText(withdrawalsNotice.getTitle());
					viewHolder.tvHide.setText("提现金额");
					viewHolder.tvMoney.setText(withdrawalsNotice.getFinance()+"");
					// Type 1 uses three rows plus the note; type 0 hides the note row and labels
					// the third row as the expected arrival time; any other value hides the money
					// header and moves the amount into the first row, with bank in the third.
					if(withdrawalsNotice.getWithdrawsType() == 1) {
						viewHolder.tvFirstKey.setText("提现银行:");
						viewHolder.tvSecondKey.setText("提现时间:");
						viewHolder.tvThirdKey.setText("到账时间:");
						viewHolder.tvFirstValue.setText(withdrawalsNotice.getBank());
						viewHolder.tvSecondValue.setText(withdrawalsNotice.getWithdrawsTime());
						viewHolder.tvThirdValue.setText(withdrawalsNotice.getReceiveTime());
					} else if(withdrawalsNotice.getWithdrawsType() == 0) {
						viewHolder.llTextFourth.setVisibility(View.GONE);
						viewHolder.tvFirstKey.setText("提现银行:");
						viewHolder.tvSecondKey.setText("提现时间:");
						viewHolder.tvThirdKey.setText("预计到账时间:");
						viewHolder.tvFirstValue.setText(withdrawalsNotice.getBank());
						viewHolder.tvSecondValue.setText(withdrawalsNotice.getWithdrawsTime());
						viewHolder.tvThirdValue.setText(withdrawalsNotice.getReceiveTime());
					} else {
						viewHolder.llMoney.setVisibility(View.GONE);
						viewHolder.tvFirstKey.setText("提现金额:");
						viewHolder.tvSecondKey.setText("提现时间:");
						viewHolder.tvThirdKey.setText("提现银行:");
						viewHolder.tvFirstValue.setText(withdrawalsNotice.getFinance()+"");
						viewHolder.tvSecondValue.setText(withdrawalsNotice.getWithdrawsTime());
						viewHolder.tvThirdValue.setText(withdrawalsNotice.getBank());
					}
					// The note row is written in every withdrawal case, though it is hidden for
					// type 0.
					viewHolder.tvFourthKey.setText("备注:");
					viewHolder.tvFourthValue.setText(withdrawalsNotice.getNote());
				break;
				
			case MESSAGE_QR_PAY_NOTICE: //二维码通知
					QRPayNotice qrPayNotice = firstEntity.getQrPayNotice();
					int qrType = qrPayNotice.getQrType();
					// The mark name wins whenever it is non-null, even if empty; only a null mark
					// name falls back to the friend name.
					String markName = qrPayNotice.getFriendMarkName() == null? qrPayNotice.getFriendName(): qrPayNotice.getFriendMarkName();
					String time = firstEntity.getTime();
					
					// qrType 1 is shown as money received with no note row; any other value is
					// shown as a completed payment with a fixed note row.
					if (qrType == 1) {
						viewHolder.tvTitle.setText("二维码收款到账通知");
						viewHolder.tvFirstKey.setText("付款人:");
						viewHolder.tvThirdKey.setText("到账时间:");
						viewHolder.tvHide.setText("到账金额");
						viewHolder.llTextFourth.setVisibility(View.GONE);
					} else {
						viewHolder.tvTitle.setText("付款成功");
						viewHolder.tvHide.setText("付款金额");
						viewHolder.tvFirstKey.setText("收款人:");
						viewHolder.tvThirdKey.setText("付款时间:");
						viewHolder.llTextFourth.setVisibility(View.VISIBLE);
						viewHolder.tvFourthKey.setText("备注:");
						viewHolder.tvFourthValue.setText("二维码扫码付款");
					}
					viewHolder.tvFirstValue.setText(markName);
					viewHolder.tvThirdValue.setText(time);
					// A null amount shows empty text; otherwise the double form is shown, so an
					// amount of 12 appears as "12.0".
					viewHolder.tvMoney.setText((qrPayNotice.getFinance() == null ? "" :qrPayNotice.getFinance().doubleValue()+""));
					// The second row reads the same for both QR types.
					viewHolder.tvSecondKey.setText("支付方式:");
					viewHolder.tvSecondValue.setText("云币");
				break;
				
			case REFUND_NOTICE://退款通知
					RefundNoticeEntity refundNotice = firstEntity.getRefundNotice();
					viewHolder.tvTitle.setText(refundNotice.getTitle());
					viewHolder.llTextFourth.setVisibility(View.GONE);
					viewHolder.tvFirstKey.setText("退还原因:");
					viewHolder.tvFirstValue.setText(refundNotice.getReason());
					viewHolder.tvSecondKey.setText("退还时间:");
					viewHolder.tvSecondValue.setText(refundNotice.getTime());
					viewHolder.tvThirdKey.setText("转账时间:");
					// Converts the long paymenttime to text using the pattern yyyy-MM-dd HH:mm:ss.
					viewHolder.tvThirdValue.setText(DateUtils.longToString(refundNotice.getPaymenttime(), "yyyy-MM-dd HH:mm:ss"));
					viewHolder.tvMoney.setText(refundNotice.getMoney() + "");
				break;
		default:
			break;
		}
		
		
		return convertView;
	}

	/**
	 * Inner class, so every holder keeps a reference to its adapter; its fields are filled by the
	 * ViewBinding class for this holder.
	 */
	public class ViewHolder {
		@BindView(R.id.tv_title_time) TextView tvTitleTime;
		@BindView(R.id.tv_title) TextView tvTitle;
		@BindView(R.id.tv_hide) TextView tvHide;
		@BindView(R.id.tv_money) TextView tvMoney;
		@BindView(R.id.tv_first_key) TextView tvFirstKey;
		@BindView(R.id.tv_first_value) TextView tvFirstValue;
		@BindView(R.id.ll_text_first) LinearLayout llTextFirst;
		@BindView(R.id.tv_second_key) TextView tvSecondKey;
		@BindView(R.id.tv_second_value) TextView tvSecondValue;
		@BindView(R.id.ll_text_second) LinearLayout llTextSecond;
		@BindView(R.id.tv_third_key) TextView tvThirdKey;
		@BindView(R.id.tv_third_value) TextView tvThirdValue;
		@BindView(R.id.ll_text_third) LinearLayout llTextThird;
		@BindView(R.id.tv_fourth_key) TextView tvFourthKey;
		@BindView(R.id.tv_fourth_value) TextView tvFourthValue;
		@BindView(R.id.ll_text_fourth) LinearLayout llTextFourth;
		@BindView(R.id.ll_money) LinearLayout llMoney;
		
		/**
		 * The Unbinder returned by bind is not kept, so the fields stay bound for as long as the
		 * row view lives.
		 */
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
