package com.belviro.android.hmt.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * Shows two parallel string arrays as label/value rows in a RecyclerView. tvL sets the row count,
 * and tvR is read at the same positions, so it must be at least as long. Empty values appear as
 * "--", and a divider view is shown under every row except the last.
 */
public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.ScanListViewHolder> {


    private  String[] tvL;
    private  String[] tvR;


    public ScanListAdapter(String[] tvL, String[] tvR) {
        this.tvL = tvL;
        this.tvR = tvR;
    }

    @Override
    public ScanListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_item, parent, false);
        return new ScanListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ScanListViewHolder holder, int position) {

        holder.tvLeft.setText(tvL[position]);

        // With 3 labels, positions 0 and 1 show the divider and position 2 hides it.
        if (position != tvL.length - 1) {
            holder.v.setVisibility(View.VISIBLE);
        } else {
            holder.v.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for both null and "", so either one displays "--".
        if (!TextUtils.isEmpty(tvR[position])) {
            holder.tvRight.setText(tvR[position]);
        } else {
            holder.tvRight.setText("--");

        }
    }

    @Override
    public int getItemCount() {
        return tvL.length;
    }

    class ScanListViewHolder extends RecyclerView.ViewHolder {

        TextView tvRight;
        TextView tvCopy;
        TextView tvLeft;
        View v;

        public ScanListViewHolder(View itemView) {
            super(itemView);
            tvLeft = itemView.findViewById(R.id.tvLeft);
            tvRight = itemView.findViewById(R.id.tvRight);
            tvCopy = itemView.findViewById(R.id.tvCopy);
            v = itemView.findViewById(R.id.view);
            // The copy text is hidden once, when the holder is created, and onBindViewHolder never
            // makes it visible again.
            tvCopy.setVisibility(View.GONE);
        }
    }
}
