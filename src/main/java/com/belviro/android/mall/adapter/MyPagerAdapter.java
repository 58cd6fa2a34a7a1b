/*
 * Builds ViewPager pages, one per URL in pic. Each page is freshly inflated from change_vp, added
 * to the container, and removed again in destroyItem. Every page loads the same URL into the large
 * rounded image and the three small images through Picasso. pic2 holds an alternative URL per
 * position: tapping the change label swaps it in for that page and also writes it into pic, so a
 * page rebuilt later at that position starts with the new picture.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.squareup.picasso.Picasso;
import com.belviro.android.mall.view.RoundAngleImageView;

import jp.shts.android.library.TriangleLabelView;

public class MyPagerAdapter extends PagerAdapter {

    private String[] pic;
    private String[] pic2;
    private Context mContext;

    public MyPagerAdapter(String[] pic, String[] pic2, Context mContext) {
        this.pic = pic;
        this.pic2 = pic2;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The page count comes from pic alone; the change tap also indexes pic2 at the same
        // position.
        return pic.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly before
        // returning.
        View view = LayoutInflater.from(mContext).inflate(R.layout.change_vp, container, false);
        final RoundAngleImageView roundImageView = (RoundAngleImageView) view.findViewById(R.id.roundImageView);
        TextView tvShopName = (TextView) view.findViewById(R.id.tvShopName);
        TextView tvSales = (TextView) view.findViewById(R.id.tvSales);

        TextView name1 = (TextView) view.findViewById(R.id.name1);
        TextView name2 = (TextView) view.findViewById(R.id.name2);
        TextView name3 = (TextView) view.findViewById(R.id.name3);

        TextView discountBefor1 = (TextView) view.findViewById(R.id.discountBefor1);
        TextView discountBefor2 = (TextView) view.findViewById(R.id.discountBefor2);
        TextView discountBefor3 = (TextView) view.findViewById(R.id.discountBefor3);

        TextView discountAfter1 = (TextView) view.findViewById(R.id.discountAfter1);
        TextView discountAfter2 = (TextView) view.findViewById(R.id.discountAfter2);
        TextView discountAfter3 = (TextView) view.findViewById(R.id.discountAfter3);

        final ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
        final ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        final ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);

        final TextView buChange = (TextView) view.findViewById(R.id.tvChange);
        final TextView buUpin = (TextView) view.findViewById(R.id.tvUpin);

        TriangleLabelView triangleLabelView = (TriangleLabelView) view.findViewById(R.id.triangleLabelView);

        //原价显示删除线
        discountBefor1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // setFlags replaces all of the paint's flags, so anti-aliasing is passed again alongside
        // strike-through for each of the three original-price labels.
        discountBefor2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        discountBefor3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        buChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing into the shared pic array makes the swap survive page destruction and
                // recreation; the final position parameter gives each listener its own page index.
                pic[position] = pic2[position];
                // fit() defers loading until the target view is measured and scales the image to
                // its bounds.
                Picasso.with(mContext).load(pic2[position]).fit().into(roundImageView);
                Picasso.with(mContext).load(pic2[position]).fit().into(iv1);
                Picasso.with(mContext).load(pic2[position]).fit().into(iv2);
                Picasso.with(mContext).load(pic2[position]).fit().into(iv3);
            }
        });
        buUpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only rewrites this label's text, to "Toast:" followed by the page index,
                // e.g. "Toast:2" on the third page.
                buUpin.setText("Toast:" + position);
            }
        });

        Picasso.with(mContext).load(pic[position]).fit().into(roundImageView);
        Picasso.with(mContext).load(pic[position]).fit().into(iv1);
        Picasso.with(mContext).load(pic[position]).fit().into(iv2);
        Picasso.with(mContext).load(pic[position]).fit().into(iv3);

        // The same view object added here is the one destroyItem later removes.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
