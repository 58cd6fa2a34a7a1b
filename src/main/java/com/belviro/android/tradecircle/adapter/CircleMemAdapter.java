/*
 * Binds circle members to rows showing avatar, name and a role badge, with extra controls chosen
 * by itemType. In DELETEMANAGER mode, tapping a row's delete icon stores that username in
 * checkManager and rebinds, which shows the red confirm button on that row alone. Tapping the
 * confirm button calls cancelManager on the hosting SettingManagerActivity, and deleteManager
 * later drops that member from the list. In CHECKMEMBERS mode a checkbox writes its state straight
 * into each CircleMemberVo, and myRole decides which rows are selectable. Each row's badge follows
 * the member's role unless pageType is 1.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.SettingManagerActivity;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CircleMemAdapter extends BaseAdapter{
	private Context context;
	private List<CircleMemberVo> list;
	private ImageOptions imageOptions;
	private int itemType = NORMAL;
	/**
	 * Username of the manager picked for removal; it is null until a delete icon is tapped, and
	 * only one name is held at a time.
	 */
	private String checkManager;
	/**
	 * The viewer's own role, MASTER unless setMyRole changes it; in CHECKMEMBERS mode it decides
	 * which rows get a checkbox.
	 */
	private String myRole = CircleMemRole.MASTER;
	private int pageType = 0;
	
	/**
	 * Modes for setItemType; getView checks the mode on every bind, so rows already drawn change
	 * only after notifyDataSetChanged.
	 */
	public static final int NORMAL = 0;
	public static final int DELETEMANAGER = 1;
	public static final int CHECKMEMBERS = 2;
	
	public CircleMemAdapter(Context context, @NonNull List list) {
		this.context = context;
		this.list = list;
		imageOptions  = new ImageOptions.Builder().setCircular(true).build();
	}
	
	public void setMyRole(String role){
		this.myRole = role;
	}
	
	public void setPageType(int pageType){
		this.pageType = pageType;
	}

	public void setItemType(int type){
		this.itemType = type;
	}
	
	public int getItemType(){
		return itemType;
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
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberHolder memberHolder;
		final CircleMemberVo memberVo = list.get(position);
		if (convertView == null) {
			memberHolder = new MemberHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.trade_circle_mem_item, parent, false);
			memberHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_mem_head);
			memberHolder.ivDeleteMan = (ImageView) convertView.findViewById(R.id.iv_delete_manager);
			memberHolder.tvDeleteMan = (TextView) convertView.findViewById(R.id.tv_delete_manager);
			memberHolder.tvMemName = (TextView) convertView.findViewById(R.id.tv_mem_name);
			memberHolder.tvPermission = (TextView) convertView.findViewById(R.id.tv_permission);
			memberHolder.cbCheckMem = (CheckBox) convertView.findViewById(R.id.cb_check_mem);
			memberHolder.tvIsme = (TextView) convertView.findViewById(R.id.tv_isme);
			memberHolder.ivCantCheck = (ImageView) convertView.findViewById(R.id.iv_cant_checked);
			convertView.setTag(memberHolder);
		} else {
			memberHolder = (MemberHolder) convertView.getTag();
		}
		if(itemType == DELETEMANAGER){
			memberHolder.ivDeleteMan.setVisibility(View.VISIBLE);
			
			if(checkManager!=null&&checkManager.equals(memberVo.getUsername())){
				memberHolder.tvDeleteMan.setVisibility(View.VISIBLE);
				// The background must be a GradientDrawable, or this cast fails; its colour is set
				// again on every bind.
				GradientDrawable gradDrawable = (GradientDrawable) memberHolder.tvDeleteMan.getBackground();
				gradDrawable.setColor(Color.parseColor("#c80202"));  
				memberHolder.tvDeleteMan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm tap casts context to SettingManagerActivity, so this mode
						// works only when that activity created the adapter.
						ToastTools.show(context, "解除管理员"+memberVo.getUsername());
						((SettingManagerActivity)context).cancelManager(memberVo.getUsername());
					}
				});
			}else{
				memberHolder.tvDeleteMan.setVisibility(View.GONE);
			}
			
			memberHolder.ivDeleteMan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking another member replaces the earlier choice, and the rebind moves the
					// confirm button to the new row.
					checkManager = memberVo.getUsername();
					CircleMemAdapter.this.notifyDataSetChanged();
				}
			});
		}else if(itemType == NORMAL){
			memberHolder.ivDeleteMan.setVisibility(View.GONE);
			memberHolder.tvDeleteMan.setVisibility(View.GONE);
			memberHolder.cbCheckMem.setVisibility(View.GONE);
		}else if(itemType==CHECKMEMBERS){
			// A master may select every member except a master.
			if(CircleMemRole.MASTER.equals(myRole)){
				if(!CircleMemRole.MASTER.equals(memberVo.getRole())){
					memberHolder.cbCheckMem.setVisibility(View.VISIBLE);
					// The listener is set before setChecked, so restoring this member's state
					// fires the new listener with its own value; the reverse order would let a
					// recycled row's old listener write into a different member.
					memberHolder.cbCheckMem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							memberVo.setChecked(isChecked);
						}
					});
					memberHolder.cbCheckMem.setChecked(memberVo.isChecked());
				}else{
					memberHolder.cbCheckMem.setVisibility(View.GONE);
				}
			}else if(CircleMemRole.ADMINISTRATOR.equals(myRole)){
				if(CircleMemRole.MEMBER.equals(memberVo.getRole())){
					memberHolder.cbCheckMem.setVisibility(View.VISIBLE);
					memberHolder.cbCheckMem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							memberVo.setChecked(isChecked);
						}
					});
					memberHolder.cbCheckMem.setChecked(memberVo.isChecked());
				}else{//管理员只能选 普通成员
					memberHolder.cbCheckMem.setVisibility(View.GONE);
				}
			}
		}
		
		
		// The avatar URL is LOGIN_HOST followed by the member's head picture path, drawn circular
		// by imageOptions.
		x.image().bind(memberHolder.ivHead, MyApplication.LOGIN_HOST+memberVo.getHeadPic(),imageOptions);
		memberHolder.tvMemName.setText(memberVo.getUsername());
		
		// pageType 1 hides the role badge on every row; otherwise masters and administrators get a
		// coloured badge and all other members get none.
		if(pageType != 1){
            if(CircleMemRole.MASTER.equals(memberVo.getRole())){
                memberHolder.tvPermission.setText("圈主");
                GradientDrawable gradDrawable = (GradientDrawable) memberHolder.tvPermission.getBackground();
                gradDrawable.setColor(Color.parseColor("#facf59"));
                memberHolder.tvPermission.setVisibility(View.VISIBLE);
            }else if(CircleMemRole.ADMINISTRATOR.equals(memberVo.getRole())){
                memberHolder.tvPermission.setText("管理员");
                GradientDrawable gradDrawable = (GradientDrawable) memberHolder.tvPermission.getBackground();
                gradDrawable.setColor(Color.parseColor("#59cefa"));
                memberHolder.tvPermission.setVisibility(View.VISIBLE);
            }else{
                memberHolder.tvPermission.setVisibility(View.GONE);
            }
		}else{
		    memberHolder.tvPermission.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Removes the first member whose username equals checkManager: with checkManager "li" and
	 * names a, li, b, the list becomes a, b. The break ends the loop right after the removal, so
	 * iteration does not go on over the changed list. With no match nothing is removed, but the
	 * list still refreshes.
	 */
	public void deleteManager(){
		for (CircleMemberVo vo : list) {
			if(vo.getUsername().equals(checkManager)){
				list.remove(vo);
				break;
			}
		}
		CircleMemAdapter.this.notifyDataSetChanged();
	}
	
	
	/**
	 * Returns the username picked in delete mode, or null if none has been picked.
	 */
	public String getCheckedManager(){
		return checkManager;
	}
	
	class MemberHolder {
		public ImageView ivHead;
		public ImageView ivDeleteMan;
		public TextView tvDeleteMan;
		public TextView tvMemName;
		public TextView tvPermission;
		public CheckBox cbCheckMem;		//选择成员
		public TextView tvIsme;			//是否是 本人
		public ImageView ivCantCheck;	//无法选择的成员
	}
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
		
	}
}
