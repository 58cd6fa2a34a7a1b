/*
 * Binds a list of WishDetailEntity items to rows inflated from item_wishlist, reusing each row's
 * views through a ViewHolder kept in the view's tag. Each row shows the item's title, content and
 * date. Its detail button opens WishDetailActivity with the entity as an extra. Its delete area
 * and checkbox report to the DeleteWishList callback with the action codes 2, 0 or 1. A tick the
 * user sets is remembered per entity in checkedStates; rows without one follow the adapter-wide
 * isAllSelect flag. The callback must be registered through setOnclicked before any row is
 * clicked, because the listeners call it without a check.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.activity.WishDetailActivity;
import com.belviro.android.mall.entity.WishDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WishBuyAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getItem read the caller's list as it is at
     * the moment they run.
     */
    private List<WishDetailEntity> list;
    private Context context;
    /**
     * Only stored and returned here; row binding does not read it.
     */
    private boolean isSelectShow;
    private boolean isAllSelect;
    private DeleteWishList deleteWishList;
    /**
     * Keyed by the entity object itself, so lookups depend on WishDetailEntity's equals and
     * hashCode. A row absent from the map shows the isAllSelect value.
     */
    private Map<WishDetailEntity, Boolean> checkedStates = new HashMap<WishDetailEntity, Boolean>();

    public WishBuyAdapter(Context context, List<WishDetailEntity> list) {
        this.list = list;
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
        // The id is just the position, so an id does not stay with an item when the list is
        // reordered or shrunk.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wishlist, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.wish_title);
            viewHolder.look_detail = (Button) convertView.
                    findViewById(R.id.look_detail);
            viewHolder.wish_remark = (TextView) convertView.
                    findViewById(R.id.wish_remark);
            viewHolder.wish_publish_time = (TextView) convertView.
                    findViewById(R.id.wish_publish_time);
            viewHolder.ll_delete = (LinearLayout) convertView.
                    findViewById(R.id.ll_delete);
            viewHolder.delete_wish = (CheckBox) convertView.
                    findViewById(R.id.delete_wish);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The checkbox is reset on every bind, because a recycled view keeps the state of the row
        // it last showed. A row's own tick is kept in checkedStates; other rows use the adapter-wide flag.
        Boolean rowChecked = checkedStates.get(list.get(position));
        // Example: after setIsAllSelect(true) the map is empty, so every row binds checked; if the
        // user then unticks row 3, its entry becomes false and only that row binds unchecked.
        if (rowChecked != null ? rowChecked : isAllSelect()) {
            viewHolder.delete_wish.setChecked(true);
        } else {
            viewHolder.delete_wish.setChecked(false);
        }
        // Listeners are attached again on every bind so a recycled row acts on the entity it shows
        // now, not on the one it showed before.
        final WishDetailEntity wishDetailEntity = list.get(position);
        viewHolder.title.setText(wishDetailEntity.getTitle());
        viewHolder.wish_remark.setText(wishDetailEntity.getContent());
        viewHolder.wish_publish_time.setText(wishDetailEntity.getDate());
        viewHolder.look_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WishDetailActivity.class);
                i.putExtra("wishDetailEntity", wishDetailEntity);
                context.startActivity(i);
            }
        });
        // A final copy is needed so the anonymous click listener can read the holder's checkbox.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 is sent from the delete area, independent of the checkbox state.
                deleteWishList.deleteWishList(wishDetailEntity, 2);
            }
        });
        viewHolder.delete_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles its state before calling the click listener, so isChecked
                // already holds the new value. That value is recorded so the row keeps it after
                // recycling, then reported as 0 when ticked and 1 when unticked.
                checkedStates.put(wishDetailEntity, finalViewHolder.delete_wish.isChecked());
                if (finalViewHolder.delete_wish.isChecked()) {
                    deleteWishList.deleteWishList(wishDetailEntity, 0);
                } else {
                    deleteWishList.deleteWishList(wishDetailEntity, 1);
                }
            }
        });
        return convertView;
    }

    public void setOnclicked(DeleteWishList deleteWishList) {
        this.deleteWishList = deleteWishList;
    }

    class ViewHolder {
        TextView title;
        Button look_detail;
        TextView wish_remark;
        TextView wish_publish_time;
        LinearLayout ll_delete;
        CheckBox delete_wish;
    }

    public boolean isSelectShow() {
        return isSelectShow;
    }

    public void setIsSelectShow(boolean isSelectShow) {
        this.isSelectShow = isSelectShow;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    /**
     * Clearing the per-row ticks makes every row follow the new flag on its next bind. This method
     * does not call notifyDataSetChanged, so the caller must do so for visible rows to redraw.
     */
    public void setIsAllSelect(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
        checkedStates.clear();
    }

    public interface DeleteWishList {
        /**
         * The second argument carries the action code from getView (0 ticked, 1 unticked, 2 delete
         * area), not a list position.
         */
        void deleteWishList(WishDetailEntity wishDetailEntity, int position);
    }
}
