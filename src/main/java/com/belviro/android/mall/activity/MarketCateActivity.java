/*
 * Loads the product category tree for the current area layer and shows it as one list. Each top
 * category is a title row followed by rows of up to four sub-category tiles. getGallaryData posts
 * the request with caching, and onReceiveMsg flattens the reply into AdapterData rows. CateAdapter
 * then inflates either a title layout or a four-slot tile layout for each row. Tapping a tile
 * image ends the activity with RESULT_OK and that tile's image, name and layer in the result
 * intent, so the caller must start it for a result to receive the choice.
 */
package com.belviro.android.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MarketCate.AdapterChild;
import com.belviro.android.mall.entity.MarketCate.AdapterData;
import com.belviro.android.mall.entity.MarketCate.Cate;
import com.belviro.android.mall.entity.MarketCate.ProductCategory;
import com.belviro.android.mall.entity.MarketCate.ProductCategoryDto;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 所有分类
 */
public class MarketCateActivity extends BaseActivity {
	
	/**
	 * Top-level categories from the latest reply; this is replaced on each handled response.
	 */
	private List<ProductCategoryDto> dtoList;
	
	private LinearLayout mBack;
	
	private ListView mListView;
	
	private TextView topText;
	
	private CateAdapter mCateAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_cate);
		topText = (TextView) findViewById(R.id.top_tv);
		topText.setText("所有分类");
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.id_cate_total);
		dtoList = new ArrayList<>();
		getGallaryData();
	}

	private void getGallaryData() {
		String url = MyApplication.MALL_HOST+"/productCategory/listCatesEx";
		// The last argument marks areaLayer as a cache key, so postCacheEntity keeps separate
		// cached replies per area layer. setMultipart sends the body as multipart form data.
		RequestParams entity = new RequestParams(url, null, null, new String[]{"areaLayer"});
		entity.addQueryStringParameter("wd","xUtils");
		entity.setMultipart(true);
		entity.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
		// Request type 1 is the value onReceiveMsg checks before it handles the reply.
		PostEntity<Cate> postEntity = new PostEntity<Cate>(this,1,Cate.class,entity);
		HttpUtils.getInstance().postCacheEntity(postEntity);
	}

	@Override
	public void onReceiveMsg(Object t, int type) {
		super.onReceiveMsg(t, type);
		// Replies with any other type are ignored once the base class has seen them.
		if (1==type) {
			if (t instanceof Cate) {
				Cate cate = (Cate) t;
				if (cate!=null) {
					dtoList = cate.getResInfo();
					List<AdapterData> dataList = new ArrayList<>();
					for (int i = 0; i < dtoList.size(); i++) {
						ProductCategoryDto proDto = dtoList.get(i);
						AdapterData adapterData = new AdapterData();
						// Type "0" marks a title row that holds only the category text. Type "1"
						// rows carry a list of children and are drawn with the tile layout in
						// getView.
						adapterData.setType("0");
						adapterData.setText(proDto.getText());
						dataList.add(adapterData);
						AdapterData itemData = null;
						List<ProductCategory> lists = proDto.getChildCates();
						// 每行最多显示4个子分类
						for (int j = 0; j < lists.size(); j++) {
							// A new tile row opens at every fourth child, so children fill rows of
							// four in order. For 6 children, j=0 opens row A (children 0-3) and
							// j=4 opens row B (children 4-5), giving one title row and two tile
							// rows. itemData is always set at j=0 before it is used.
							if (j%4==0) {
								itemData = new AdapterData();
								itemData.setType("1");
								dataList.add(itemData);
							}
							AdapterChild adapterChild = new AdapterChild(lists.get(j).getImage(), lists.get(j).getText(),lists.get(j).getLayer());
							itemData.getChildrens().add(adapterChild);
						}
					}
					
					Log.e("", "");
					
					// A fresh adapter is built for each reply rather than updating an existing
					// one.
					mCateAdapter = new CateAdapter(this, dataList);
					mListView.setAdapter(mCateAdapter);
				}
			}
		}
	}
	
	
	/**
	 * Draws the flattened rows. getItem returns the AdapterData, and the item id is just the
	 * position.
	 */
	class CateAdapter extends BaseAdapter {

		private Context mContext;
		private List<AdapterData> mList;

		public CateAdapter(Context mContext, List<AdapterData> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AdapterData dto = mList.get(position);
			// convertView is not reused, because the two row types need different layouts, so each
			// call inflates a new view.
			View view = null;
			if ("0".equals(dto.getType())) {
				view = LayoutInflater.from(mContext).inflate(R.layout.market_cate_item_top_layout,null);
				TextView textViewTop = (TextView) view.findViewById(R.id.id_cate_top);
				textViewTop.setText(dto.getText());
			}
			if ("1".equals(dto.getType())) {
				view = LayoutInflater.from(mContext).inflate(R.layout.market_first_cate_layout,null);
				final List<AdapterChild> childs = dto.getChildrens();
				
				ImageView cateImg1 = (ImageView) view.findViewById(R.id.id_img1);
				final TextView cateName1 = (TextView) view.findViewById(R.id.id_text1);
				ImageView cateImg2 = (ImageView) view.findViewById(R.id.id_img2);
				final TextView cateName2 = (TextView) view.findViewById(R.id.id_text2);
				ImageView cateImg3 = (ImageView) view.findViewById(R.id.id_img3);
				final TextView cateName3 = (TextView) view.findViewById(R.id.id_text3);
				ImageView cateImg4 = (ImageView) view.findViewById(R.id.id_img4);
				final TextView cateName4 = (TextView) view.findViewById(R.id.id_text4);
				// Tile images are loaded by xUtils' image binder, with corners rounded to a radius
				// of 5.
				ImageOptions options = new ImageOptions.Builder().setRadius(5).build();
				int size = childs.size();
				// Each check amounts to size >= n, so slot n is filled and shown only when the row
				// has at least n children. For a row of 2, slots 1 and 2 are shown and slots 3 and
				// 4 keep the layout's default visibility.
				if (size>1 || size==1) {
					x.image().bind(cateImg1, childs.get(0).getChildImg(), options);
					cateName1.setText(childs.get(0).getChildText());
					cateImg1.setVisibility(View.VISIBLE);
					cateName1.setVisibility(View.VISIBLE);
				}
				if (size>2 || size==2) {
					x.image().bind(cateImg2, childs.get(1).getChildImg(), options);
					cateName2.setText(childs.get(1).getChildText());
					cateImg2.setVisibility(View.VISIBLE);
					cateName2.setVisibility(View.VISIBLE);
				}
				if (size>3 || size==3) {
					x.image().bind(cateImg3, childs.get(2).getChildImg(), options);
					cateName3.setText(childs.get(2).getChildText());
					cateImg3.setVisibility(View.VISIBLE);
					cateName3.setVisibility(View.VISIBLE);
				}
				if (size>4 || size==4) {
					x.image().bind(cateImg4, childs.get(3).getChildImg(), options);
					cateName4.setText(childs.get(3).getChildText());
					cateImg4.setVisibility(View.VISIBLE);
					cateName4.setVisibility(View.VISIBLE);
				}
				// Each image listener reads the child at its own index when tapped and returns it
				// to the caller. getIntent() is reused as the result, so the original extras
				// travel back alongside img, name and cateLayer.
				cateImg1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String img = childs.get(0).getChildImg();
						String name = childs.get(0).getChildText();
						String layer = childs.get(0).getLayer();
						Intent intent = getIntent();
						intent.putExtra("img", img);
						intent.putExtra("name", name);
						intent.putExtra("cateLayer", layer);
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				cateImg2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						String img = childs.get(1).getChildImg();
						String name = childs.get(1).getChildText();
						String layer = childs.get(1).getLayer();
						Intent intent = getIntent();
						intent.putExtra("img", img);
						intent.putExtra("name", name);
						intent.putExtra("cateLayer", layer);
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				cateImg3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String img = childs.get(2).getChildImg();
						String name = childs.get(2).getChildText();
						String layer = childs.get(2).getLayer();
						Intent intent = getIntent();
						intent.putExtra("img", img);
						intent.putExtra("name", name);
						intent.putExtra("cateLayer", layer);
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				cateImg4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String img = childs.get(3).getChildImg();
						String name = childs.get(3).getChildText();
						String layer = childs.get(3).getLayer();
						Intent intent = getIntent();
						intent.putExtra("img", img);
						intent.putExtra("name", name);
						intent.putExtra("cateLayer", layer);
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				
			}
			
			return view;
		}
	}
	
	
}
