/*
 * Lets the user walk an area hierarchy and return the chosen area to the caller. Opening requests
 * the child areas of the layer in the "area_num" extra, and a tap on a listed area requests that
 * area's children. The loadSonArealist and loadLateralAreaList results refill the list and store
 * fatherArea, the area the screen currently names. The back button and back key step upward by
 * requesting the lateral list for fatherArea's layer, while confirming puts fatherArea into the
 * result and closes. isConfirm records whether the user has tapped an area or confirmed, which
 * decides whether the back key navigates or closes.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.adapter.SelectAddressAdapter;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.news.entity.AreaResultEntity;
import com.belviro.hmt.vo.AreaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区activity
 */
public class SelectAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back;
	private ListView addressListview;
	private TextView address_tv;
	private TextView address_back_tv;
	private SelectAddressAdapter adapter;
	private List<AreaVo> areaSonlist;
	private String currentLocationUrl;
	private Button confirm;
	private String baseSonUrl;

	private String baseFatherUrl;
	private ImageView location;// 当前地理位置图标
	private ImageView lastpage_img;// 无更多地址图标
	/**
	 * The area being shown: the current entity after a child load, the passed area after a lateral
	 * load; null until the first result, which makes back close the screen.
	 */
	private AreaVo fatherArea;
	private AreaVo currentEntity;
	/**
	 * Set by any item tap or confirm and never reset; while false the back key closes instead of
	 * stepping up.
	 */
	private boolean isConfirm;

	public static SelectAddressActivity selectAddressActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectAddressActivity = this;// 获取activity对象，供以后关闭activity用
		setContentView(R.layout.activity_select_address);
		currentLocationUrl = this.getIntent().getStringExtra("area_num");
		initViews();
		initListners();
		this.initData(currentLocationUrl);
		// The back label reads "返回" (back) when the home screen's area is named "中国" and "上一级" (up
		// one level) otherwise; the load methods set it again for each result.
		if (MyApplication.instance.getAreaEntity().getName().equals("中国")) {
			address_back_tv.setText("返回");
		} else {
			address_back_tv.setText("上一级");
		}
	}

	private void initListners() {
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		address_tv.setOnClickListener(this);
		location.setOnClickListener(this);
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.back_news);
		address_back_tv = (TextView) findViewById(R.id.address_text);
		addressListview = (ListView) findViewById(R.id.address_listview);
		address_tv = (TextView) findViewById(R.id.adress_name);
		confirm = (Button) findViewById(R.id.confirm);
		location = (ImageView) findViewById(R.id.location);
		location.setVisibility(View.GONE);
		lastpage_img = (ImageView) findViewById(R.id.lastpage_img);

		baseSonUrl = MyApplication.NEWS_HOST
				+ "/getSonAreaList.do?currentLayer=";
		// The area layer is appended to this in onKeyDown to ask for the lateral list over HTTP.
		baseFatherUrl = MyApplication.NEWS_HOST
				+ "/getLateralAreaList.do?currentLayer=";
	}

	private void initData(String currentLayer) {
		// Sends the remote areaAction call with this activity passed along; initData2 differs only
		// in asking for getLateralAreaList.
		CallUtils.sendClient("areaAction", "getSonAreaList", new Class[]{String.class},new Object[]{currentLayer}, this);
	}

	private void initData2(String currentLayer) {
		CallUtils.sendClient("areaAction", "getLateralAreaList", new Class[]{String.class},new Object[]{currentLayer}, this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadSonArealist(AreaVo Areavos, AreaVo currentEntity,
			List<AreaVo> areaSonlist) {
		// A null list is treated as empty, so it gets the "没有更多了" toast and the last-page image.
		if (areaSonlist == null) {
			areaSonlist = new ArrayList<AreaVo>();
		}
		fatherArea = currentEntity;
		address_tv.setText(Areavos.getName());
		if (currentEntity.getName().equals("中国")) {
			address_back_tv.setText("返回");
		} else {
			address_back_tv.setText("上一级");
		}
		this.areaSonlist = areaSonlist;
		// An empty result hides the list and shows the last-page image; the load methods never
		// show the list again, exit does that when stepping back.
		if (this.areaSonlist.size() == 0) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			addressListview.setVisibility(View.GONE);
			lastpage_img.setVisibility(View.VISIBLE);
		}
		// The first result creates the adapter; later results refill it in place and scroll to the
		// last entry whose layer equals currentEntity's, or to the top if none match.
		if (adapter == null) {
			adapter = new SelectAddressAdapter(this, R.id.item_address_name,
					this.areaSonlist);
			addressListview.setAdapter(adapter);
		} else {
			adapter.clear();
			adapter.addAll(this.areaSonlist);
			int pos = 0;
			for (int i = 0; i < this.areaSonlist.size(); i++) {
				AreaVo entity = this.areaSonlist.get(i);
				if (entity.getLayer().equals(currentEntity.getLayer())) {
					pos = i;
				}
			}
			addressListview.setSelection(pos);
			adapter.notifyDataSetChanged();
		}
		// The listener is set again on every load; each tap reads the field, so it always indexes
		// the latest list.
		addressListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						isConfirm = true;
						address_back_tv.setText("上一级");

						String url = SelectAddressActivity.this.areaSonlist.get(position).getLayer();
						initData(url);
					}
				});
	}

	public void loadLateralAreaList(AreaVo Areavos, AreaVo currentEntity,
			List<AreaVo> areaSonlist) {
		if (areaSonlist == null) {
			areaSonlist = new ArrayList<AreaVo>();
		}
		// Unlike loadSonArealist, the area stored and named is Areavos itself, and the back label
		// follows its name.
		fatherArea = Areavos;
		address_tv.setText(Areavos.getName());
		if (Areavos.getName().equals("中国")) {
			address_back_tv.setText("返回");
		} else {
			address_back_tv.setText("上一级");
		}
		this.areaSonlist = areaSonlist;
		if (this.areaSonlist.size() == 0) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			addressListview.setVisibility(View.GONE);
			lastpage_img.setVisibility(View.VISIBLE);
		}
		if (adapter == null) {
			adapter = new SelectAddressAdapter(this, R.id.item_address_name,
					this.areaSonlist);
			addressListview.setAdapter(adapter);
		} else {
			adapter.clear();
			adapter.addAll(this.areaSonlist);
			int pos = 0;
			for (int i = 0; i < this.areaSonlist.size(); i++) {
				AreaVo entity = this.areaSonlist.get(i);
				if (entity.getLayer().equals(currentEntity.getLayer())) {
					pos = i;
				}
			}
			addressListview.setSelection(pos);
			adapter.notifyDataSetChanged();
		}
		addressListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						isConfirm = true;
						address_back_tv.setText("上一级");

						String url = SelectAddressActivity.this.areaSonlist.get(position).getLayer();
						initData(url);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_news:
			// Before any area has loaded there is nothing to step up from, so the screen just
			// closes.
			if (fatherArea != null) {
				String url = fatherArea.getLayer();
				initData2(url);
				exit();
			} else {
				finish();
			}
			break;
		case R.id.confirm:
			confirmAddress();
			finish();
			break;
		case R.id.adress_name:// 当前地理位置
			confirmAddress();
			finish();
			break;
		}
	}
	
	private void confirmAddress(){
		if (fatherArea != null) {
		}
		isConfirm = true;
		Intent intent = new Intent();
		// Carries fatherArea as it stands, null if nothing has loaded yet; the same intent goes
		// out as a broadcast and as the activity result.
		intent.putExtra(Const.KEY_SELECT_ADDRESS, fatherArea);
		sendBroadcast(intent);
		setResult(RESULT_OK, intent);
	}

	/**
	 * 返回上一级时恢复列表显示，到顶层时关闭界面
	 */
	private void exit() {
		// finish does not end this method, so the visibility reset below still runs after closing.
		if (fatherArea.getName().equals("中国")) {
			finish();
		}
		if (areaSonlist.size() == 0) {
			addressListview.setVisibility(View.VISIBLE);
			lastpage_img.setVisibility(View.GONE);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press with a loaded area navigates. If the user never
		// drilled down, or is already at the home screen's area layer, the screen closes.
		// Otherwise the lateral list is requested. A back press before any area has loaded closes
		// the screen; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && fatherArea != null
				&& event.getRepeatCount() == 0) {
			String url = fatherArea.getLayer();
			if (isConfirm) {
				if (url.equals(MyApplication.instance.getAreaEntity()
						.getLayer())) {// 判断地区类别是否为首页可定位地区，是则关闭界面，否则到上一级地区数据
					finish();
				} else {
					// This path asks for the lateral list over HTTP with baseFatherUrl plus the
					// layer, whereas the back button uses initData2.
					HttpUtils.getInstance().getEntity(
							AreaResultEntity.class, this,
							baseFatherUrl + url);
					this.exit();
				}
			} else {
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && fatherArea == null) {
			finish();
		}
		// A repeated back press with an area loaded skips both branches and also reaches the
		// inherited handler.
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// Clears the static reference only if it still points at this instance, so a newer
		// instance's reference survives.
		if (selectAddressActivity == this) {
			selectAddressActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
		// density 1.5 gives 15.5, cast to 15; at density 2.75 it gives 28.0, cast to 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
