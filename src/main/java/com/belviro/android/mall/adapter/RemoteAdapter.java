/*
 * Backs a list of products, one row each with image, name, yuan-prefixed price, store name and
 * ship-from place, plus a collect toggle and an add-to-cart button. Both buttons forward to the
 * HomeFragment passed to the second constructor. Add-to-cart opens a spec picker for type 1
 * products or submits quantity 1 for type 0. Collect sends 0 or 1 according to the product's
 * current collect flag. Both handlers require login first. Add-to-cart also requires the user's
 * validate status to be one of two accepted values. Images load through xUtils, centre-cropped
 * with a 300 ms fade-in.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RemoteAdapter extends BaseAdapter {

	private Context context;
	private List<ProductInfo> list;
	private ImageOptions imageOptions;
	/**
	 * Set to 1 by the first constructor and to 2 by the second, which also stores the fragment.
	 */
	private int type;//1：未传入Fragment；2：传入了HomeFragment
	private HomeFragment fragment;

	public RemoteAdapter(Context context, List<ProductInfo> list) {
		this.context = context;
		this.type = 1;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<ProductInfo>() : list;
		// Images fade from 10% to full opacity over 300 ms when xUtils binds them.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
		alphaAnimation.setDuration(300);
		this.imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setAnimation(alphaAnimation)
				.setConfig(null).build();
	}

	/**
	 * The button handlers call this fragment, so rows with working buttons need this constructor.
	 */
	public RemoteAdapter(Context context, List<ProductInfo> list,HomeFragment fragment) {
		this.type = 2;
		this.context = context;
		this.fragment = fragment;
		this.list = list == null ? new ArrayList<ProductInfo>() : list;
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
		alphaAnimation.setDuration(300);
		this.imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setAnimation(alphaAnimation)
				.setConfig(null).build();
	}

	/**
	 * Stores the list exactly as given, with none of the constructors' null replacement. The rows
	 * change only after the caller notifies the adapter.
	 */
	public void setList(List<ProductInfo> list) {
		this.list = list;
	}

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
		View view = null;
		ViewHolder viewHolder = null;
		if(list != null){
			final ProductInfo product = list.get(position);

			if(product != null){
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(context, R.layout.mall_product_lvitem, null);
					viewHolder.imageview = (ImageView) convertView.findViewById(R.id.iv_hot_sale);
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
					viewHolder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);

					//条目内容
					viewHolder.tvSendPlace = (TextView)convertView.findViewById(R.id.tv_send_place);
					viewHolder.btAddCart = (TextView)convertView.findViewById(R.id.bt_add_cart);
					viewHolder.ivCollect = (ImageView)convertView.findViewById(R.id.iv_collect);
					viewHolder.tvCollect = (TextView)convertView.findViewById(R.id.tv_collect);
					viewHolder.lyCollect = (LinearLayout)convertView.findViewById(R.id.ly_collect);
					viewHolder.viewLine = convertView.findViewById(R.id.line);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.tvName.setText(product.getName());
				// For example, a sell price of 12.5 shows as "￥12.5".
				viewHolder.tvSellPrice.setText("￥" + product.getSellPrice());
				viewHolder.tvStoreName.setText(product.getStoreName());
				viewHolder.tvSendPlace.setText("发货地：" + product.getStoreAddress());

				// The divider is hidden on every row.
				viewHolder.viewLine.setVisibility(View.GONE);

				// A collect flag of 0 shows the normal icon in #999999. Any other value shows the
				// checked icon in #e54247.
				if(product.getIsCollect() == 0) {
					viewHolder.ivCollect.setImageResource(R.mipmap.collect_normal);
					viewHolder.tvCollect.setTextColor(Color.parseColor("#999999"));
				} else {
					viewHolder.ivCollect.setImageResource(R.mipmap.collect_checked);
					viewHolder.tvCollect.setTextColor(Color.parseColor("#e54247"));
				}

				// Listeners are replaced on each bind, so the captured product always matches the
				// row's current position.
				viewHolder.btAddCart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String validateStatus = MyApplication.instance.getCurrentUser().getValidatestatus();
						if(!MyApplication.instance.isLogin) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						}else if(!"ONLY_VALIDATE_MOBLIEPHONE".equals(validateStatus) && !"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validateStatus)) {
							Toast.makeText(context, "请注册手机号", Toast.LENGTH_SHORT).show();
						}else {
							// Type 1 goes to the spec popup and type 0 commits directly; any other
							// type does nothing.
							if(product.getType() == 1) {
								//获取规格列表
								fragment.getSpecPopu(product);
							}

							if(product.getType() == 0) {
								// The quantity is sent as the string "1".
								String num = 1 + "";
								//提交服务器
								fragment.commitUnSpecData(product.getProductId() + "", num);
							}
						}
					}
				});

				viewHolder.lyCollect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!MyApplication.instance.isLogin) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						} else {
							// Sends 0 when the product is not collected and 1 when it is, matching
							// the current state shown by the icon.
							if(product.getIsCollect() == 0) {
								fragment.setSecected(product.getProductId() + "",0);
							} else {
								fragment.setSecected(product.getProductId() + "",1);
							}
						}
					}
				});
				// Binds the image after the text so recycling rows get their new picture through
				// the shared options.
				x.image().bind(viewHolder.imageview, product.getImage(), imageOptions);
				view = convertView;
			}
		}


		return view;
	}

	class ViewHolder {
		public ImageView imageview;
		public TextView tvName;
		public TextView tvSellPrice;
		public TextView tvStoreName;

		//条目内容
		public TextView tvSendPlace;
		public TextView btAddCart;
		public ImageView ivCollect;
		public TextView tvCollect;
		public LinearLayout lyCollect;
		public View viewLine;
	}

}
