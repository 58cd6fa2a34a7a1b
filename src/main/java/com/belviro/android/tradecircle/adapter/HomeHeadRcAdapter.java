/*
 * Feeds a horizontal row of circles into a RecyclerView, each item showing a picture with the
 * circle name, and forwards taps to an optional OnItemClickListener. A null list becomes an empty
 * one, so getItemCount returns 0 instead of failing. Binding gives the first item a wider left
 * padding so the row starts indented.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class HomeHeadRcAdapter extends RecyclerView.Adapter<HomeHeadRcAdapter.RcHolder> {

    private Context context;
    private List<CircleVo> list;

    public HomeHeadRcAdapter(Context context, List<CircleVo> list) {
        this.context = context;
        this.list = list;

        if (this.list == null) {
            this.list = new ArrayList<CircleVo>();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Optional; while it is null, item taps are ignored.
     */
    private OnItemClickListener onItemClickListener;


    @Override
    public RcHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.trade_horcyle_item, null);

        RcHolder rcHolder = new RcHolder(view);
        rcHolder.lyContent = (LinearLayout) view.findViewById(R.id.ly_content);
        rcHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
        rcHolder.textView = (TextView) view.findViewById(R.id.textView);

        return rcHolder;
    }

    @Override
    public void onBindViewHolder(RcHolder holder, final int position) {
        // The first item gets 15dp on the left and 2.5dp on the right, and every other item gets
        // 2.5dp on each side. Neighbours therefore sit 5dp apart and the row starts 15dp from the
        // edge.
        if (position == 0) {
            holder.lyContent.setPadding(DiPUtils.dip2px(context, 15), 0, DiPUtils.dip2px(context, 2.5f), 0);
        } else {
            holder.lyContent.setPadding(DiPUtils.dip2px(context, 2.5f), 0, DiPUtils.dip2px(context, 2.5f), 0);
        }

        // The list holds CircleVo but is read as Circle, so CircleVo must be a subtype of Circle
        // for this to compile.
        final Circle circle = list.get(position);

        // The head picture is bound as a full URL, with no host prefix.
        x.image().bind(holder.imageView, circle.getHeadpic());

        holder.textView.setText(circle.getName());

        // position and circle are captured at bind time, and the listener receives both.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, circle);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns the default type for every position, so one item layout serves all items.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public interface OnItemClickListener {
        /**
         * The object passed is the Circle bound at that position.
         */
        void onItemClick(int position, Object object);
    }


    class RcHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyContent;
        public ImageView imageView;
        public TextView textView;

        public RcHolder(View itemView) {
            super(itemView);
        }
    }

}
