/*
 * Shows an address picker whose only wired rows are the back bar and the province row. initViews
 * looks them up and initListners gives them this activity as click listener. A province click
 * makes provincePop post an area request through the shared HttpUtils instance. The reply arrives
 * through the JsonInterface callbacks below, which only log or do nothing. The city, county,
 * street and towns rows are declared but not looked up here.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.AddressEntity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MallSelectAddressActivity extends Activity implements View.OnClickListener,JsonInterface {
	private RelativeLayout  rl_back;
	private TextView nameProvince, province_tv;
	private TextView nameCity, city_tv;
	private TextView nameCounty, county_tv;
	private TextView nameStreet, street_tv;
	private TextView nameTowns, towms_tv;
	private LinearLayout ll_province, ll_city, ll_county, ll_street, ll_towns;
	/**
	 * Request address for the area call, built from MyApplication.AREA_HOST when the activity
	 * instance is created.
	 */
	private String addressUrl=MyApplication.AREA_HOST + "/virtualHost/areaHost";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_select_address);
		initViews();
		initListners();
	}

	private void initViews() {
		// The back bar id comes from the photo picker library's R class. onClick must match that
		// same id, or a back press would fall through the switch.
		rl_back = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
		ll_province = (LinearLayout) findViewById(R.id.ll_province);
		nameProvince = (TextView) ll_province.findViewById(R.id.area_name);
		province_tv = (TextView) findViewById(R.id.ll_province)
				.findViewById(R.id.area_number);
	}

	private void initListners() {
		rl_back.setOnClickListener(this);
		ll_province.setOnClickListener(this);
		// These rows are not assigned in initViews, so they are null here. The checks keep
		// setOnClickListener from being called on null.
		if (ll_city != null) {
			ll_city.setOnClickListener(this);
		}
		if (ll_county != null) {
			ll_county.setOnClickListener(this);
		}
		if (ll_street != null) {
			ll_street.setOnClickListener(this);
		}
		if (ll_towns != null) {
			ll_towns.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_province:
			provincePop();
			break;
		case me.iwf.photopicker.R.id.rl_top:
			finish();
		}

	}

	private void provincePop() {

		RequestParams requestParams = new RequestParams(addressUrl);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("areaLayer", "bbbbbbbbbn");
		requestParams.setConnectTimeout(8 * 1000);
		requestParams.setMaxRetryCount(5);
		// Type 0 is handed back with the reply in the two-argument callbacks. The post uses an 8
		// second connect timeout and up to five retries.
		PostEntity<AddressEntity> addEntity = new PostEntity<AddressEntity>(this,0,
				AddressEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(addEntity);
		

	}

	
	@Override
	public void onReceiveMsg(Object t) {
		Log.e("sss", "sssss");
		
	}

	@Override
	public void onReceiveMsg(Object t, int type) {
		Log.e("sss", "sssss");
		
	}

	@Override
	public void onReceiveMsg(List<? extends Object> t) {
		
	}

	@Override
	public void onReceiveMsg(List<? extends Object> t, int type) {
		
	}

	@Override
	public void onError(Throwable ex) {
		
	}

	@Override
	public void onError(Throwable ex, int type) {
		
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		
	}

	@Override
	public void onFinished() {
		
	}
}
