/*
 * Shows the user's paged list of finance records, grouped under month header rows, as either the
 * full history or only today's income, depending on the "isIncome" extra. onCreate triggers the
 * first load. The refresh and load-more callbacks call getData, which posts a request tagged with
 * a state code. onReceiveMsg turns each page into rows with resetList and either replaces or
 * extends the shared list that BillAdapter renders. onFinished stops the list's indicators and
 * clears the busy flag, so the next pull is allowed.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.NewBillEntity;
import com.belviro.android.hmt.entity.NewBillListEntity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class NewBillListActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Request codes passed to getData and checked in onReceiveMsg: REFRESH replaces the list and
	 * GETDATE appends to it. START and LOADING are values of refreshState.
	 */
	private static final int GETDATE = 0;
	private static final int LOADING = 1;
	private static final int GETCAROUSEL = 2;
	private static final int REFRESH = 1;
	private static final int START = 0;

	private ImageView ivBack;

	private XListView listView;

	private BillAdapter billAdapter;
	/**
	 * Busy flag: it is set to LOADING before a request and reset to START in onFinished, so a
	 * second pull while a request is pending is ignored.
	 */
	private int refreshState = START;

	private TextView tvPrompt;
	/**
	 * Page size sent to the server; a page shorter than this is taken as the last one in getList.
	 */
	private int pageSize = 15;

	/**
	 * Next page to request; refresh sets it back to 1 and getList advances it only after a full
	 * page.
	 */
	private int pageNo = 1;

	/**
	 * Bills interleaved with synthetic header entries (itemType 1); BillAdapter reads this field
	 * directly, so it must be reassigned or mutated before the adapter is set or notified.
	 */
	private List<NewBillEntity> list = new ArrayList<NewBillEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_bill_list);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		listView = (XListView) findViewById(R.id.lv_bill_list);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		// The same extra is read again in getData to pick the endpoint, so the title and the data
		// stay consistent.
		if (getIntent().getBooleanExtra("isIncome", false)) {
			((TextView) findViewById(R.id.tv_top)).setText("今日收益");
		}

		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position can point past the data rows, for example at the list's header or
				// footer views, where the item is null.
				if (parent.getAdapter().getItem(position) != null) {
					NewBillEntity entity = (NewBillEntity) parent.getAdapter().getItem(position);

					// item type 1 is a month header row
					if (entity.getItemType() != 1) {
						Intent intent = new Intent(NewBillListActivity.this, NewBillDetailActivity.class);
						intent.putExtra("billEntity", entity);
						startActivity(intent);
					}
				}
			}

		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewBillListActivity.this.finish();
			}
		});

		// Initial load uses the REFRESH path, which also installs the adapter.
		refresh();

	}

	/**
	 * 重新整理流水时间列表
	 */
	private List<NewBillEntity> resetList(List<NewBillEntity> dateList, String lastDateValue) {
		// Inserts a header entry whenever a bill's month differs from the previous one, starting
		// from lastDateValue. Example: bills in months A, A, B with lastDateValue A give [bill,
		// bill, header B, bill]; with "" they give [header A, bill, bill, header B, bill]. Each
		// bill also gets its itemDate set, which the next page uses as its starting month.
		if (lastDateValue == null) {
			lastDateValue = "";
		}

		List<NewBillEntity> newList = new ArrayList<>();

		if (dateList.size() != 0) {

			for (NewBillEntity billEntity : dateList) {
				// Month key formatted in the device's default time zone, so grouping follows local
				// time.
				String itemDate = getDataStr(billEntity.getOperateTime(), "yyyy年MM月");
				billEntity.setItemDate(itemDate);

				if (!lastDateValue.equals(itemDate)) {
					NewBillEntity dateEntity = new NewBillEntity();
					dateEntity.setItemType(1);
					dateEntity.setItemDate(itemDate);
					newList.add(dateEntity);
					lastDateValue = itemDate;
				}
				newList.add(billEntity);
			}
		}

		return newList;
	}

	private void getData(int state) {
		boolean isIncome = this.getIntent().getBooleanExtra("isIncome", false);
		// Today's-income mode swaps to a separate endpoint and adds financeType 1 to the body.
		String url = MyApplication.LOGIN_HOST + "/getFinanceDetial.do";

		if (isIncome) {
			url = MyApplication.LOGIN_HOST + "/getTodayFinanceDetial.do";
		}

		RequestParams requestParams = new RequestParams(url);

		requestParams.addQueryStringParameter("wd", "xUtils");
		// pageNo is read when the request is built, so refresh must reset it before calling here.
		requestParams.addBodyParameter("currentPage", "" + pageNo);
		requestParams.addBodyParameter("pageSize", "" + pageSize);
		if (isIncome) {
			requestParams.addBodyParameter("financeType", "1");
		}
		// The state code travels with the request so the response can be told apart as a refresh
		// or a load-more in onReceiveMsg.
		PostEntity postEntity = new PostEntity(this, state, NewBillListEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	private void refresh() {
		pageNo = 1;
		getData(REFRESH);
	}

	@Override
	public void onRefresh() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			refresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			getData(GETDATE);
		}
	}

	/**
	 * Decides paging from the page size. With pageSize 15, a page of 15 enables load-more and
	 * moves pageNo to 2, and a page of 9 disables load-more and leaves pageNo unchanged. A null
	 * list becomes empty and changes neither.
	 */
	private List<NewBillEntity> getList(Object object) {
		NewBillListEntity billListEntity = (NewBillListEntity) object;

		List<NewBillEntity> list = billListEntity.getResInfo().getFinanceDetailVoList();

		if (list == null) {
			list = new ArrayList<>();
		} else if (list.size() < pageSize) {
			listView.setPullLoadEnable(false);
		} else {
			pageNo++;
			listView.setPullLoadEnable(true);
		}

		return list;
	}

	@Override
	public void onReceiveMsg(Object t, int state) {

		if (state == REFRESH) {

			List<NewBillEntity> billList = getList(t);
			// A refresh starts grouping from "", so the first row is always a header when any
			// bills arrived.
			list = resetList(billList, "");

			// A new adapter is set on each refresh so the list rebinds to the newly assigned list
			// field.
			billAdapter = new BillAdapter();
			listView.setAdapter(billAdapter);
		}

		if (state == GETDATE) {

			List<NewBillEntity> billList = getList(t);

			// The last row's itemDate, which headers carry as well, lets a page that continues the
			// same month skip a duplicate header.
			String lastDate = "";

			if (list.size() > 0) {
				lastDate = list.get(list.size() - 1).getItemDate();
			}

			List<NewBillEntity> resetList = resetList(billList, lastDate);

			list.addAll(resetList);

			// Load-more can in principle answer before any refresh installed an adapter, so one is
			// created here when missing.
			if (billAdapter == null) {
				billAdapter = new BillAdapter();
				listView.setAdapter(billAdapter);
			} else {
				billAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onFinished() {
		// Runs after either request kind, so both indicators are stopped; the empty prompt depends
		// on whether the list has rows, headers included.
		listView.stopRefresh();
		listView.stopLoadMore();

		refreshState = START;

		if (list == null || list.size() == 0) {
			tvPrompt.setVisibility(View.VISIBLE);
		} else {
			tvPrompt.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the activity's list field on every call and keeps no copy of its own.
	 */
	class BillAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			NewBillEntity newBillEntity = list.get(position);

			// The row type is the entity's itemType, 0 for a bill and 1 for a header. A recycled
			// convertView therefore always matches the layout inflated for that type, which
			// getViewTypeCount allows by reporting two types.
			int itemViewType = getItemViewType(position);

			if (convertView == null) {

				viewHolder = new ViewHolder();

				if (itemViewType == 0) {
					convertView = LayoutInflater.from(NewBillListActivity.this)
							.inflate(R.layout.new_bill_list_item, parent, false);

					viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
					viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
					viewHolder.tvPs = (TextView) convertView.findViewById(R.id.tv_postscript);
				}

				if (itemViewType == 1) {
					convertView = LayoutInflater.from(NewBillListActivity.this)
							.inflate(R.layout.hmt_bill_group_item, parent, false);
					viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
				}

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (itemViewType == 0) {
				// The default title is the type name. Type 1 appends the note, and type 10
				// replaces the title with a QR pay or QR receive label chosen by financeType.
				viewHolder.tvTitle.setText("" + newBillEntity.getTypeName());

				if (newBillEntity.getType() == 1) {
					viewHolder.tvTitle.setText(newBillEntity.getTypeName() + "-" + newBillEntity.getNote());
				} else if (newBillEntity.getType() == 10) {
					if (newBillEntity.getFinanceType() == 0) {
						viewHolder.tvTitle.setText("扫二维码付款-" + newBillEntity.getNote());
					} else if (newBillEntity.getFinanceType() == 1) {
						viewHolder.tvTitle.setText("二维码收款-" + newBillEntity.getNote());
					}
				}

				if (newBillEntity.getHaveRefund() == 1) {
					long refundTime = newBillEntity.getRefundTime();
					String refuendStr;
					// A refund is partial when the amount is strictly greater than the refunded
					// amount: 50 against 20 gives partial, 50 against 50 gives full.
					if (isBig(newBillEntity.getFinance(), newBillEntity.getRefundFinance())) {
						refuendStr = "已部分退款";
					} else {
						refuendStr = "已全额退款";
					}

					viewHolder.tvPs.setText(refuendStr);

				} else {
					long operateTime = newBillEntity.getOperateTime();
					// The postscript is cleared explicitly because recycled rows may still show a
					// refund label.
					viewHolder.tvPs.setText("");
				}

				String color = "#333333";

				String s = newBillEntity.getFinance().toString();

				// Two decimals with a sign from financeType: 0 is outgoing, shown as "-12.50" in
				// grey, and any other value as "+12.50" in amber.
				String finaceStr = String.format("%.2f", newBillEntity.getFinance());
				String money;

				if (newBillEntity.getFinanceType() == 0) {
					money = "-" + finaceStr;
				} else {
					color = "#fbb10d";
					money = "+" + finaceStr;
				}

				viewHolder.tvMoney.setText(money);
				viewHolder.tvMoney.setTextColor(Color.parseColor(color));

				viewHolder.tvDate.setText(getDataStr(newBillEntity.getOperateTime(), "yyyy-MM-dd HH:mm:ss"));

			}

			if (itemViewType == 1) {
				viewHolder.tvTime.setText(newBillEntity.getItemDate());
			}

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// Must return 0 or 1, the two types declared in getViewTypeCount.
			return list.get(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}

	class ViewHolder {
		public TextView tvTitle;
		public TextView tvDate;
		public TextView tvMoney;
		public TextView tvPs;

		public TextView tvTime;
	}

	/**
	 * 格式化
	 */
	private String getDataStr(long time, String pattern) {
		// A new formatter is built per call, in the default locale and time zone.
		Date date = new Date(time); // 先把毫秒时间转成Date类型
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat(pattern);

		String str = sdf.format(date);
		return str; // 把Date类型转成所需要的String类型
	}

	/**
	 * double值比较
	 * 
	 * @return 返回true 则表示 a>b
	 */
	private boolean isBig(double a, double b) {

		// BigDecimal(double) keeps each value's exact binary expansion, and compareTo ignores
		// scale, so only a strictly larger first value returns true.
		BigDecimal decimal1 = new BigDecimal(a);
		BigDecimal decimal2 = new BigDecimal(b);

		int result = decimal1.compareTo(decimal2);

		return decimal1.compareTo(decimal2) > 0;
	}

}
