/*
 * Lists the chosen people as round avatars with names, followed by one extra cell that opens
 * CompanyStructActivity with type 2 and a copy of the current list. That request uses code
 * WriteDailyActivity.GET_USERINFO. The request starts from the fragment when one was given,
 * otherwise from the context if it is an Activity, and otherwise nothing starts. setData replaces
 * the list and redraws.
 */
package com.belviro.android.oa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.activity.CompanyStructActivity;
import com.belviro.android.oa.activity.WriteDailyActivity;
import com.belviro.android.oa.entity.OaUserEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 已选人员一行排开，最后一格为"添加"：打开多选的组织架构(CompanyStructActivity type 2)，
 * 请求码 WriteDailyActivity.GET_USERINFO，结果以 "selectUsers" 返回。给了 fragment 时由
 * fragment 发起，结果回到该 fragment。
 */
public class AddPersonAdapter extends RecyclerView.Adapter<AddPersonAdapter.PersonHolder> {

    private Context context;
    private Fragment fragment;
    /**
     * Never null: it starts empty and setData swaps a null argument for an empty list. It holds
     * the caller's list itself, not a copy.
     */
    private List<OaUserEntity> list = new ArrayList<>();

    public AddPersonAdapter(Context context) {
        this.context = context;
    }

    public AddPersonAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setData(List<OaUserEntity> list) {
        // Replacing rather than mutating means earlier references to the old list are no longer
        // seen here.
        this.list = list == null ? new ArrayList<OaUserEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_person, parent, false);
        PersonHolder holder = new PersonHolder(view);
        holder.ivHead = (ImageView) view.findViewById(R.id.iv_add_person_head);
        holder.tvName = (TextView) view.findViewById(R.id.tv_add_person_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        // The position just past the last person is the add cell; with no people it is the only
        // cell.
        if (position == list.size()) {
            holder.ivHead.setImageResource(R.mipmap.oa_add_people);
            holder.tvName.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompanyStructActivity.class);
                    intent.putExtra("type", 2);
                    // Sent as a fresh ArrayList, cast to Serializable so putExtra takes the
                    // Serializable overload; later changes to list do not reach the extra.
                    intent.putExtra("selectedUserList", (Serializable) new ArrayList<>(list));
                    // Starting from the fragment sends the result to that fragment's
                    // onActivityResult. A context that is not an Activity with no fragment means
                    // the click does nothing.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, WriteDailyActivity.GET_USERINFO);
                    } else if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, WriteDailyActivity.GET_USERINFO);
                    }
                }
            });
        } else {
            OaUserEntity userEntity = list.get(position);
            // The avatar address is LOGIN_HOST joined to getHeadPic with no separator added. While
            // loading, and on failure, head_default is shown, cropped to a circle.
            Glide.with(context).load(MyApplication.LOGIN_HOST + userEntity.getHeadPic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.ivHead);
            holder.tvName.setText(userEntity.getRealname());
            // Clears the listener a recycled add-cell holder may still carry.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per person plus the add cell.
        return list.size() + 1;
    }

    class PersonHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;

        public PersonHolder(View itemView) {
            super(itemView);
        }
    }
}
