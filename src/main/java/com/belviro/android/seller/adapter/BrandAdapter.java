/*
 * Lists product brands for BrandManagementActivity and tracks which brand ids the user has ticked.
 * The selection is a set of brand ids shared with the activity. setSelect swaps in a set from
 * outside. Each tick toggles an id and then reports to the activity whether every row is selected,
 * and the edit button hands the brand id to the activity's brand popup. The context passed in must
 * be a BrandManagementActivity, since both click handlers cast it to that class.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.activity.BrandManagementActivity;
import com.belviro.android.seller.entity.ProductBrandManagement.BrandInfo;

import java.util.HashSet;
import java.util.List;

import org.xutils.x;

public class BrandAdapter extends BaseAdapter {
    private Context mContext;
    private List<BrandInfo> list;
    /**
     * Ids of the ticked brands. Rows read it on every bind, so a recycled row shows the right
     * tick.
     */
    private HashSet<Integer> mSet;
    /**
     * Layout mode: 1 shows ll_1 and hides ll_2, and 2 does the opposite.
     */
    private int type;


    public BrandAdapter(Context mContext, List<BrandInfo> list, int type) {
        this.mContext = mContext;
        this.list = list;
        mSet = new HashSet<>();
        this.type = type;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_manage_item_layout, null);
            holder = new ViewHolder();
            holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.id_ll_1);
            holder.ll_2 = (LinearLayout) convertView.findViewById(R.id.id_ll_2);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.id_selected);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.id_logo);
            holder.mBrandName = (TextView) convertView.findViewById(R.id.id_brand_name);
            holder.mSelectBrandName = (TextView) convertView.findViewById(R.id.id_select_brand_name);
            holder.mEdit = (Button) convertView.findViewById(R.id.id_bt_edit);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (1 == type) {
            holder.ll_1.setVisibility(View.VISIBLE);
            holder.ll_2.setVisibility(View.GONE);
        }
        if (2 == type) {
            holder.ll_1.setVisibility(View.GONE);
            holder.ll_2.setVisibility(View.VISIBLE);
        }
        final BrandInfo info = list.get(position);

        holder.mBrandName.setText(info.getBrandName());
        holder.mSelectBrandName.setText(info.getBrandName());
        String logoUrl = info.getBrandLogo();
        // The xUtils image loader fetches the logo from its URL into the holder's ImageView.
        x.image().bind(holder.mLogo, logoUrl);
        TextPaint tp = null;
        // Brand type 1 draws the name in fake bold and type 2 in normal weight. This changes the
        // TextView's own paint, so each bind sets it again on the recycled row.
        if (1 == info.getType()) {
            tp = holder.mBrandName.getPaint();
            tp.setFakeBoldText(true);
        } else if (2 == info.getType()) {
            tp = holder.mBrandName.getPaint();
            tp.setFakeBoldText(false);
        }
        if (mSet.contains(info.getId())) {
            holder.mSelect.setImageResource(R.mipmap.red_selected_yes);
        } else {
            holder.mSelect.setImageResource(R.mipmap.red_selected_no);
        }

        // A final copy is needed for the anonymous listener to reach the holder.
        final ViewHolder finalHolder = holder;
        holder.mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this brand: the tick image updates at once, and the brand's id is added
                // to or removed from the set.
                if (mSet.contains(info.getId())) {
                    finalHolder.mSelect.setImageResource(R.mipmap.red_selected_no);
                    mSet.remove(info.getId());
                } else {
                    finalHolder.mSelect.setImageResource(R.mipmap.red_selected_yes);
                    mSet.add(info.getId());
                }

                // Full selection is judged by size alone. With 3 brands listed, ticking the third
                // gives 3 == 3 and the activity is told true; unticking any one then gives 2, and
                // the activity is told false.
                if (list.size() == mSet.size()) {
                    ((BrandManagementActivity) mContext).setSelect(true, mSet);
                } else {
                    ((BrandManagementActivity) mContext).setSelect(false, mSet);
                }

            }

        });
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BrandManagementActivity) mContext).addBrandPopu(info.getId());
            }
        });

        return convertView;
    }

    /**
     * Replaces the selection set with the caller's set, so later ticks change that same set
     * object. The adapter does not redraw by itself.
     */
    public void setSelect(HashSet<Integer> mySet) {
        mSet = mySet;
    }


    public static class ViewHolder {

        public LinearLayout ll_1;
        public LinearLayout ll_2;
        public ImageView mSelect;
        public ImageView mLogo;
        public TextView mBrandName;
        public Button mEdit;
        public TextView mSelectBrandName;

    }
}
