/*
 * RecyclerView adapter over a list of IndustryInterface nodes. Each row shows getText(), and the
 * row at selectItem is drawn in the highlight color. A tap passes the row's current position and
 * node to the listener. The adapter never changes the selection on a tap; the listener decides and
 * calls setSelectItem, which redraws every row.
 */
package com.belviro.android.chci.terminal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.data.bean.chci.IndustryInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级选择 (行业) 的列表：一行一个节点，选中的一行高亮，点击一行交给 OnItemClickLisener。
 */
public class SelectLevelAdapter extends RecyclerView.Adapter<SelectLevelAdapter.ViewHolder> {

    private final Activity mActivity;
    private List<IndustryInterface> list;
    /**
     * 高亮的行，-1 为没有选中
     */
    private int selectItem = -1;
    private OnItemClickLisener onItemClickLisener;

    public interface OnItemClickLisener {
        void onItemClick(int position, IndustryInterface industry);
    }

    public SelectLevelAdapter(Activity activity, List<IndustryInterface> list) {
        this.mActivity = activity;
        // A null list is replaced by an empty one, so getItemCount and onBindViewHolder never see
        // null.
        this.list = list == null ? new ArrayList<IndustryInterface>() : list;
    }

    /**
     * Does not notify the adapter, so the caller must call notifyDataSetChanged or setSelectItem
     * afterwards for the rows to change.
     */
    public void setList(List<IndustryInterface> list) {
        this.list = list == null ? new ArrayList<IndustryInterface>() : list;
    }

    /**
     * Redraws all rows, since both the old and the new highlighted rows must change; -1 clears the
     * highlight.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener) {
        this.onItemClickLisener = onItemClickLisener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_select_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IndustryInterface industry = list.get(position);
        holder.tvName.setText(industry.getText());
        holder.tvName.setTextColor(mActivity.getResources().getColor(
                position == selectItem ? R.color.c57C1F6 : R.color.text_black_color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position can be stale after
                // inserts or removals; NO_POSITION means the row is being removed, so the click is
                // dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickLisener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickLisener.onItemClick(adapterPosition, list.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_level_name);
        }
    }
}
