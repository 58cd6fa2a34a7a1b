/*
 * Shows the delivery areas of a product as a list and sends the row the user taps back to the
 * screen that opened this one. The product detail arrives as the "goodsDetailResInfo" intent
 * extra. Its delivery list is kept in a field, so the adapter and the click handler work from the
 * same entries. A tap ends the activity with RESULT_OK and the chosen DeliverInfo under
 * "deliverInfo".
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.mall.adapter.DeliverAdapter;
import com.belviro.android.mall.entity.DeliverInfo;
import com.belviro.android.mall.entity.GoodsDetailResInfo;
import com.belviro.android.mall.fragment.GoodsFragment;

import java.util.List;

public class DeliverInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private RelativeLayout back_malls;// 返回
	private TextView adress_name;
	private TextView adress_finish;
	private ListView listView;
	/**
	 * Holds the same list the adapter shows, so a row position indexes it directly. It stays null
	 * when the extra or its delivery list is missing.
	 */
	private List<DeliverInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_deliver_info);

		// initViews has to run first, because initData sets the adapter on listView.
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		adress_finish = (TextView) findViewById(R.id.adress_finish);
		adress_finish.setVisibility(View.GONE);
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("配送范围");
		back_malls = (RelativeLayout) findViewById(R.id.back_malls);
		back_malls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.deliverInfo);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		Intent intent = getIntent();
		GoodsDetailResInfo goodsDetailResInfo = (GoodsDetailResInfo) intent
				.getSerializableExtra("goodsDetailResInfo");

		if (goodsDetailResInfo != null) {
			list = goodsDetailResInfo.getDeliverInfo();

			// With a null or empty list no adapter is set, so the list shows no rows and
			// onItemClick cannot fire.
			if (list != null && !list.isEmpty()) {
				DeliverAdapter deliverAdapter = new DeliverAdapter(this, list);
				listView.setAdapter(deliverAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position maps straight to the list: tapping the third row gives position 2 and
		// list.get(2).
		DeliverInfo deliverInfo = list.get(position);
		// This intent only carries the result back through setResult, and nothing is started with
		// it.
		Intent intent = new Intent(this, GoodsFragment.class);
		intent.putExtra("deliverInfo", deliverInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

}
