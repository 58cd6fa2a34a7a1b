/*
 * Shows a news home screen for the area held by the application: a header image pager that
 * advances on its own, above a list built from three news groups. onCreate sets up the views, then
 * initData, then getDateFromServer, which requests data with this activity as the JsonInterface
 * callback. onReceiveMsg(Object) builds both adapters and starts the pager timer. Pull-to-refresh
 * fetches the same url again and swaps in a new list adapter. A popup opens the area picker and
 * login-gated screens, whose results come back through onActivityResult by request code 0, 1 or 2;
 * read articles are kept as a comma-joined id string in the "readstate" preferences.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.HotNewsSearchVo;
import com.belviro.android.news.entity.NewCenterData;
import com.belviro.android.news.entity.NewsSeperator;
import com.belviro.android.news.view.NewsCenterTopViewpager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as its own JsonInterface callback, so results of the initial and area-change loads arrive
 * in the onReceiveMsg overloads below.
 */
public class NewsCenterActivity extends Activity implements JsonInterface {
    private PullToRefreshLayout ptrl;
    private ListView news_lv;
    /**
     * Holds the last object passed to onReceiveMsg(Object); the pager timer reads its image list
     * size on each tick, and the refresh path does not update it.
     */
    private NewCenterData newsCenterData;
    private View newsCenterTop;
    private NewsCenterTopViewpager news_vp;
    /**
     * Tracks the pager ImageViews that currently exist: instantiateItem adds each page and
     * destroyItem removes it.
     */
    private List<ImageView> mImageViewList;
    /**
     * Created on the first data arrival and kept for the life of the activity; onDestroy empties
     * its queue.
     */
    private Handler mHandler;
    private CenterLvAdapter centerLvAdapter;
    private CirclePageIndicator circlePageIndicator;
    private TextView tvTop;
    private SharedPreferences sharedPreferences;
    private PopupWindow popupWindow;
    private ImageView plusSign;
    private ImageView imageView;
    private int screen_width;
    private int screen_height;
    private static int i = 0;
    private Button releaseButton;
    private TextView areaText;
    private String area;
    private String areaName;
    /**
     * Area code sent as the area query parameter; it starts from the application's area entity and
     * is replaced by the addressUrl extra after a manual area change.
     */
    private String layer;
    /**
     * Rebuilt from layer by getDateFromServer; the refresh listener reads this field, so a pull
     * refresh uses the area of the last fetch.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screen_width = metric.widthPixels;
        screen_height = metric.heightPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_center_activity);
        tvTop = (TextView) findViewById(R.id.textView5);
        // The title shows the area name from the application-wide area entity as it is at
        // creation.
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        ptrl = ((PullToRefreshLayout) findViewById(R.id.news_lv));
        // Only pull-down refresh is enabled, so the pull-up gesture does not trigger onLoadMore.
        ptrl.setPullUpEnable(false);
        ptrl.setOnPullListener(new MyPullListener());
        news_lv = (ListView) ptrl.getPullableView();
        newsCenterTop = View.inflate(this, R.layout.news_center_top, null);
        // The header counts as list position 0, so positions seen by the item click listener are
        // one ahead of CenterLvAdapter indexes.
        news_lv.addHeaderView(newsCenterTop);
        mImageViewList = new ArrayList<ImageView>();
        plusSign = (ImageView) findViewById(R.id.plug_sign);
        // initData must run before getDateFromServer because it sets layer, which the request url
        // is built from.
        initData();
        getDateFromServer();
    }

    @Override
    protected void onDestroy() {
        // The handler exists only after the first data arrival; clearing its queue stops the
        // 3-second pager loop from posting after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void initData() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        plusSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current area name, which the popup shows as the label of its area
                // row.
                popupWindow(areaName);
            }
        });
        // Both values come from the same application area entity as the title, and the url built
        // here is rebuilt the same way in getDateFromServer.
        layer = MyApplication.instance.getAreaEntity().getLayer();
        areaName = MyApplication.instance.getAreaEntity().getName();
        url = MyApplication.NEWS_HOST + "/getIndexTopList.do?area=" + layer;
        // The "infoIds" key in these preferences holds read article ids, each followed by a comma,
        // and is read by both the click handler and getView.
        sharedPreferences = getSharedPreferences("readstate", Context.MODE_PRIVATE);
    }

    /**
     * The parameter is used only as the label text of the area row; inside this method it shadows
     * the layer field.
     */
    public void popupWindow(String layer) {
        View view = View.inflate(this, R.layout.news_center_dialog, null);
        TextView close = (TextView) view.findViewById(R.id.dialog_close);
        LinearLayout selectAction = (LinearLayout) view.findViewById(R.id.select_action);
        LinearLayout selectClassfy = (LinearLayout) view.findViewById(R.id.select_calssfy);
        LinearLayout selectRelease = (LinearLayout) view.findViewById(R.id.select_release);
        View line1 = view.findViewById(android.support.v4.R.id.line1);
        TextView tvSelectAction = (TextView) view.findViewById(R.id.tv_select_action);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Closes the popup and opens the area picker with request code 1; the chosen area is
        // handled in onActivityResult.
        selectAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MallChangeAddressActivity.startForResultNotMall(NewsCenterActivity.this, 1);
            }
        });

        tvSelectAction.setText(layer);

        // A logged-in user goes straight to ReleaseActivity; otherwise login starts with request
        // code 0, and onActivityResult opens ReleaseActivity once a User comes back.
        selectClassfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (MyApplication.instance.isLogin) {
                    Intent intent = new Intent(NewsCenterActivity.this, ReleaseActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewsCenterActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        // Same pattern as the row above, but it leads to ReleaseListActivity and uses request code
        // 2.
        selectRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (MyApplication.instance.isLogin) {
                    Intent intent = new Intent(NewsCenterActivity.this, ReleaseListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewsCenterActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 2);
                }
            }
        });
        // A new PopupWindow is built on each call and stored in the field, which the row listeners
        // dismiss through.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable set closes on an outside touch or the back
        // key, and either way reaches the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Lowers the activity window alpha to 0.6 while the popup shows; the same params object is
        // captured so the dismiss listener can set it back to 1.0.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // Shown centred in the window; plusSign only supplies the window to attach to.
        popupWindow.showAtLocation(plusSign, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the callers: 0 for the classify row's login, 1 for the area
        // picker, 2 for the release row's login.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the login screen is expected to return the User under
                    // Const.KEY_LOGIN_SUCCESS; a null User ends here without opening anything.
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(NewsCenterActivity.this, ReleaseActivity.class);
                        startActivity(intent);
                    } else {
                        return;
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns the display name under lastName and the area code under
                    // addressUrl; both fields change before the reload so the new url and the more
                    // buttons use them.
                    areaName = data.getStringExtra("lastName");
                    layer = data.getStringExtra("addressUrl");
                    tvTop.setText(areaName);
                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    // The chosen AreaEntity is passed to ChangeAllArea.changAll with status
                    // MANUALMANUAL before the news is fetched again for the new layer.
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                    getDateFromServer();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(NewsCenterActivity.this, ReleaseListActivity.class);
                        startActivity(intent);
                    } else {
                        return;
                    }
                }
                break;
        }
    }

    public void getDateFromServer() {
        // The url is rebuilt on each call so a changed layer takes effect. The activity is passed
        // as both context and callback, and the parsed NewCenterData arrives in
        // onReceiveMsg(Object).
        url = MyApplication.NEWS_HOST + "/getIndexTopList.do?area=" + layer;
        HttpUtils.getInstance().getCacheEntity(NewCenterData.class, this, url, this);
    }


    /**
     * Of the JsonInterface callbacks, only onReceiveMsg(Object) and onFinished have bodies in this
     * activity.
     */
    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int ifLoadMore) {

    }

    @Override
    public void onReceiveMsg(Object t) {
        // Each arrival replaces both adapters, so the list rows and the pager pages are rebuilt
        // from the new data.
        newsCenterData = (NewCenterData) t;
        centerLvAdapter = new CenterLvAdapter(newsCenterData);
        news_lv.setAdapter(centerLvAdapter);
        news_vp = (NewsCenterTopViewpager) newsCenterTop.findViewById(R.id.news_vp);
        news_vp.setAdapter(new CenterVpAdapter(newsCenterData));
        circlePageIndicator = (CirclePageIndicator) newsCenterTop.findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(news_vp);
        news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter returns the list's wrapping adapter, which yields null for the header
                // row. Title and picture-strip rows are skipped because the strip handles its own
                // image clicks.
                HotNewsSearchVo d = (HotNewsSearchVo) news_lv.getAdapter().getItem(position);
                // the header view has no item behind it
                if (d == null || d.isTitle() || d.isPic()) {
                } else {
                    String infoids = sharedPreferences.getString("infoIds", "");
                    Log.i("infoids1", infoids + "test");
                    // Ids are stored with a trailing comma, so prefixing a comma lets each id
                    // match only whole. With stored "12,34,", id 3 tests ",3," against ",12,34,"
                    // and fails, while id 34 matches and is not appended again.
                    if (!("," + infoids).contains("," + d.getInforId() + ",")) {
                        infoids += d.getInforId() + ",";
                        sharedPreferences.edit().putString("infoIds", infoids).commit();
                    }
                    TextView textView = (TextView) view.findViewById(R.id.tv_title);
                    // Grays the tapped title at once, because getView applies the read colour only
                    // when a row is built again.
                    textView.setTextColor(Color.GRAY);
                    Intent intent = new Intent(NewsCenterActivity.this, NewsDetailActivity.class);
                    // The id is always sent as a string; the other extras are added only when the
                    // item has a value.
                    intent.putExtra("infoId", d.getInforId() + "");
                    if (d.getPicURL() != null) {
                        intent.putExtra("imgUrl", d.getPicURL());
                    }
                    if (d.getTitle() != null) {
                        intent.putExtra("newsTitle", d.getTitle());
                    }
                    if (d.getType() != null) {
                        intent.putExtra("type", d.getType().toString());
                    }
                    if (d.getSummary() != null) {
                        intent.putExtra("summary", d.getSummary());
                    }
                    startActivity(intent);
                }
            }
        });
        // rotates the top pager every 3 seconds
        if (mHandler == null) {
            // Created only once, so later data arrivals do not start a second timer; each message
            // moves the pager and then posts the next one.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int i = 0;
                    int currentItem = news_vp.getCurrentItem();
                    // Advances one page and wraps to the first. With 4 images, page 3 goes back to
                    // 0 and page 1 goes to 2; with no images, size minus one is -1, so the page
                    // stays at 0.
                    if (currentItem < newsCenterData.getAdvsImgList().size() - 1) {
                        currentItem++;
                    } else {
                        currentItem = i;
                    }
                    news_vp.setCurrentItem(currentItem);
                    // Posting again keeps the 3000 ms loop going until onDestroy clears the queue.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            };
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Runs once the request completes and tells the list adapter set by onReceiveMsg to
        // redraw.
        centerLvAdapter.notifyDataSetChanged();
    }

    /**
     * Refresh reloads only the list: the pager, its timer and newsCenterData keep their earlier
     * data.
     */
    public class MyPullListener implements PullToRefreshLayout.OnPullListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Reads the url field built by the last getDateFromServer call and adds a wd=xUtils
            // query parameter before the GET.
            RequestParams params = new RequestParams(NewsCenterActivity.this.url);
            Log.i("newscenterurl", NewsCenterActivity.this.url);
            params.addQueryStringParameter("wd", "xUtils");
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    // The response is parsed here with Gson into NewCenterData, not through the
                    // cache path used by getDateFromServer.
                    NewCenterData newCenterData = gson.fromJson(result, NewCenterData.class);
                    centerLvAdapter = new CenterLvAdapter(newCenterData);
                    news_lv.setAdapter(centerLvAdapter);
                    // Ends the refresh animation in the succeeded state once the new adapter is in
                    // place.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Ends the refresh animation in the failed state, matching SUCCEED for success
                    // above.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    // Shows a short toast after the failed refresh state has been set.
                    Toast.makeText(NewsCenterActivity.this, "网络加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // onFinished also runs after an error, when centerLvAdapter may still be unset
                    // if no load has ever succeeded.
                    if (centerLvAdapter != null) {
                        centerLvAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Loads nothing: it posts a message 5000 ms later that only ends the load-more state as
         * SUCCEED, and pull-up is disabled in onCreate anyway.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 5000);
        }
    }


    /**
     * Makes one ImageView page per header image URL in the data it was given.
     */
    class CenterVpAdapter extends PagerAdapter {
        NewCenterData newsCenterData;

        public CenterVpAdapter(NewCenterData newsCenterData) {
            this.newsCenterData = newsCenterData;
        }

        @Override
        public int getCount() {
            // The page count equals the image list size, so an empty list shows no pages.
            return newsCenterData.getAdvsImgList().size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iview = new ImageView(NewsCenterActivity.this);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.little_background)
                    .setFailureDrawableId(R.mipmap.little_background)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            // The image is loaded from the URL at this position, with the background placeholder
            // shown while loading and on failure, stretched to fill.
            x.image().bind(iview, (String) newsCenterData.getAdvsImgList().get(position), imageOptions);
            mImageViewList.add(iview);
            container.addView(iview);
            return iview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes the page off the container and out of the tracked list, mirroring
            // instantiateItem.
            container.removeView((View) object);
            mImageViewList.remove(object);
        }
    }

    /**
     * Flattens the three groups into rows: for each, a title row, one picture row (a strip or an
     * empty placeholder), then its article rows. A group with 2 image items and 3 article items
     * gives a title, a strip of 2 and 3 rows.
     */
    class CenterLvAdapter extends BaseAdapter {
        private List<HotNewsSearchVo> list = new ArrayList<>();

        public CenterLvAdapter(NewCenterData data) {
            //对list集合进行编辑
            HotNewsSearchVo newsSearchVo = new HotNewsSearchVo();
            // getView compares these title strings to pick the more-button type, so they must stay
            // in step with it.
            newsSearchVo.setTitle("鸡犬相闻");
            newsSearchVo.setIsTitle(true);
            list.add(newsSearchVo);
            // Placeholder picture row with no list, used when a group has no images; the same
            // instance may be added up to three times.
            NewsSeperator ns = new NewsSeperator();
            ns.setIsPic(true);
            NewsSeperator newsSeperator = getPicNews(data.getHotNewList());
            if (newsSeperator != null) {
                list.add(newsSeperator);
            } else {
                list.add(ns);
            }
            for (HotNewsSearchVo hotNewsSearchVo : data.getHotNewList()) {
                // Only ATICAL_OF_TYPE items become article rows; image items go only into the
                // picture strip.
                if ("ATICAL_OF_TYPE".equals(hotNewsSearchVo.getNewsType())) {
                    list.add(hotNewsSearchVo);
                }
            }
            HotNewsSearchVo newsSearchVo1 = new HotNewsSearchVo();
            newsSearchVo1.setTitle("街谈巷议");
            newsSearchVo1.setIsTitle(true);
            list.add(newsSearchVo1);
            NewsSeperator newsSeperator1 = getPicNews(data.getCppcList());
            if (newsSeperator1 != null) {
                list.add(newsSeperator1);
            } else {
                list.add(ns);
            }
            for (HotNewsSearchVo hotNewsSearchVo : data.getCppcList()) {
                if ("ATICAL_OF_TYPE".equals(hotNewsSearchVo.getNewsType())) {
                    list.add(hotNewsSearchVo);
                }
            }
            HotNewsSearchVo newsSearchVo2 = new HotNewsSearchVo();
            newsSearchVo2.setTitle("乐乡乐土");
            newsSearchVo2.setIsTitle(true);
            list.add(newsSearchVo2);
            NewsSeperator newsSeperator2 = getPicNews(data.getParadiseList());
            if (newsSeperator2 != null) {
                list.add(newsSeperator2);
            } else {
                list.add(ns);
            }
            for (HotNewsSearchVo hotNewsSearchVo : data.getParadiseList()) {
                if ("ATICAL_OF_TYPE".equals(hotNewsSearchVo.getNewsType())) {
                    list.add(hotNewsSearchVo);
                }
            }
        }

        /**
         * Collects the IMAGE_OF_TYPE items in order into a new separator, or returns null when
         * there are none so the caller adds the placeholder.
         */
        private NewsSeperator getPicNews(List<HotNewsSearchVo> list) {
            NewsSeperator newsSeperator = null;
            List<HotNewsSearchVo> picList = new ArrayList<HotNewsSearchVo>();
            for (HotNewsSearchVo hotNewsSearchVo : list) {
                if ("IMAGE_OF_TYPE".equals(hotNewsSearchVo.getNewsType())) {
                    picList.add(hotNewsSearchVo);
                }
            }
            if (!picList.isEmpty()) {
                newsSeperator = new NewsSeperator();
                newsSeperator.setIsPic(true);
                newsSeperator.setList(picList);
            }
            return newsSeperator;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Indexes here do not count the header, which the list's wrapping adapter accounts
            // for.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is ignored and a fresh layout is inflated on each call; the row kind is
         * chosen by isTitle first, then isPic.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (list.get(position).isTitle()) {
                view = View.inflate(NewsCenterActivity.this, R.layout.news_center_lv_more, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_theme);
                tv.setText(list.get(position).getTitle());
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_more);
                // The button maps the row's title to a type extra (hotNew, cppc or paradise) and
                // passes the current layer and areaName.
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsCenterActivity.this, NewsMoreActivity.class);
                        intent.putExtra("area", layer);
                        intent.putExtra("areaName", areaName);
                        if ("鸡犬相闻".equals(list.get(position).getTitle())) {
                            intent.putExtra("type", "hotNew");
                        } else if ("街谈巷议".equals(list.get(position).getTitle())) {
                            intent.putExtra("type", "cppc");
                        } else if ("乐乡乐土".equals(list.get(position).getTitle())) {
                            intent.putExtra("type", "paradise");
                        }
                        startActivity(intent);
                    }
                });
            } else if (list.get(position).isPic()) {
                view = View.inflate(NewsCenterActivity.this, R.layout.news_center_lv_photos, null);
                // Picture rows added by the constructor are NewsSeperator objects; the
                // placeholder's list is null, which the check below handles.
                List<HotNewsSearchVo> picLists = ((NewsSeperator) list.get(position)).getList();
                List<ImageView> imageList = new ArrayList<>();
                ImageView photos_image1 = (ImageView) view.findViewById(R.id.photos_image1);
                ImageView photos_image2 = (ImageView) view.findViewById(R.id.photos_image2);
                ImageView photos_image3 = (ImageView) view.findViewById(R.id.photos_image3);
                imageList.add(photos_image1);
                imageList.add(photos_image2);
                imageList.add(photos_image3);
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.no_picture_big)
                        .setFailureDrawableId(R.mipmap.no_picture_big)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                if (picLists != null) {
                    // Fills at most the three image slots: with 5 pictures only the first 3 show,
                    // and with 1 the other two slots stay as laid out.
                    for (int i = 0; i < picLists.size() && i < imageList.size(); i++) {
                        x.image().bind(imageList.get(i), picLists.get(i).getPicURL().toString(), imageOptions);
                        // Each image gets a listener holding its index into the strip's list, so a
                        // tap opens that picture's article.
                        imageList.get(i).setOnClickListener(new MyOnclickListener(i, picLists));
                    }
                }
            } else {
                view = View.inflate(NewsCenterActivity.this, R.layout.news_center_lv, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_summary = (TextView) view.findViewById(R.id.tv_summary);
                ImageView imageView = (ImageView) view.findViewById(R.id.lv_item_image);
                tv_title.setText(list.get(position).getTitle());
                tv_summary.setText(list.get(position).getSummary());

                //根据新闻是否有阅读过改变新闻title的颜色
                String infoids = sharedPreferences.getString("infoIds", "");
                Log.i("infoids", infoids + "test");
                if (("," + infoids).contains("," + list.get(position).getInforId() + ",")) {
                    tv_title.setTextColor(Color.GRAY);
                } else {
                    tv_title.setTextColor(Color.BLACK);
                }
                Log.i("newscenteractivity", list.get(position).getPicURL() + "");
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.no_news_small)
                        .setFailureDrawableId(R.mipmap.no_news_small)
                        .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                // The thumbnail uses the small no-news drawable while loading and on failure.
                x.image().bind(imageView, list.get(position).getPicURL(), imageOptions);
            }
            return view;
        }
    }

    /**
     * Opens the detail screen for the picture at index i of the strip list given to it.
     */
    class MyOnclickListener implements View.OnClickListener {
        public int i;
        public List picLists;

        public MyOnclickListener(int i, List list) {
            this.i = i;
            this.picLists = list;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NewsCenterActivity.this, NewsDetailActivity.class);
            HotNewsSearchVo news = (HotNewsSearchVo) picLists.get(i);
            // The id and optional fields are sent as strings, as in the list click handler, but
            // summary is put even when it is null.
            intent.putExtra("infoId", news.getInforId().toString());
            if (news.getType() != null) {
                intent.putExtra("type", news.getType().toString());
            }
            if (news.getPicURL() != null) {
                intent.putExtra("imgUrl", news.getPicURL().toString());
            }
            if (news.getTitle() != null) {
                intent.putExtra("newsTitle", news.getTitle().toString());
            }
            intent.putExtra("summary", news.getSummary());
            startActivity(intent);
        }
    }
}
