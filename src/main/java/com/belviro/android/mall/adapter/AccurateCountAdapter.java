/*
 * Binds ProductInfo items into grid cells showing image, name, struck-through market price, sell
 * price and an optional tilted discount badge. getView reuses inflated cells through ViewHolder
 * tags and formats the badge with save2Decimal for fixed amounts or mul for rates. Image options
 * are built only by the two-argument constructor.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.view.TiltTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AccurateCountAdapter extends BaseAdapter {
	private Context context;
	private List list;
	private ImageOptions imageOptions;

	/**
	 * Builds the image options once so every cell fades its image in from 10% to full opacity over
	 * 300 ms and fits it centered.
	 */
	public AccurateCountAdapter(Context context, List list) {
		this.context = context;
		this.list = list;

		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);

		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).setAnimation(animation)
				.setConfig(null).build();
	}
	/**
	 * Replaces the backing list without notifying; the caller has to call notifyDataSetChanged for
	 * the grid to redraw.
	 */
	public void setList(List<ProductInfo> list) {
		this.list = list;
	}

	/**
	 * Leaves list null, so setList must be called before the adapter is attached, since getCount
	 * reads list.size().
	 */
	public AccurateCountAdapter(Context context) {
		this.context = context;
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
		ProductInfo productInfo = (ProductInfo) list.get(position);
		if (productInfo == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mall_gridview_item2, null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.img_obj);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
			holder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tilDiscount = (TiltTextView) convertView.findViewById(R.id.tit_discount);
			// setFlags replaces all existing paint flags with these two, so anti-aliasing is kept
			// only because it is added here.
			holder.tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置字体编辑为删除字体
			convertView.setTag(holder);
		} else {
			holder = (AccurateCountAdapter.ViewHolder) convertView.getTag();
		}

		x.image().bind(holder.imageview,productInfo.getImage(), imageOptions);
		holder.tvName.setText(productInfo.getName());
		Double discount = productInfo.getDiscount();
		// A missing state counts as 1; state 1 shows a fixed amount rounded to two places, so 5.0
		// becomes 5.00, while any other state reads the discount as a rate, so 0.85 times 10 shows
		// as 8.5.
		int state = productInfo.getState() == null ? 1:productInfo.getState();
		
		if (discount != null) {
			holder.tilDiscount.setVisibility(View.VISIBLE);
			if(state == 1){
				holder.tilDiscount.setText("立减\n" + save2Decimal(discount) + "元");
			}else{
				holder.tilDiscount.setText(mul(discount, 10) + "折");
			}
		} else {
			holder.tilDiscount.setVisibility(View.GONE);
		}
		String marketPrice = NumFormatUtils.convertFileSize(productInfo.getMarketPrice());
		holder.tvMarketPrice.setText(marketPrice);
		String sellPrice = NumFormatUtils.convertFileSize(productInfo.getSellPrice());
		holder.tvSellPrice.setText("￥" + sellPrice);

		return convertView;
	}

	class ViewHolder {
		public ImageView imageview;
		public TextView tvName;
		public TextView tvSellPrice;
		public TextView tvMarketPrice;
		public TiltTextView tilDiscount;
	}

	/**
	 * Going through Double.toString makes the product use the decimal forms, so 0.85 times 10 is
	 * exactly 8.5; the format keeps up to five fraction digits and drops trailing zeros, so 9.0
	 * prints as 9.
	 */
	public static String mul(double v1,double v2)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		DecimalFormat df =new DecimalFormat("#######.#####");
		double d  = b1.multiply(b2).doubleValue();
		return df.format(d);
	}   
	
	/**
	 * new BigDecimal(double) takes the exact binary value of num, not its printed form, so
	 * half-down rounding acts on that value; a null num throws on unboxing.
	 */
	public BigDecimal save2Decimal(Double num){
		BigDecimal bg = new BigDecimal(num);
		return bg.setScale(2, BigDecimal.ROUND_HALF_DOWN);
	}

}
