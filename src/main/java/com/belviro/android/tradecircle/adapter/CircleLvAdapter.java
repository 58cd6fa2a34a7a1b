/*
 * Binds a list of circle records into list rows showing name, introduction, image grid, member
 * count, area and the join, members-only, fixed-circle and follow markers, with every match of
 * searchVal painted red in the name and introduction. Taps on a row go out as xUtils POSTs to
 * EXHIBATION_HOST, each carrying the SSOID ticket from MyApplication. Joining first asks for the
 * join rules and then opens RequestAddCircleActivity. Following and unfollowing change the
 * CircleVo in the shared list and call notifyDataSetChanged so getView rebinds the row. Replies
 * are parsed with one shared Gson; state 0 counts as success, and any other state shows its
 * stateInfo in a toast.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.RequestAddCircleActivity;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.circle.PermissionEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.view.ImageNineGridLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CircleLvAdapter extends BaseAdapter{
	private Context context;
	private List<CircleVo> list;
	/**
	 * When false, only the row at position 0 hides its divider; every other row always shows its
	 * divider.
	 */
	private boolean showFirstLine = true;
	public ImageOptions imageOptions = new ImageOptions.Builder()
	.setCircular(true).build();
	private boolean isSearch;
	private String searchVal;
	/**
	 * Stays 0 with the two-argument constructor; the value 3 makes a successful unfollow remove
	 * the circle from the list instead of only clearing its follow flag.
	 */
	private int pageType;
	
	public CircleLvAdapter(Context context, List<CircleVo> list) {
		this.context = context;
		// The list is kept by reference, so changes made here, such as removal after an unfollow,
		// are seen by whoever passed it in.
		this.list = list;
	}


	public CircleLvAdapter(Context context, List<CircleVo> list,int pageType) {
		this.context = context;
		this.list = list;
		this.pageType = pageType;
	}

	public void setShowFirstLine(boolean isShowLine){
		this.showFirstLine = isShowLine;
	}
	
	public void setSearch(boolean isSearch){
		this.isSearch = isSearch;
	}
	
	/**
	 * getView reads this on every bind, so it takes effect on the next draw or refresh; null or
	 * empty turns highlighting off.
	 */
	public void setSearchVal(String searchStr){
		this.searchVal = searchStr;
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
		ViewHolder viewHolder;
		
		final CircleVo circleVo = list.get(position);
		// Child views are inflated and looked up only when no recycled row is offered; a reused
		// row gets its ViewHolder back from the tag, so each step below must reset any state it
		// sets.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.trade_circle_item, parent, false);
			viewHolder.tvCircleName = (TextView) convertView.findViewById(R.id.tv_circle_name);
			viewHolder.tvMemCount = (TextView) convertView.findViewById(R.id.tv_mem_count);
			viewHolder.tvGoFirst = (TextView) convertView.findViewById(R.id.tv_go_first);
			viewHolder.tvSecretCircle = (TextView) convertView.findViewById(R.id.tv_secret_circle);
			viewHolder.tvCircleArea = (TextView) convertView.findViewById(R.id.tv_circle_area);
			viewHolder.ivCircleHead = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.lyReport = (LinearLayout) convertView.findViewById(R.id.ly_report);
			viewHolder.lyShare = (LinearLayout) convertView.findViewById(R.id.ly_share);
			viewHolder.lyConcern = (LinearLayout) convertView.findViewById(R.id.ly_concern);
			viewHolder.ivConcern = (ImageView) convertView.findViewById(R.id.iv_concern);
			viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
			viewHolder.tvJoin = (TextView) convertView.findViewById(R.id.tv_join);
			viewHolder.ivJoin = (ImageView) convertView.findViewById(R.id.iv_join);
			viewHolder.viewLine = convertView.findViewById(R.id.view_line);
			viewHolder.lyJoinCircle = (LinearLayout) convertView.findViewById(R.id.ly_join_circle);

			viewHolder.ivNineImg = (ImageNineGridLayout) convertView.findViewById(R.id.iv_ngrid_layout);
			viewHolder.ivNineImg.setIsShowAll(false);
			viewHolder.ivNineImg.setSpacing(10);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.ivNineImg.setUrlList(circleVo.getImages());

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(circleVo.getName());
		// The first pass searches the whole string, so the offset into the builder starts at 0.
		setBuilderColor(stringBuilder, circleVo.getName(), 0);
		viewHolder.tvCircleName.setText(stringBuilder);
		
		SpannableStringBuilder summaryBuilder = new SpannableStringBuilder(circleVo.getIntroduce());
		setBuilderColor(summaryBuilder, circleVo.getIntroduce(), 0);
		viewHolder.tvSummary.setText(summaryBuilder);

		// Both branches set visibility explicitly, because a recycled row may arrive with its
		// divider hidden from an earlier position 0.
		if(position==0){
			if(showFirstLine){
				viewHolder.viewLine.setVisibility(View.VISIBLE);
			}else{
				viewHolder.viewLine.setVisibility(View.GONE);
			}
		}else{
			viewHolder.viewLine.setVisibility(View.VISIBLE);
		}
		
		viewHolder.tvMemCount.setText("圈子成员："+circleVo.getMemberCount());
		x.image().bind(viewHolder.ivCircleHead, circleVo.getHeadpic());
		viewHolder.tvCircleArea.setText(circleVo.getKqName());
		
		//是否显示加入：
		if(circleVo.isIfJoin()){
			viewHolder.lyJoinCircle.setOnClickListener(null);
			viewHolder.ivJoin.setVisibility(View.GONE);
			viewHolder.tvJoin.setText("已加入");
			viewHolder.tvJoin.setTextColor(Color.parseColor("#999999"));
		}else{
			viewHolder.ivJoin.setVisibility(View.VISIBLE);
			viewHolder.tvJoin.setText("加入");
			viewHolder.tvJoin.setTextColor(Color.parseColor("#666666"));
			
			viewHolder.lyJoinCircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a login the join request is not sent: the user sees a toast and the
					// login screen and has to tap again later.
					if(!MyApplication.instance.isLogin){
						ToastTools.show(context, "请先登录");
						login();
						return;
					}
					getPermission(circleVo);
				}
			});
		}
		
		if("MEMBER".equals(circleVo.getVisittype())){
			viewHolder.tvSecretCircle.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvSecretCircle.setVisibility(View.GONE);
		}
		
		if("FIXED_CIRCLE".equals(circleVo.getType())){
			viewHolder.tvGoFirst.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvGoFirst.setVisibility(View.GONE);
		}
		
		// The follow control is hidden only for a members-only circle that the user has not
		// joined.
		if(circleVo.isIfJoin() || !"MEMBER".equals(circleVo.getVisittype())){
			viewHolder.lyConcern.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lyConcern.setVisibility(View.GONE);
		}

		
		viewHolder.lyReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		viewHolder.lyShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		if(circleVo.getIsFollow()){
			viewHolder.ivConcern.setImageResource(R.mipmap.trade_circle_care_selected);
		}else{
			viewHolder.ivConcern.setImageResource(R.mipmap.trade_circle_care);
		}
		
		// isFollow is read at tap time, so once a successful request flips the flag, the same
		// control toggles the other way.
		viewHolder.lyConcern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(circleVo.getIsFollow()){
					cancelCircle(circleVo);
				}else{
					concerCircle(circleVo);
				}
			}
		});
		
		return convertView;
	}
	
	// Highlights every occurrence of the search text, recursing on the remainder after each match
	private void setBuilderColor(SpannableStringBuilder builder,String textStr,int startPos){
		if(searchVal!=null && !searchVal.isEmpty()){
			// indexOf works on the remaining substring, so startPos turns its result back into a
			// position in the full builder.
			int emphasizeStart = textStr.indexOf(searchVal);
			if(emphasizeStart > -1){
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(foregroundColorSpan, startPos+emphasizeStart, startPos+emphasizeStart+searchVal.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE); 
				// For searchVal "ab" and text "xabyab", the first call colours 1..3 and recurses
				// on "yab" with startPos 3. That call colours 4..6 and recurses on "" with
				// startPos 6, which stops when indexOf returns -1.
				setBuilderColor(builder,textStr.substring(searchVal.length()+emphasizeStart), startPos+emphasizeStart+searchVal.length());
			}
		}
	}
	
	/**
	 * Holds the child views found once per inflated row; it is stored as the row's tag so recycled
	 * rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView tvCircleName;
		public TextView tvMemCount;
		public TextView tvSummary;
		public TextView tvGoFirst;
		public TextView tvSecretCircle;
		public TextView tvCircleArea;
		public ImageView ivCircleHead;
		public LinearLayout lyReport;
		public LinearLayout lyShare;
		public LinearLayout lyConcern;
		public ImageView ivConcern;
		public TextView tvJoin;
		public ImageView ivJoin;
		public LinearLayout lyJoinCircle;
		public ImageNineGridLayout ivNineImg;
		public View viewLine;
	}

	/**
	 * Opens the login screen; the join tap calls this when MyApplication reports no login.
	 */
	public void login(){
		Intent intent = new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Shared by all response callbacks below to parse reply JSON.
	 */
	private Gson gson = new Gson();
	/**
	 * Posts a like with markid set to the circle id and liketype SUBJECT, and passes the login
	 * ticket as the SSOID query parameter.
	 */
	public void reportCircle(final CircleVo circleVo){
		String url = MyApplication.EXHIBATION_HOST + "/phone/like/like.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		params.addBodyParameter("markid", circleVo.getCircleid() + "");
		params.addBodyParameter("liketype","SUBJECT");
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
	
	public void shareCirle(){
	}

	/**
	 * Asks the server for a circle's join rules. Only a reply with state 0 opens
	 * RequestAddCircleActivity, passing the rules, circle id and circle name; any other state is
	 * shown as a toast.
	 */
	private void getPermission(final CircleVo circleVo){
		String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getJoinAuthority.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		params.addBodyParameter("circleId", circleVo.getCircleid()+"");
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				PermissionEntity p = gson.fromJson(result, PermissionEntity.class);
				if(p.getState() == 0){
					PermissionEntity.ResInfo resInfo = p.getResInfo();
					CircleJoinAuthority joinAuthority = resInfo.getCircleJoinAuthority();
					
					Intent intent = new Intent(context,RequestAddCircleActivity.class);
					intent.putExtra("joinAuthority", joinAuthority);
					intent.putExtra("circleId", circleVo.getCircleid());
					intent.putExtra("circleName", circleVo.getName());
					context.startActivity(intent);
				}else{
					ToastTools.show(context, p.getStateInfo());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
	
	/**
	 * Opens the same join screen with the same extras as getPermission, but uses the join rules
	 * already held by the CircleVo instead of asking the server.
	 */
	public void addInCircle(CircleVo circleVo){
		CircleJoinAuthority joinAuthority = circleVo.getJoinAuthority();
		Intent intent = new Intent(context,RequestAddCircleActivity.class);
		intent.putExtra("joinAuthority", joinAuthority);
		intent.putExtra("circleId", circleVo.getCircleid());
		intent.putExtra("circleName", circleVo.getName());
		context.startActivity(intent);
	}
	
	/**
	 * Follows a circle; on state 0 it marks the record as followed and refreshes, so the next bind
	 * shows the selected icon.
	 */
	public void concerCircle(final CircleVo cirleVo){
		String url = MyApplication.EXHIBATION_HOST + "/phone/circleFollow/follow.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		params.addBodyParameter("circleId", cirleVo.getCircleid()+"");
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				
				TradeBase resultBean = gson.fromJson(result, TradeBase.class);
				if(resultBean.getState()==0){
					
					TreasureExploreUtils.INSTANCE.explore(1124);
					
					cirleVo.setIsFollow(true);
					// A rebind is needed because the follow icon is chosen only in getView.
					CircleLvAdapter.this.notifyDataSetChanged();
					ToastTools.show(context, "已关注该圈子");
				}else{
					ToastTools.show(context, resultBean.getStateInfo());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
	
	/**
	 * Unfollows a circle; on state 0 the row is either removed (pageType 3) or only marked as not
	 * followed, and then the list is refreshed.
	 */
	public void cancelCircle(final CircleVo circleVo){
		String url = MyApplication.EXHIBATION_HOST + "/phone/circleFollow/cancelFollow.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		params.addBodyParameter("circleId", circleVo.getCircleid()+"");
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				TradeBase resultBean = gson.fromJson(result, TradeBase.class);
				if(resultBean.getState()==0){
					if(pageType == 3){
						// remove(Object) drops the first element equal to the record captured when
						// this row was bound.
						list.remove(circleVo);
					}else{
						circleVo.setIsFollow(false);
					}
					CircleLvAdapter.this.notifyDataSetChanged();
					// Posts a followOrNotEvent on the default EventBus so other subscribers can
					// react to the change.
					EventBus.getDefault().post(new EBMsgEvent.followOrNotEvent());
					ToastTools.show(context, "已取消关注该圈子");
				}else{
					ToastTools.show(context, resultBean.getStateInfo());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
}
