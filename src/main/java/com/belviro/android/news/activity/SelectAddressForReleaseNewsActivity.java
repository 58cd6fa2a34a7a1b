/*
 * Lets the user pick a place on a map and returns its name and coordinates to the calling screen.
 * A one-shot location fix centres the map. Each time the camera stops moving, except right after a
 * list tap, a reverse geocode fills the header row's address and a 2000 m POI search refills the
 * list below it. Tapping a POI row moves the map there and marks the row selected; tapping the
 * header clears that mark so the map-centre address is used. Send takes a map screenshot, saves a
 * cropped centre image and finishes with RESULT_OK carrying the ADDRESS_NAME and COORDINATE
 * extras.
 */
package com.belviro.android.news.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.adapter.LocationListAdapter;
import com.belviro.android.hmt.entity.MyPoiItem;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.hmt.vo.Coordinate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SelectAddressForReleaseNewsActivity extends BaseActivity implements PoiSearch
		.OnPoiSearchListener, AMapLocationListener, AMap
			.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, XListView.IXListViewListener {

	/**
	 * Intent extra key for the chosen place's title (a String) in the result.
	 */
	public static final String ADDRESS_NAME = "ADDRESS_NAME";

	/**
	 * Intent extra key for the chosen Coordinate object in the result.
	 */
	public static final String COORDINATE = "COORDINATE";
	private MapView mapView;

	private AMap aMap;

	private MarkerOptions markerOption;

	/**
	 * Last successful device fix from onLocationChanged; while it is null, the locate button
	 * starts a new fix instead of recentring.
	 */
	private LatLng latLng;

	/**
	 * Row view that currently shows the select mark; null means the header (map-centre address) is
	 * the choice, which send() checks.
	 */
	private View selectView;

	private View headView;

	private XListView listView;

	private AMapLocationClient locationClient;

	private PoiSearch poiSearch;

	private PoiSearch.Query query;

	private GeocodeSearch geocodeSearch;

	/**
	 * Latitude and longitude of the camera target from the last onCameraChangeFinish; send()
	 * returns them when no POI row is selected.
	 */
	private double la, lo;

	private ImageView ivMap;

	private TextView tvLocation;

	private ImageView ivCurLocation;

	private TextView tvHeadTitle;

	private ImageView ivHeadSelect;

	private RelativeLayout rlCancel;    //取消

	private RelativeLayout rlSend;

	/**
	 * POI whose select flag is set; send() reads it only when selectView is non-null.
	 */
	private MyPoiItem selectPoi;

	/**
	 * Set by a list tap so the next onCameraChangeFinish skips the geocode and POI search, which
	 * keeps the camera move that the tap started from replacing the list; every camera finish
	 * clears it.
	 */
	private boolean isClickSetloc;

	/**
	 * onLoadMore only issues a search while this is not LOADING, and then sets it to LOADING.
	 */
	private int refreshState = START;

	/**
	 * City-to-building address joined by onRegeocodeSearched; used as the header title and as the
	 * result title when no POI is selected.
	 */
	private String addressDesc = "";

	private static final int START = 0;

	private static final int LOADING = 1;

	private boolean isFirstLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_for_release_news);
		mapView = (MapView) findViewById(R.id.map_view);
		ivMap = (ImageView) findViewById(R.id.iv_map);
		ivCurLocation = (ImageView) findViewById(R.id.iv_current_location);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		rlCancel = (RelativeLayout) findViewById(me.lxz.photopicker.R.id.rl_cancle);
		rlSend = (RelativeLayout) findViewById(R.id.rl_send);
		rlCancel.setOnClickListener(this);
		rlSend.setOnClickListener(this);
		// The MapView is driven by forwarding activity lifecycle calls here and in onResume,
		// onPause and onDestroy.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnCameraChangeListener(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		locationClient = getLocationClient();
		// Starts the single high-accuracy fix; the result arrives in onLocationChanged.
		locationClient.startLocation();
		listView = (XListView) findViewById(R.id.lv_address);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		ivCurLocation.setOnClickListener(this);
		// The header reuses the POI row layout with its second text line hidden; it stands for the
		// reverse-geocoded map-centre address and is shown as selected after each POI result.
		headView = LayoutInflater.from(this).inflate(R.layout.location_list_item, listView,
				false);
		tvHeadTitle = (TextView) headView.findViewById(R.id.tv_title);
		TextView headLocation = (TextView) headView.findViewById(R.id.tv_location);
		headLocation.setVisibility(View.GONE);
		ivHeadSelect = (ImageView) headView.findViewById(R.id.iv_select);
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClickSetloc = true;
				// The header sits at position 0 and was added without data, so a header tap yields
				// a null item and takes the else branch.
				MyPoiItem item = (MyPoiItem) parent.getAdapter().getItem(position);
				if (item != null) {
					PoiItem poiItem = item.getPoiItem();
					LatLonPoint llp = poiItem.getLatLonPoint();
					double lon = llp.getLongitude();
					double lat = llp.getLatitude();
					// Zooms to 19 over 400 ms; the flag set above stops this move from starting a
					// new search.
					aMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(lat, lon), 19), 400, null);
					setSelectPoi(item, view);
					ivHeadSelect.setVisibility(View.GONE);
				} else {
					// header item: fall back to the current map-centre address
					if (selectView != null) {
						LocationListAdapter.ViewHolder viewHolder = (LocationListAdapter.ViewHolder) selectView
								.getTag();
						viewHolder.ivSelect.setVisibility(View.GONE);
						selectView = null;
						ivHeadSelect.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	/**
	 * Moves the single selection by clearing the old item's flag and row mark, then setting the
	 * new ones and recording the row view, so send() returns this POI. Each row view's tag must be
	 * a LocationListAdapter.ViewHolder.
	 */
	private void setSelectPoi(MyPoiItem selectItem, View view) {
		if (selectPoi != null) {
			selectPoi.setSelect(false);
		}
		selectItem.setSelect(true);
		selectPoi = selectItem;
		if (selectView != null) {
			LocationListAdapter.ViewHolder viewHolder = (LocationListAdapter.ViewHolder) selectView
					.getTag();
			viewHolder.ivSelect.setVisibility(View.GONE);
		}
		LocationListAdapter.ViewHolder holdler = (LocationListAdapter.ViewHolder) view
				.getTag();
		holdler.ivSelect.setVisibility(View.VISIBLE);
		selectView = view;
	}

	/**
	 * Builds a one-shot, high-accuracy client that reports to this activity; onDestroy releases
	 * it.
	 */
	private AMapLocationClient getLocationClient() {
		AMapLocationClient locationClient = new AMapLocationClient(this);
		AMapLocationClientOption clientOption = new AMapLocationClientOption();
		clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode
				.Hight_Accuracy);
		clientOption.setOnceLocation(true);
		locationClient.setLocationOption(clientOption);
		locationClient.setLocationListener(this);
		return locationClient;
	}

	/**
	 * Crops a 224 by 95 dp rectangle from the centre of the screenshot and writes it as PNG under
	 * external storage. It returns the file path, or an empty string if writing fails. Example: if
	 * dip2px gives 672 by 285 px, on a 1080 by 1920 bitmap the crop starts at (540 - 336, 960 -
	 * 142) = (204, 818). A bitmap smaller than the crop makes createBitmap throw.
	 */
	private String getMapCrop(Bitmap bitmap) {
		int sceenWidth = bitmap.getWidth();
		int sceenHeight = bitmap.getHeight();
		//注意这里画布需要的大小实际上等地图背景截屏位置大小
		int croppedWidth = DiPUtils.dip2px(this, 224);
		int croppedHigth = DiPUtils.dip2px(this, 95);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, sceenWidth / 2 - croppedWidth / 2, sceenHeight / 2 - croppedHigth / 2, croppedWidth, croppedHigth);

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
		// 保存图片到指定路径
		String mapImgName = "mapcrop" + UUID.randomUUID().toString() + ".png";
		String path = Environment.getExternalStorageDirectory().getPath() + "/.hongmeng";
		File file = new File(path, mapImgName);
		if (!file.getParentFile().exists()) {
			file.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		String imgPath = "";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// The path is set only after the stream has been written and closed without an
			// exception.
			imgPath = path + "/" + mapImgName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BitmapUtils.closeQuietly(out);
		}
		return imgPath;
	}

	/**
	 * Clears every overlay before adding the marker, so only the current-location marker is shown.
	 * The second icon call replaces the default hue marker with the resource image.
	 */
	private void addMarkersToMap(LatLng latlng) {
		markerOption = new
				MarkerOptions().icon(BitmapDescriptorFactory.
				defaultMarker(210.0F)).position(latlng).
				icon(BitmapDescriptorFactory.
				fromResource(R.mipmap.current_location)).draggable(true);
		aMap.clear();
		aMap.addMarker(markerOption);
	}

	/**
	 * Queries nearby POIs with no keyword, 20 per page starting at page 1, within a 2000 m circle
	 * around the point; results arrive in onPoiSearched. onLoadMore reuses the query and poiSearch
	 * fields kept here, so it relies on this having run first.
	 */
	private void search(double lat, double lng) {
		query = new PoiSearch.Query("", "", "");
		query.setPageSize(20);
		query.setPageNum(1);

		poiSearch = new PoiSearch(this, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 2000, true));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// Each result replaces the whole adapter with fresh unselected items; selectView is
		// cleared and the header is marked again as the default choice.
		if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
			ArrayList<PoiItem> items = poiResult.getPois();
			List<MyPoiItem> list = new ArrayList<>();
			for (PoiItem poiItem : items) {
				MyPoiItem item = new MyPoiItem();
				item.setPoiItem(poiItem);
				list.add(item);
			}
			LocationListAdapter adapter = new LocationListAdapter(this, list);
			selectView = null;
			ivHeadSelect.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(final CameraPosition cameraPosition) {
		// The camera target is stored even after a list tap, so la and lo always follow the map
		// centre.
		la = cameraPosition.target.latitude;
		lo = cameraPosition.target.longitude;
		if (!isClickSetloc) {
			LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
			// Reverse geocodes within a 50 m radius, using AMap coordinates; the answer arrives in
			// onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50f, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
			search(la, lo);
		}
		isClickSetloc = false;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Missing or failed fixes are ignored; the map stays put until the locate button tries
		// again.
		if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
			return;
		}
		double lon = aMapLocation.getLongitude();
		double lat = aMapLocation.getLatitude();
		// Kept so the locate button can recentre without a new fix.
		latLng = new LatLng(lat, lon);
		addMarkersToMap(latLng);
		aMap.animateCamera(CameraUpdateFactory
				.newLatLngZoom(new LatLng(lat, lon), 19), 400, null);

	}


	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		if (regeocodeResult != null) {
			RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
			// The parts are joined without separators; tvLocation shows the SDK's formatted
			// address instead.
			addressDesc = address.getCity() + address.getDistrict() + address.getTownship() + address.getStreetNumber().getStreet() + address.getNeighborhood() + address.getBuilding();
			String formatDesc = address.getFormatAddress();
			tvLocation.setText(formatDesc);
			tvHeadTitle.setText(addressDesc);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_current_location:
				// Recentres on the stored fix at zoom 19; without a fix, a tap starts another
				// one-shot location.
				if (latLng != null) {
					aMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), 19), 400, null);
				} else {
					locationClient.startLocation();
				}
				break;
			case me.lxz.photopicker.R.id.rl_cancle:
				finish();
				break;
			case R.id.rl_send:
				// Checks storage write permission with request code 0; when it is not held, send()
				// is reached only through onRequestPermissionsResult.
				if (RequestPermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0)) {
					send();
				}
				break;
		}
	}

	private void send() {
		// The screenshot is delivered asynchronously, so the result is built and the activity
		// finishes inside the callback.
		aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
			@Override
			public void onMapScreenShot(Bitmap bitmap) {
				getMapCrop(bitmap);
				String title;
				double lat;
				double lon;
				// A null selectView means the header is the choice, so the map-centre address and
				// camera target are returned; otherwise the selected POI's title and position are.
				if (selectView == null) {
					title = addressDesc;
					lat = la;
					lon = lo;
				} else {
					PoiItem poiItem = selectPoi.getPoiItem();
					title = poiItem.getTitle();
					lat = poiItem.getLatLonPoint().getLatitude();
					lon = poiItem.getLatLonPoint().getLongitude();
				}
				Coordinate coordinate = new Coordinate();
				coordinate.setLatitude(lat);
				coordinate.setLongitude(lon);
				Intent intent = new Intent();
				intent.putExtra(ADDRESS_NAME, title);
				intent.putExtra(COORDINATE, coordinate);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onMapScreenShot(Bitmap bitmap, int i) {
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			int curPageNum = query.getPageNum() + 1;
			query.setPageSize(curPageNum);
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the location client created in onCreate.
		locationClient.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any request whose first result is granted leads to send(), whatever the request code.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			send();
		}
	}
}
