/*
 * Binds a list of OaStructEntity rows for an organization-structure list, where each row is either
 * a person or a level, chosen by getType(). Type 1 rows are cast to OaUserEntity and show a
 * circular avatar, the real name and, if the username is in leaderNames, a manager badge. Type 2
 * rows are cast to TeamOrganizational and show a fixed level icon and the level name. The select
 * icon is visible only in the several-select mode. Clicks on the right-hand area and on the select
 * icon are passed back to the two callbacks as the bound position. setStructList, setLeaderNames
 * and both click setters must be called before rows are bound or clicked.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.entity.OaStructEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.TeamOrganizational;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 组织架构列表
 **/
public class StructLayerRvAdapter extends RecyclerView.Adapter<StructLayerRvAdapter.ViewHolder> {

    /**
     * Modes passed to the constructor as selectType; binding only distinguishes
     * TYPE_SEVERAL_SELECT, which shows the select icon, while the other two both hide it.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SIMPLE_SELECT = 1;
    public static final int TYPE_SEVERAL_SELECT = 2;

    private LayoutInflater mInflater;
    private Context mContext;
    private List<OaStructEntity> structList;
    private ItemClick itemRightClick;
    private ItemSelectClick itemSelectClick;
    /**
     * Usernames compared with OaUserEntity.getUsername() to decide the manager badge; its size is
     * read on every person-row bind, so it must be set before binding.
     */
    private List<String> leaderNames;
    private int selectType;

    public interface ItemClick {
        void onRightItemClick(int position);
    }

    public interface ItemSelectClick {
        void onSelectItemClick(int position);
    }

    public StructLayerRvAdapter(Context context, int selectType) {
        this.mContext = context;
        this.selectType = selectType;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setItemClick(ItemClick itemRightClick) {
        this.itemRightClick = itemRightClick;
    }

    public void setItemSelectClick(ItemSelectClick itemSelectClick) {
        this.itemSelectClick = itemSelectClick;
    }

    public void setLeaderNames(List<String> leaderNames) {
        this.leaderNames = leaderNames;
    }

    /**
     * Only swaps the reference and sends no notify, so the caller refreshes the RecyclerView after
     * setting a new list.
     */
    public void setStructList(List<OaStructEntity> structList) {
        this.structList = structList;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv_struct_layer, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivHead = (ImageView) view.findViewById(R.id.iv_layer_item_head);
        viewHolder.ivSelect = (ImageView) view.findViewById(R.id.iv_layer_item_select);
        viewHolder.ivManager = (ImageView) view.findViewById(R.id.iv_layer_item_manager);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_layer_item_name);
        viewHolder.llRight = (LinearLayout) view.findViewById(R.id.ll_layer_item_right);
        return viewHolder;
    }

    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OaStructEntity structEntity = structList.get(position);
        int posionType = structEntity.getType();
        if(selectType==TYPE_SEVERAL_SELECT){
            holder.ivSelect.setVisibility(View.VISIBLE);
        }else{
            holder.ivSelect.setVisibility(View.GONE);
        }
        // Both branches set an image because holders are recycled; a row that was selected would
        // otherwise keep the selected image when rebound to an unselected entity.
        if(structEntity.isSelected()){
            holder.ivSelect.setImageResource(R.mipmap.layer_selected);
        }else{
            holder.ivSelect.setImageResource(R.mipmap.layer_not_selected);
        }
        // Reset to hidden on every bind, since a recycled holder may still show the badge from a
        // leader row; only a person row whose username is in leaderNames turns it back on.
        holder.ivManager.setVisibility(View.GONE);
        // Stays empty when the type is neither 1 nor 2, so the name from a recycled row is
        // cleared.
        String userName = "";
        if(posionType==1) {//人
            OaUserEntity userEntity = (OaUserEntity) structEntity;
            // The avatar URL is LOGIN_HOST joined directly to the stored head path; head_default
            // is shown while loading and on failure, and the circle crop makes the image round.
            Glide.with(mContext).load(MyApplication.LOGIN_HOST + userEntity.getHeadPic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.ivHead);
            userName = userEntity.getRealname();
            // With an empty leaderNames the badge simply keeps the hidden state from the reset
            // above.
            if (leaderNames.size() > 0) {
                if (leaderNames.contains(userEntity.getUsername())) {
                    holder.ivManager.setVisibility(View.VISIBLE);
                } else {
                    holder.ivManager.setVisibility(View.GONE);
                }
            }
        }else if(posionType == 2){//层级
            // Level rows load a local mipmap through Glide so they get the same circle crop as
            // person avatars.
            Glide.with(mContext).load(Integer.valueOf(R.mipmap.struct_layer)).centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.ivHead);
            TeamOrganizational org = (TeamOrganizational) structEntity;
            userName = org.getName();
        }
        holder.tvName.setText(userName);
        // Listeners are replaced on every bind, so the captured position is the one of the latest
        // bind of this holder.
        final int current = position;
        holder.llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemRightClick.onRightItemClick(current);
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectClick.onSelectItemClick(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return structList.size();
    }

    /**
     * Fields are filled once in onCreateViewHolder and reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        ImageView ivSelect;
        ImageView ivManager;
        LinearLayout llRight;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
