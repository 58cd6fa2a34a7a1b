/*
 * Binds ProductInfo items into grid cells with image, name, sell price and a cart icon that only
 * the three-argument constructor shows. A tap on the icon checks login and the current user's
 * validation status from MyApplication, then asks the HomeFragment either to open a spec popup or
 * to commit the item directly. The two constructors also differ in image scale type; both fade
 * images in over 300 ms.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.fragment.HomeFragment;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HotSaleAdapter extends BaseAdapter {
	private Context context;
	private List<ProductInfo> list;
	private ImageOptions imageOptions;
	// 1表示不显示购物车图标，2表示显示购物车图标
	private int type = 1;
	private HomeFragment fragment;

	/**
	 * Sets type to 2 so the cart icon is visible; fragment is non-null only through this
	 * constructor.
	 */
	public HotSaleAdapter(Context context, List<ProductInfo> list, HomeFragment fragment) {
		this.type = 2;
		this.context = context;
		this.list = list;
		this.fragment = fragment;

		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);

		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setAnimation(animation)
				.setConfig(null).build();
	}

	/**
	 * Leaves type at 1 and fragment null; the icon stays hidden so its listener cannot be reached.
	 */
	public HotSaleAdapter(Context context, List<ProductInfo> list) {
		this.context = context;
		this.list = list;

		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);

		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).setAnimation(animation)
				.setConfig(null).build();
	}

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
		if (list != null) {
			final ProductInfo productInfo = list.get(position);
			if (productInfo == null) {
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.mall_gridview_item3, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.iv_hot_sale);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
				holder.ivShopcar = (ImageView) convertView.findViewById(R.id.iv_add_cart);
				convertView.setTag(holder);
			} else {
				holder = (HotSaleAdapter.ViewHolder) convertView.getTag();
			}

			holder.tvUnit.setVisibility(View.GONE);

			holder.tvName.setText(productInfo.getName());
			holder.tvUnit.setText(productInfo.getSellPrice() + "/" + productInfo.getUnit());
			holder.tvSellPrice.setText("￥" + productInfo.getSellPrice());
			// 购物车图片
			if (type == 1) {
				holder.ivShopcar.setVisibility(View.GONE);
			} else {
				holder.ivShopcar.setVisibility(View.VISIBLE);
			}
			holder.ivShopcar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// MyApplication.instance is read at tap time, so a user who logs in after the
					// grid is shown can add items without a rebind.
					if (MyApplication.instance.isLogin) {
						String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();

						// Only these two status values allow adding to the cart; any other value,
						// including null, falls to the registration toast.
						if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus)
								|| "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
							// 把商品添加到购物车中
							if (productInfo.getType() == 1) {
								fragment.getSpecPopu(productInfo);
							}
							if (productInfo.getType() == 0) {
								fragment.commitUnSpecData(productInfo.getProductId() + "", "1" + "");
							}
						} else {
							Toast.makeText(context, "请注册手机号", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					}
				}
			});

			x.image().bind(holder.imageview, productInfo.getImage(), imageOptions);
			return convertView;
		} else {
			return null;
		}
	}

	class ViewHolder {
		public ImageView imageview;
		public TextView tvName;
		public TextView tvUnit;
		public TextView tvSellPrice;
		public ImageView ivShopcar;
	}

}
