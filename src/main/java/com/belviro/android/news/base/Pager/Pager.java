/*
 * Shows a paged news list inside a pull-to-refresh layout and opens the detail screen when a row
 * is tapped. The constructor wires the views through initData and then requests the first page
 * with status LISTVIEW. getDataFromServer builds the query URL from the shared fields and hands
 * this object and the status to HttpUtils. onReceiveMsg(Object, int) uses that status to replace,
 * append to or prepend to list, which PagerLvAdapter reads directly. Pulling down or up sets
 * timeSorting and newsId from the first or last loaded item before requesting again, so a pull
 * fetches nothing until a first page is loaded.
 */
package com.belviro.android.news.base.Pager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.activity.NewsMoreActivity;
import com.belviro.android.news.entity.AdminListEntity;
import com.belviro.android.news.entity.HotNewsSearchVo;

import java.util.List;

import org.xutils.common.Callback;

public class Pager implements JsonInterface, PullToRefreshLayout.OnPullListener {
	/**
	 * Static, so every Pager shares it and each new constructor call overwrites it; it is used to
	 * start the detail activity and to inflate rows.
	 */
	public static Context context;
	public View view;
	public PullToRefreshLayout ptrl;
	public int Status;
	/**
	 * Mode of the latest request, kept so onError knows which pull to close.
	 */
	public int status;
	public ListView listView;
	/**
	 * Raw list of HotNewsSearchVo items; it stays null until the first LISTVIEW response.
	 */
	public List list;
	public PagerLvAdapter pagerLvAdapter;
	public int pageSize = 6;
	public int currentPage = 1;
	public int count;
	/**
	 * Id of the anchor item, sent as searchId; it is null on the first request, so that parameter
	 * is left out.
	 */
	public String newsId;
	public String timeSorting;
	public String classfy;
	public String area;
	/**
	 * Set from isHaveNextPage; onLoadMore makes no request while it is false.
	 */
	public Boolean isNext;
	public Lis lis;
	public String layer;
	public String title;
	public String type;

	public Pager(Context mContext, String s, View mListView, String area) {
		this.context = mContext;
		this.classfy = s;
		this.view = mListView;
		this.area = area;
		isNext = false;

		// Precondition: context must be a NewsMoreActivity, or this cast throws
		// ClassCastException.
		type = ((NewsMoreActivity)context).type;

		initData();
		// initData runs first so that listView exists before any response is handled.
		getDataFromServer(0);
	}

	public final static int LISTVIEW = 0;
	public final static int PULLLISTER = 1;
	public final static int PULLTOP = 2;

	/**
	 * Appends name=value without encoding, and the caller puts the separator in paraName; a null
	 * value is appended as the text null. Example: ".../getNewsList.do", "?pageSize", "6" gives
	 * ".../getNewsList.do?pageSize=6".
	 */
	public String addParameter(String url, String paraName, String paraValue) {
		return url += paraName + "=" + paraValue;
	}

	public void getDataFromServer(int status) {
		this.status = status;
		String url = MyApplication.NEWS_HOST+"/getNewsList.do";

		// On the first call newsId and timeSorting are null, so only pageSize, type, area and
		// classify are sent.
		url = addParameter(url, "?pageSize", pageSize + "");
		if(newsId!=null){
			url = addParameter(url, "&searchId", newsId);
		}
		if(timeSorting!=null){
			url = addParameter(url, "&timeSorting", timeSorting);
		}

		url = addParameter(url, "&type", type);
		url = addParameter(url, "&area", area);
		url = addParameter(url, "&classify", classfy);

		Log.i("listURL", url);

		GetEntity getEntity = new GetEntity(this, status,AdminListEntity.class, url);
		HttpUtils.getInstance().getCacheEntity(getEntity);
	}

	public void initData() {

		if (view != null) {
			ptrl = (PullToRefreshLayout) view.findViewById(R.id.pager_lv);
			ptrl.setOnPullListener(this);
			listView = (ListView) ptrl.getPullableView();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					HotNewsSearchVo entity = (HotNewsSearchVo)adapterView.getAdapter().getItem(i);

					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("infoId",entity.getInforId().toString());
					intent.putExtra("type",entity.getType().toString());
					if (null != entity.getPicURL()) {
						intent.putExtra("imgUrl", entity.getPicURL().toString());
					}
					if (null != entity.getTitle()) {
						intent.putExtra("newsTitle", entity.getTitle().toString());
					}
					context.startActivity(intent);
				}
			});
		}

	}

	public void setOnListener(Lis lis) {
		this.lis = lis;
	}


	public interface Lis {
		public void setView(View view);
	}

	/***
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		timeSorting = "ASC";
		// With no items there is no anchor id, so the refresh is closed at once and no request is
		// made.
		if (list!=null && list.size()>0) {
			newsId = ((HotNewsSearchVo) list.get(0)).getId()+"";
			getDataFromServer(PULLTOP);
		} else {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/***
	 * 加载数据
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		timeSorting = "DESC";

		// Before the first response list is null, and the pull is left unfinished.
		if (isNext!=null && list!=null) {
			if (isNext) {
				newsId = ((HotNewsSearchVo) list.get(list.size()-1)).getId()+"";
				getDataFromServer(PULLLISTER);
			} else {
				// When there is no next page, the load-more is closed with code 2 and no request
				// is made.
				ptrl.loadmoreFinish(2);
			}
		}
	}

	/***
	 * 成功返回
	 */
	@Override
	public void onReceiveMsg(Object o) {
	}

	@Override
	public void onReceiveMsg(Object o, int status) {
		Log.i("listURL","success11111111111");
		List list1 = null;
		AdminListEntity entity = (AdminListEntity) o;
		list1 = entity.getList();
		// Example: with 6 items loaded, a load-more that returns 6 gives 12, with the new ones
		// last. A refresh that returns 2 gives 8, with the new ones first and isNext unchanged.
		if (status == LISTVIEW) {
			isNext = entity.isHaveNextPage();
			// Keeps the response list object itself, so later addAll calls change that same
			// object.
			list = list1;
			pagerLvAdapter = new PagerLvAdapter();
			listView.setAdapter(pagerLvAdapter);
		}
		if (status == PULLLISTER) {
			isNext = entity.isHaveNextPage();
			list.addAll(list1);
			ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			pagerLvAdapter.notifyDataSetChanged();
		}
		if (status == PULLTOP) {
			list.addAll(0,list1);
			ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
			pagerLvAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onReceiveMsg(List<? extends Object> list) {

	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {

	}

	@Override
	public void onError(Throwable throwable) {
		// Only a failed load-more is closed here; the other modes get no finish call.
		if (ptrl != null) {
			if (status==PULLLISTER) {
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		}

	}

	@Override
	public void onError(Throwable throwable, int i) {
		onError(throwable);
	}

	@Override
	public void onCancelled(Callback.CancelledException e) {

	}

	@Override
	public void onFinished() {

	}

	/***
	 * pagerView适配器
	 */
	class PagerLvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports the id 0.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Inflates a new row on each call and fills it with the title and the trimmed summary
			// of the item at position i in list.
			final View mView = View.inflate(context,R.layout.news_more_pager_item,null);
			TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
			TextView tv_summary = (TextView) mView.findViewById(R.id.tv_summary);
			tv_title.setText(((HotNewsSearchVo)list.get(i)).getTitle());
			tv_summary.setText(((HotNewsSearchVo)list.get(i)).getSummary().trim());
			return mView;
		}
	}


}
