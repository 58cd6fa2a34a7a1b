/*
 * Backs an AdapterView of GoodsSpec values. Each cell shows the spec's value text. The cell whose
 * position equals selectItem gets the selected background and text colour; every other cell gets
 * the blank style. Neither setter refreshes the view, so callers follow setSelectItem or setList
 * with notifyDataSetChanged.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.GoodsSpec;

import java.util.List;

/**
 * 商品页规格弹窗中的一组规格值(颜色或尺寸)，选中的一项高亮。
 */
public class GoodsDetailSpecAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsSpec> list;
    /**
     * -1 表示没有选中项
     */
    private int selectItem = -1;

    public GoodsDetailSpecAdapter(Context context, List<GoodsSpec> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Any index outside 0 to getCount()-1, such as -1, leaves every cell in the blank style.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * Replacing the list keeps the old selectItem index, which then points at whatever value sits
     * at that position in the new list.
     */
    public void setList(List<GoodsSpec> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list, but then getCount is 0, so the view does not ask.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled cell, or null when a new one is needed, so inflation happens
        // only for new cells.
        if (convertView == null) {
            // Inflating with a null parent means the XML root's layout_ attributes are not applied
            // to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.market_spec_item_layout, null);
        }
        // The TextView is looked up on every call because this adapter caches no holder.
        TextView tv = (TextView) convertView.findViewById(R.id.id_spec_item);
        tv.setText(list.get(position).getValue());
        // Both branches set the background and the colour, because a recycled cell may still carry
        // the other style; for example, the selected cell at index 0 reused for index 5 is reset
        // to blank.
        if (position == selectItem) {
            tv.setBackgroundResource(R.drawable.spec_select_bg);
            tv.setTextColor(context.getResources().getColor(R.color.mid_item_search));
        } else {
            tv.setBackgroundResource(R.drawable.spec_blank_bg);
            tv.setTextColor(context.getResources().getColor(R.color.mall_spec_cell_text_color));
        }
        return convertView;
    }
}
