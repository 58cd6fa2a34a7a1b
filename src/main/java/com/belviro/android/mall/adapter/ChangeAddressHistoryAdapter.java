/*
 * Binds ChangeAddresssEntity rows through a recycled ViewHolder and forwards each delete tap, with
 * that row's entity, to an optional DeleteAddressHistroy callback. The adapter itself removes
 * nothing; updating the list and refreshing is up to the callback's owner.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.ChangeAddresssEntity;

import java.util.List;

/**
 * 切换地区的历史记录：每行显示地区名和上级地区，右侧删除按钮交给 DeleteAddressHistroy 处理。
 */
public class ChangeAddressHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<ChangeAddresssEntity> list;
    private DeleteAddressHistroy deleteAddressHistroy;

    public interface DeleteAddressHistroy {
        void deleteHistroy(ChangeAddresssEntity changeAddresssEntity);
    }

    public ChangeAddressHistoryAdapter(Context context, List<ChangeAddresssEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setDeleteAddressHistroy(DeleteAddressHistroy deleteAddressHistroy) {
        this.deleteAddressHistroy = deleteAddressHistroy;
    }

    public void setNewData(List<ChangeAddresssEntity> list) {
        // Stores the given list itself rather than a copy, then redraws; later changes to that
        // list show after the next notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ChangeAddresssEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entity when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when no recycled one is offered; otherwise its holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_address_history, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_history_name);
            holder.tvFather = (TextView) convertView.findViewById(R.id.tv_history_father);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_history_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChangeAddresssEntity entity = list.get(position);
        holder.tvName.setText(entity.getText());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // entity's state.
        if (entity.getDetailFatherName() != null) {
            holder.tvFather.setText(entity.getDetailFatherName());
            holder.tvFather.setVisibility(View.VISIBLE);
        } else {
            holder.tvFather.setVisibility(View.GONE);
        }
        // Rebound on every bind so a recycled row deletes its current entity, not the one it
        // showed before; with no callback set, the tap does nothing.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteAddressHistroy != null) {
                    deleteAddressHistroy.deleteHistroy(entity);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvFather;
        ImageView ivDelete;
    }
}
