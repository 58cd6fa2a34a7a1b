/*
 * RecyclerView adapter that inflates single_img_item for each entry and keeps its ImageView in a
 * CircleMemHolder; the item count is the list size, or 0 when the list is null.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.com.belviro.R;

import java.util.List;

public class CircleMemRcAdapter extends  RecyclerView.Adapter<CircleMemRcAdapter.CircleMemHolder>{
    private List<String> list;
    private Context context;

    public CircleMemRcAdapter(Context context,List list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public CircleMemRcAdapter.CircleMemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_img_item, parent, false);
        CircleMemHolder ciHolder = new CircleMemHolder(view);
        // The ImageView is looked up once, when the holder is created, so binding can reach it
        // through the holder field.
        ciHolder.imageView = (ImageView)view.findViewById(R.id.imageView);
        return ciHolder;
    }

    public void onBindViewHolder(CircleMemRcAdapter.CircleMemHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // One item per entry in the list.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds one row view; imageView is filled in by onCreateViewHolder, not by this constructor.
     */
    public class CircleMemHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;

        public CircleMemHolder(View itemView) {
            super(itemView);
        }
    }
}
