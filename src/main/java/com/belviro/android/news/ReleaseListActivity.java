/*
 * Shows the signed-in user's own posted news items as a paged list, filtered by one of five
 * content types and an optional category and sorted by time. getListData sends the current filters
 * to the server, and the reply comes back through onReceiveMsg to processNewsList, which replaces
 * or extends newsSearchVos. ReleaseLvAdapter reads that field directly. A long press switches to a
 * selection mode in which checked items can be deleted, while a normal tap opens a small popup for
 * editing or viewing one item. Per-type category choices are remembered so that switching tabs
 * restores them.
 */
package com.belviro.android.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.activity.ReleaseActivity;
import com.belviro.android.news.activity.ReleaseListSearchActivity;
import com.belviro.android.news.adapter.MyExpandableListViewAdapter;
import com.belviro.android.news.entity.AdminListEntity;
import com.belviro.android.news.entity.HotNewsSearchVo;
import com.belviro.android.news.entity.NewAdminListEntity;
import com.belviro.android.news.entity.NewClassifyListVo;
import com.belviro.android.news.entity.NewClassifyVo;
import com.belviro.android.news.entity.NewsSencondSortEntity;
import com.belviro.android.news.entity.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Activity for Displaying a list of news
 */

public class ReleaseListActivity extends Activity implements View.OnClickListener, JsonInterface, PullToRefreshLayout.OnPullListener, MyExpandableListViewAdapter.ChooseSecondSort {
    /**
     * Content type codes sent as the "type" request parameter. onClick and initPage use the same
     * numbers as literals, so changing a value here also means changing them there.
     */
    private static final int TYPEHOTNEWS = 1;        //热点资讯
    private static final int TYPECPPC = 3;           //彩坪陈公说
    private static final int TYPEPARADISE = 2;           //彩坪天堂
    private static final int TYPEFASCINATING = 4;       //邯都风姿
    private static final int TYPEHMFOCUSING = 5;       //邯关聚焦
    public ListView dialogListview;
    private ProgressBar dialogProgress;
    private LinearLayout ly_back;
    public LinearLayout lyClassfy, lyArrange;
    private RadioButton hotnews, cppc, paradise, fascinating, hmfocusing;
    private ExpandableListView expandableListView;
    public ListView listView;
    public ImageView image_delete, imgSearch;
    private ImageView imageArrange;
    public PopupWindow popupWindow;
    private PullToRefreshLayout prl;
    public EditText edSearch;
    /**
     * Raw list of HotNewsSearchVo rows shared with ReleaseLvAdapter. A LISTVIEW response replaces
     * it, a PULLLISTER response appends to it, and deletion swaps in a filtered copy. It is null
     * until the first list response arrives.
     */
    public List newsSearchVos;

    //左上角（）全选+文字
    public RelativeLayout rlTop, rlBottom, rlSearch;

    public RadioGroup rg;
    public TextView selectClassfy;

    //全选要用
    private TextView tvCancle, tvSelectAll, tv_logout, tvDeleteAll;
    /**
     * currentPage is 1-based. Every filter change resets it to 1, load-more increments it, and a
     * failed load-more decrements it again. pageSize is always set to 9 before a request.
     */
    private int currentPage, pageSize;
    /**
     * The filter sent with each list request: type goes as "type" and classfy goes as "classId".
     */
    public int type, classfy;
    /**
     * The per-type name fields keep the category label last chosen under each type, so that
     * rbButtonClick can restore it when the user returns to that tab.
     */
    public String title, timeSorting, classfyName, hotnewsClassfyName, cppcClassfyName, customClassfyName,
            fascinatingClassfyName, hmfocusingClassfyName, fatherClassfy;        //当前选中分类名字
    /**
     * Comma-separated ids of checked rows, each followed by a comma, for example "5,9," for two
     * checked items. It is rebuilt by deleteNewsItem and cleared after each delete reply.
     */
    public StringBuilder idss;
    public ReleaseLvAdapter releaseLvAdapter;
    /**
     * Request origin codes. They are carried in each PostEntity so that onReceiveMsg and onError
     * can branch on where the request came from.
     */
    public static final int LISTVIEW = 0;
    public static final int DIALOG = 1;
    public static final int PULLLISTER = 2;
    public static final int BOOLEAN = 3;
    //区分按钮点击是后跳转介面还是选择删除item
    public int state;
    /**
     * STATE_JUMP makes a row tap open the item popup, while STATE_PITCH makes a row tap toggle its
     * checked flag.
     */
    public static final int STATE_JUMP = 0;
    public static final int STATE_PITCH = 1;
    /**
     * Category id last chosen under each type. Being int fields, they start at 0 until
     * setCurrentSort stores a value.
     */
    public int hotnewsClassfy, cppcClassfy, customClassfy, fascinatingClassfy, hmfocusingClassfy;        //当前分类

    /**
     * Tracks the select-all toggle. selectAll flips it and lyJump resets it to false.
     */
    public Boolean isSelectAll;        //是否全选标记
    private RelativeLayout rlLoadingFail;
    /**
     * Taken from the server's has-next-page flag on every list reply, and it decides whether
     * onLoadMore requests another page.
     */
    private boolean isNext;
    private int screen_width;
    private SFProgrssDialog sfProgrssDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_list);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        hotnews = (RadioButton) findViewById(R.id.rb_hotnews);
        cppc = (RadioButton) findViewById(R.id.rb_cppc);
        paradise = (RadioButton) findViewById(R.id.rb_paradise);
        fascinating = (RadioButton) findViewById(R.id.rb_fascinating);
        hmfocusing = (RadioButton) findViewById(R.id.rb_hmfocusing);
        prl = (PullToRefreshLayout) findViewById(R.id.regesit_lv);
        // Pull-down is disabled because onRefresh does nothing, so only pull-up load-more is
        // active.
        prl.setPullDownEnable(false);
        prl.setOnPullListener(this);
        // The list lives inside the pull layout, so its adapter must be set on this pullable view.
        listView = (ListView) prl.getPullableView();
        lyClassfy = (LinearLayout) findViewById(R.id.classfy);
        lyArrange = (LinearLayout) findViewById(R.id.arrange);
        edSearch = (EditText) findViewById(R.id.ed_search);
        image_delete = (ImageView) findViewById(R.id.image_delete);
        selectClassfy = (TextView) findViewById(R.id.select_calssfy);
        // These two bars are looked up through the photopicker library's R class rather than the
        // app's own.
        rlTop = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
        rlBottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvSelectAll = (TextView) findViewById(R.id.tv_all_select);
        rg = (RadioGroup) findViewById(R.id.rg);
        imageArrange = (ImageView) findViewById(R.id.arrange_arrows);
        rlLoadingFail = (RelativeLayout) findViewById(R.id.loading_fail);
        tv_logout = (TextView) findViewById(R.id.tv_login_exit);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
        // Created before initData so that deleteNewsItem and the delete callbacks always find a
        // builder to append to or replace.
        idss = new StringBuilder();
        initData();
    }

    public void initData() {
        ly_back.setOnClickListener(this);
        hotnews.setOnClickListener(this);
        cppc.setOnClickListener(this);
        paradise.setOnClickListener(this);
        fascinating.setOnClickListener(this);
        hmfocusing.setOnClickListener(this);
        lyClassfy.setOnClickListener(this);
        lyArrange.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        image_delete.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        imageArrange.setOnClickListener(this);
        rlLoadingFail.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        isSelectAll = false;

        // A long press checks the row, highlights it and enters selection mode. Returning true
        // consumes the gesture, so the ordinary click handler does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) parent.getAdapter().getItem(position);
                hotNewsSearchVo.setIsChecked(true);
                view.setBackgroundColor(Color.parseColor("#78c5f2"));
                lySelect();
                // This must come after lySelect, because lySelect sets state back to STATE_JUMP.
                // Reversing the two lines would leave taps opening the popup instead of toggling
                // rows.
                state = STATE_PITCH;
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) parent.getAdapter().getItem(position);
                //判断是否处于编辑状态
                Boolean checked = hotNewsSearchVo.isChecked();
                // Outside selection mode, a tap opens the edit/view popup, passing the row
                // position so an edit result can update this row later.
                if (state == STATE_JUMP) {
                    String infoId = hotNewsSearchVo.getInforId().toString();
                    String imgUrl = hotNewsSearchVo.getPicURL();
                    String newstitle = hotNewsSearchVo.getTitle();
                    popupSmallWindow(infoId, type, position, imgUrl, newstitle);
                } else {
                    // In selection mode, a tap flips the checked flag and sets the matching
                    // background directly on the tapped view, without notifying the adapter.
                    if (hotNewsSearchVo.isChecked()) {
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                        hotNewsSearchVo.setIsChecked(false);
                    } else {
                        view.setBackgroundColor(Color.parseColor("#78c5f2"));
                        hotNewsSearchVo.setIsChecked(true);
                    }
                    for (Object object : newsSearchVos) {
                        HotNewsSearchVo hotNew = (HotNewsSearchVo) object;
                        if (hotNew.isChecked()) {

                        }
                    }

                }
            }
        });
        // initPage sends the first list request from the launching intent's extras, and
        // initcontrol only reads the screen width.
        initPage();
        initcontrol();
    }

    public void initcontrol() {
        DisplayMetrics metric = new DisplayMetrics();
        // Fills the metrics from the default display, and the pixel width is kept in screen_width.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screen_width = metric.widthPixels;

    }

    /**
     * 获得列表信息list
     *
     * @param status
     */
    public void getListData(int status) {
        // Builds a multipart POST carrying the sort order, paging and filter fields. Every caller
        // sets currentPage, pageSize, type and classfy before calling, because those fields are
        // read at this moment.
        String url = MyApplication.NEW_RELEA_HOST + "/phone/phoneInfoListIOS.vhtm";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
        params.addBodyParameter("orderType", timeSorting);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("currentPage", "" + currentPage);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("classId", "" + classfy);
        params.addBodyParameter("secondId", "");
        Log.i("ReleaseActivity", params.getUri());
        //加载进度
        if (status != PULLLISTER) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }

        //把失败界面隐藏
        if (rlLoadingFail != null) {
            rlLoadingFail.setVisibility(View.GONE);
        }

        // The reply is parsed as NewAdminListEntity and routed to onReceiveMsg or onError together
        // with this status.
        PostEntity postEntity = new PostEntity(this, status, NewAdminListEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 请求分类列表
     */
    public void getDialoglistData(int status) {
        // Asks for the category tree of the current type, sending it as "cateId". The reply, a
        // NewsSencondSortEntity, opens the category popup in onReceiveMsg.
        String url = MyApplication.NEW_RELEA_HOST + "/phone/getInfoClass.vhtm";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
        params.addBodyParameter("cateId", "" + type);
        PostEntity postListEntity = new PostEntity(this, status, NewsSencondSortEntity.class, params);
        HttpUtils.getInstance().postEntity(postListEntity);
    }


    /**
     * 删除数据
     */
    public void deleteDate() {
        // Collects the checked ids first. An empty builder means nothing is selected, and only a
        // toast is shown.
        deleteNewsItem();
        if (idss.length() == 0) {
            Toast.makeText(this, "未选中任何信息", Toast.LENGTH_SHORT).show();
        } else {
            String url = MyApplication.NEW_RELEA_HOST + "/phone/deleteIOS.vhtm";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("wd", "xUtils");
            params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
            params.addBodyParameter("ids", idss.toString());
            params.addBodyParameter("type", "" + type);
            // Without a ticket key, the request is not sent and a toast is shown instead. With
            // one, the key is sent as the SSOID cookie.
            if (MyApplication.instance.getTicketKey() == null) {
                Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            } else {
                params.addHeader("Cookie", "SSOID=" + MyApplication.instance.getTicketKey());
                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                sfProgrssDialog.showCustomProgrssDialog("");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        List list = new ArrayList();
                        Gson gson = new Gson();
                        DeleteResult deleteResult = gson.fromJson(result, DeleteResult.class);
                        // A result of 0 is treated as success. The rows still unchecked are copied
                        // into a new list that replaces newsSearchVos, and because the adapter
                        // reads the field, notifyDataSetChanged is enough to show the shorter
                        // list.
                        if (deleteResult.result == 0) {
                            for (Object object : newsSearchVos) {
                                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                                if (!hotNewsSearchVo.isChecked()) {
                                    list.add(hotNewsSearchVo);
                                }
                            }
                            newsSearchVos = list;
                            releaseLvAdapter.notifyDataSetChanged();
                            Toast.makeText(ReleaseListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReleaseListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }

                        idss = new StringBuilder();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (sfProgrssDialog != null) {
                            sfProgrssDialog.dismiss();
                        }
                        // After a failed delete, the whole first-view list is reloaded from the
                        // server rather than trusting the local checked flags.
                        getListData(LISTVIEW);
                        idss = new StringBuilder();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after either outcome. It leaves selection mode, clears every
                        // checked flag and dismisses the progress dialog.
                        lyJump();
                        if (sfProgrssDialog != null) {
                            sfProgrssDialog.dismiss();
                        }
                    }
                });
            }

        }

    }

    /**
     * Asks the server to delete every item matching the current classify, type and title. It needs
     * the same ticket-key cookie as deleteDate.
     */
    public void deleteAllDate() {
        String url = MyApplication.NEW_RELEA_HOST + "/phone/delAllByUserId.vhtm";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
        params.addBodyParameter("classify", "" + classfy);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("title", title);
        if (MyApplication.instance.getTicketKey() == null) {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
        } else {
            params.addHeader("Cookie", "SSOID=" + MyApplication.instance.getTicketKey());
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    List list = new ArrayList();
                    Gson gson = new Gson();
                    DeleteResult deleteResult = gson.fromJson(result, DeleteResult.class);
                    // On a result of 0, the shared list is cleared in place, so the existing
                    // adapter immediately shows no rows.
                    if (deleteResult.result == 0) {
                        newsSearchVos.clear();
                        releaseLvAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(ReleaseListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Leaves selection mode after either outcome, then hides the progress dialog.
                    lyJump();
                    if (sfProgrssDialog != null) {
                        sfProgrssDialog.hideCustomProgressDialog();
                    }

                }
            });
        }

    }

    /**
     * 补集PopuWindow
     *
     * @param groupList
     */
    public void popupWindow(List<Node> groupList, final List<List<Node>> childList) {
        // Shows the category tree in a focusable popup 328 dp wide, converted to pixels, and dims
        // the activity window while the popup is open.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_release_sort, null);

        //初始化expandableListView
        expandableListView = (ExpandableListView) contentView.findViewById(R.id.expandableList);
        MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(ReleaseListActivity.this, groupList, childList);
        expandableListView.setAdapter(adapter);
        adapter.setChooseSecondSort(this);
        expandableListView.setGroupIndicator(null);

        //设置点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group without children is itself a selectable category, so it is applied at
                // once. Returning true consumes the click, which stops the group from trying to
                // expand. Groups with children return false and expand, and a child choice arrives
                // through chooseSort.
                boolean noChild = groupList.get(groupPosition).getSecondMenuList().isEmpty();
                if (noChild) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    Node node = groupList.get(groupPosition);
                    setCurrentSort(node);
                }
                return noChild;
            }
        });

        //初始化popupWindow
        popupWindow = new PopupWindow(contentView, DiPUtils.dip2px(this, 328), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));

        // Lowers the window alpha to 0.6 while the popup is shown. The dismiss listener sets it
        // back to 1.0 on the same attributes object.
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
        popupWindow.showAtLocation(lyClassfy, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置当前的分类标题
     *
     * @param node
     */
    private void setCurrentSort(Node node) {
        // The node's pId is used as the category id. dialogListClick stores it in classfy, resets
        // paging and reloads the list. It is then remembered under the current type, so with type
        // 3 and a pId of 27, cppcClassfy becomes 27.
        classfyName = node.getName();
        int layer = node.getpId();
        dialogListClick(layer);
        selectClassfy.setText(classfyName);
        if (type == TYPEHOTNEWS) {
            hotnewsClassfy = layer;
            hotnewsClassfyName = classfyName;
        }
        if (TYPECPPC == type) {
            cppcClassfy = layer;
            cppcClassfyName = classfyName;
        }
        if (TYPEPARADISE == type) {
            customClassfy = layer;
            customClassfyName = classfyName;
        }
        if (TYPEFASCINATING == type) {
            fascinatingClassfy = layer;
            fascinatingClassfyName = classfyName;
        }
        if (TYPEHMFOCUSING == type) {
            hmfocusingClassfy = layer;
            hmfocusingClassfyName = classfyName;
        }
    }

    /**
     * 弹出小窗口
     *
     * @param infoId
     * @param type
     * @param positon
     */
    public void popupSmallWindow(final String infoId, final int type, final int positon, final String imgUrl, final String title) {
        // Builds a small centred popup with close, edit and view actions for one row. It reuses
        // the popupWindow field, so any earlier popup reference is replaced.
        View view = View.inflate(this, R.layout.releaselist_dialog, null);
        TextView close = (TextView) view.findViewById(R.id.dialog_close);
        TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        TextView tvLookup = (TextView) view.findViewById(R.id.tv_lookup);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //获取数据
                Intent intent = new Intent(ReleaseListActivity.this, ReleaseActivity.class);
                intent.putExtra("infoId", infoId);
                intent.putExtra("type", "" + type);
                intent.putExtra("position", positon);
                startActivityForResult(intent, 0);

            }
        });
        tvLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ReleaseListActivity.this, NewsDetailActivity.class);
                intent.putExtra("infoId", infoId);
                intent.putExtra("type", "" + type);
                // The image URL and title are optional extras, added only when the row has them.
                if (imgUrl != null) {
                    intent.putExtra("imgUrl", imgUrl);
                }
                if (title != null) {
                    intent.putExtra("newsTitle", title);
                }
                startActivity(intent);
            }
        });

        popupWindow = new PopupWindow(ReleaseListActivity.this);
        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Same dimming as the category popup: alpha 0.6 while shown, restored to 1.0 on dismiss.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置背景颜色变暗
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    public void deleteNewsItem() {
        // Always starts from an empty builder, so repeated calls do not duplicate ids.
        idss = new StringBuilder();
        for (Object object : newsSearchVos) {
            HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
            if (hotNewsSearchVo.isChecked()) {
                idss.append("" + hotNewsSearchVo.getInforId());
                idss.append(",");
            }
        }

    }

    /**
     * 全选按钮
     */
    public void selectAll() {
        // Flips every loaded row to the new state and redraws. getView recolours each visible row
        // from its checked flag.
        if (!isSelectAll) {
            isSelectAll = true;
            tvSelectAll.setText("取消全选");
            for (Object object : newsSearchVos) {
                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                hotNewsSearchVo.setIsChecked(true);
            }
            releaseLvAdapter.notifyDataSetChanged();
        } else {
            isSelectAll = false;
            tvSelectAll.setText("全选");
            for (Object object : newsSearchVos) {
                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                hotNewsSearchVo.setIsChecked(false);
            }
            releaseLvAdapter.notifyDataSetChanged();
        }
    }

    /*
        RadioNutton点击
     */
    public void rbButtonClick(int type) {

        // Restores the category remembered for the chosen type. If none was chosen, the label
        // falls back to the placeholder text and classfy takes that type's stored id, which is 0
        // until set.
        if (type == 1) {
            classfy = hotnewsClassfy;
            classfyName = hotnewsClassfyName;
        }
        if (type == 3) {
            classfy = cppcClassfy;
            classfyName = cppcClassfyName;
        }
        if (type == 2) {
            classfy = customClassfy;
            classfyName = customClassfyName;
        }
        if (TYPEFASCINATING == type) {
            classfy = fascinatingClassfy;
            classfyName = fascinatingClassfyName;
        }
        if (TYPEHMFOCUSING == type) {
            classfy = hmfocusingClassfy;
            classfyName = hmfocusingClassfyName;
        }
        if (classfyName != null) {
            selectClassfy.setText(classfyName);
        } else {
            selectClassfy.setText("选择分类");
        }
        // Paging and title are reset so the new type starts from page 1. this.type is assigned
        // only after the branches above, which read the parameter and not the field.
        currentPage = 1;
        pageSize = 9;
        title = "";
        this.type = type;
        getListData(LISTVIEW);
    }


    /**
     * Changes only the category. Type and sort order stay as they are, and the list restarts from
     * page 1.
     */
    public void dialogListClick(int classfy) {
        currentPage = 1;
        pageSize = 9;
        this.classfy = classfy;
        title = "";
        getListData(LISTVIEW);

    }

    /**
     * arrange的点击
     */
    public void arrangeClick() {
        // Alternates between "escTo" and "descTo" and swaps the arrow icon. While timeSorting is
        // still null, the first tap picks "escTo". The page resets to 1, but pageSize is left
        // unchanged.
        currentPage = 1;
        if ("escTo".equals(timeSorting)) {
            timeSorting = "descTo";
            imageArrange.setImageResource(R.mipmap.blue_arrows_down);
        } else {
            timeSorting = "escTo";
            imageArrange.setImageResource(R.mipmap.blue_arrows_top);
        }
        getListData(LISTVIEW);
    }

    /**
     * 搜索图标的点击
     */
    public void searchClick() {
        // Opens the search screen with request code 1. Returning with RESULT_OK triggers a list
        // reload in onActivityResult.
        Intent intent = new Intent(this, ReleaseListSearchActivity.class);
        intent.putExtra("type", this.type);
        startActivityForResult(intent, 1);
    }

    //刚进入页面加载的数据
    public void initPage() {
        // Reads type, defaulting to 1, classify, defaulting to 0, and an optional classifyName
        // from the current intent. It then checks the matching radio button and loads page 1. The
        // status 0 here equals LISTVIEW.
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 1);
        int classfy = intent.getIntExtra("classify", 0);
        String classfyName = intent.getStringExtra("classifyName");
        this.type = type;
        if (type == 1) {
            hotnews.setChecked(true);
        }
        if (type == 3) {
            cppc.setChecked(true);
        }
        if (type == 2) {
            paradise.setChecked(true);
        }
        if (type == 4) {
            fascinating.setChecked(true);
        }
        if (type == 5) {
            hmfocusing.setChecked(true);
        }
        this.classfy = classfy;
        if (classfyName != null) {
            this.classfyName = classfyName;
            selectClassfy.setText(classfyName);
        } else {
            selectClassfy.setText("选择分类");
        }
        title = "";
        isNext = false;
        currentPage = 1;
        pageSize = 9;
        getListData(0);
    }

    /**
     * Reloads with LISTVIEW, replacing the list, but keeps currentPage as it is.
     */
    public void pullRefresh() {
        title = "";
        pageSize = 9;
        getListData(LISTVIEW);
    }

    /*
        编辑状态的显示状态
     */
    public void lySelect() {
        // Shows the selection bars and hides the type tabs and search bar. It sets state to
        // STATE_JUMP, so a caller that wants taps to toggle rows must set STATE_PITCH afterwards.
        state = STATE_JUMP;
        rlBottom.setVisibility(View.VISIBLE);
        rlTop.setVisibility(View.VISIBLE);
        rg.setVisibility(View.INVISIBLE);
        rlSearch.setVisibility(View.INVISIBLE);
        rlSearch.setEnabled(false);
        rg.setEnabled(false);
        rlBottom.setEnabled(true);
        rlTop.setEnabled(true);
    }

    /*
        跳转状态的显示状态
     */
    public void lyJump() {
        // Returns to normal mode and clears every checked flag. It iterates newsSearchVos and
        // notifies releaseLvAdapter, so both must already exist from a list load.
        state = STATE_JUMP;
        isSelectAll = false;
        tvSelectAll.setText("全选");
        rg.setVisibility(View.VISIBLE);
        rlSearch.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.INVISIBLE);
        rlTop.setVisibility(View.INVISIBLE);
        rlSearch.setEnabled(true);
        rg.setEnabled(true);
        rlBottom.setEnabled(false);
        rlTop.setEnabled(false);

        for (Object object : newsSearchVos) {
            HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
            hotNewsSearchVo.setIsChecked(false);
        }
        releaseLvAdapter.notifyDataSetChanged();
    }

    private void sendBroast() {
        // Sends a broadcast with this action string and no extras.
        Intent intent = new Intent();
        intent.setAction("com.belviro.ReleaseListActivity.logout");
        sendBroadcast(intent);
    }

    //网络请求失败后重新请求数据
    public void loadFailClick() {
        // Retries the first-page load after the failure screen is tapped. Status 0 is LISTVIEW, so
        // a new failure shows the screen again.
        rlLoadingFail.setVisibility(View.GONE);
        getListData(0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tab clicks pass the same numeric codes as the TYPE constants. The category button
            // only requests data, and the popup appears once the tree arrives.
            case R.id.ly_back:
                finish();
                break;
            case R.id.rb_hotnews:

                rbButtonClick(1);
                break;
            case R.id.rb_cppc:

                rbButtonClick(3);
                break;
            case R.id.rb_paradise:

                rbButtonClick(2);
                break;
            case R.id.rb_fascinating:

                rbButtonClick(4);
                break;
            case R.id.rb_hmfocusing:

                rbButtonClick(5);
                break;
            case R.id.classfy:
                getDialoglistData(DIALOG);
                break;
            case R.id.arrange:
                arrangeClick();
                break;
            case R.id.img_search:
                searchClick();
                break;
            case R.id.image_delete:
                deleteDate();
                break;
            case R.id.tv_cancle:
                //取消之后就要从新转态跳转
                lyJump();
                break;
            case R.id.tv_all_select:
                selectAll();
                break;
            case R.id.loading_fail:
                loadFailClick();
                break;
            case R.id.tv_login_exit:
                // The exit text opens ReleaseActivity with no extras, unlike the edit path, which
                // passes infoId, type and position.
                Intent intent = new Intent(ReleaseListActivity.this, ReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_delete_all:
                deleteDialog();
                break;
            default:
                break;
        }

    }

    public void printList(List list) {
        for (Object object : list) {
            HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
            hotNewsSearchVo.getInforId();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // For an edit result, the intent's extras are read. If the returned classifyName
                // is null, nothing changes.
                if (resultCode == RESULT_OK) {
                    String reTitle = data.getStringExtra("reTitle");
                    int type = data.getIntExtra("type", 1);

                    String classifyName = data.getStringExtra("classifyName");
                    if (classifyName != null) {
                        // When the edited item keeps the current type and its category still fits
                        // the filter (same name, no category chosen, or the all-categories label),
                        // only its title is updated. The | operators evaluate all three tests, and
                        // equals(null) returns false. Otherwise, if a category is selected, the
                        // row is removed because it no longer matches. For example, with the
                        // filter on category A, an item moved to B is removed.
                        int position = data.getIntExtra("position", 0);
                        //判断是否存在该分类
                        //两种情况都刷新
                        if (type == this.type && (classifyName.equals(this.classfyName) | this.classfyName == null | "全部".equals(this.classfyName))) {
                            ((HotNewsSearchVo) newsSearchVos.get(position)).setTitle(reTitle);
                        } else {
                            if (this.classfyName != null) {
                                newsSearchVos.remove(position);
                            }
                        }
                        releaseLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // After a search returns OK, the list is reloaded with the current filters and
                    // page.
                    getListData(0);
                }
                break;
        }

    }


    @Override
    public void onReceiveMsg(Object t) {
    }


    @Override
    public void onReceiveMsg(Object t, int status) {
        // Dispatches on the reply's class. A list reply goes to processNewsList, and a category
        // tree opens the popup.
        if (t instanceof NewAdminListEntity) {
            processNewsList((NewAdminListEntity) t, status);
        }
        if (t instanceof NewsSencondSortEntity) {
            if (t != null) {
                NewsSencondSortEntity newsSencondSortEntity = (NewsSencondSortEntity) t;
                // Builds childList parallel to groupList, so index i holds the children of group
                // i, which is the pairing MyExpandableListViewAdapter receives.
                List<Node> groupList = newsSencondSortEntity.getListCla();
                List<List<Node>> childList = new ArrayList<List<Node>>();
                for (int i = 0; i < groupList.size(); i++) {
                    List<Node> tempList = groupList.get(i).getSecondMenuList();
                    childList.add(tempList);
                }
                popupWindow(groupList, childList);
            }
        }
    }

    //处理分类列表
    private void processClassify(NewClassifyListVo newClassifyListVo, int status) {
        // Only handles DIALOG replies. It prepends an all-categories entry at index 0, then hides
        // the dialog progress bar if one exists.
        if (DIALOG == status) {
            List<NewClassifyVo> list1 = newClassifyListVo.getListCla();
            NewClassifyVo classifyvo = new NewClassifyVo("全部");
            list1.add(0, classifyvo);
            dialogListview.setAdapter(new DialogLvAdapter(list1));
            if (dialogProgress != null)
                dialogProgress.setVisibility(View.GONE);
        }
    }

    //处理列表数据
    private void processNewsList(NewAdminListEntity newAdminListEntity, int status) {
        // Makes the list visible again in case an earlier failure hid it, and takes the
        // has-next-page flag from every reply.
        if (prl != null)
            prl.setVisibility(View.VISIBLE);
        AdminListEntity entity = newAdminListEntity.changeToAdminListEntity();
        List<HotNewsSearchVo> list = entity.getList();
        isNext = entity.isHaveNextPage();
        // LISTVIEW replaces the data and sets a new adapter. PULLLISTER appends to the existing
        // list and ends the load-more footer with success. A load-more reply that arrives before
        // any list exists is ignored. In every case, the blocking progress dialog is hidden
        // afterwards.
        if (status == LISTVIEW) {
            newsSearchVos = list;
            releaseLvAdapter = new ReleaseLvAdapter();
            listView.setAdapter(releaseLvAdapter);
        } else if (status == PULLLISTER && newsSearchVos != null) {
            newsSearchVos.addAll(list);
            releaseLvAdapter.notifyDataSetChanged();
            prl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        if (sfProgrssDialog != null)
            sfProgrssDialog.hideCustomProgressDialog();
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {
    }

    @Override
    public void onError(Throwable ex, int status) {
        // A first-view failure hides the list and shows the tap-to-retry screen.
        if (status == LISTVIEW) {
            if (sfProgrssDialog != null)
                sfProgrssDialog.hideCustomProgressDialog();
            prl.setVisibility(View.GONE);
            rlLoadingFail.setVisibility(View.VISIBLE);
        }
        // Rolls back the page increment made in onLoadMore, so a failed page 3 sets currentPage
        // back to 2 and the next pull asks for page 3 again.
        if (status == PULLLISTER) {
            currentPage -= 1;
            if (prl != null)
                prl.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
        if (status == DIALOG) {
            if (dialogProgress != null)
                dialogProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 取消网络请求
     *
     * @param cex
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    /**
     * 无论是否出现异常, 最终都会被调用
     */
    @Override
    public void onFinished() {
        // Runs after any outcome and hides the category progress bar if one exists.
        if (dialogProgress != null)
            dialogProgress.setVisibility(View.GONE);
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    //上拉加载数据
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Another page is requested only while the server reports more. Otherwise the load-more
        // gesture is finished without a request.
        if (isNext) {
            currentPage += 1;
            getListData(PULLLISTER);
        } else {
            prl.loadmoreFinish(2);
        }


    }

    //选择PopuWindow选中的分类
    @Override
    public void chooseSort(Node node) {
        // Called by MyExpandableListViewAdapter when a child category is picked. The popup is
        // closed before the choice is applied and the list reloads.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        setCurrentSort(node);
    }

    /**
     * Reads newsSearchVos on every call instead of holding its own copy, so any replacement of
     * that field shows up after notifyDataSetChanged.
     */
    class ReleaseLvAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return newsSearchVos.size();
        }

        @Override
        public Object getItem(int position) {
            return newsSearchVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a Holder stored in the view tag. Because of that, the
            // background is reset from the checked flag on every call, or a reused view would keep
            // an earlier row's highlight.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(ReleaseListActivity.this, R.layout.relase_lv_item, null);
                holder.tv_release = (TextView) convertView.findViewById(R.id.tv_realse);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (((HotNewsSearchVo) newsSearchVos.get(position)).isChecked()) {
                convertView.setBackgroundColor(Color.parseColor("#78c5f2"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            holder.tv_release.setText(((HotNewsSearchVo) newsSearchVos.get(position)).getTitle());
            String createTime = ((HotNewsSearchVo) newsSearchVos.get(position)).getCreateTime();
            holder.tv_date.setText(dataParse(createTime));

            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Observers are passed on to BaseAdapter only when they are non-null.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        /**
         * Converts the server's "yyyy-MM-dd HH:mm:ss" text into a month-and-day label. Any parse
         * failure, including a null input, is caught and yields an empty string.
         */
        public String dataParse(String string) {
            String dateString = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
            try {
                Date date = sdf.parse(string);
                dateString = sdf1.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dateString;
        }
    }

    /**
     * Caches the title and date views of one recycled row.
     */
    class Holder {
        public TextView tv_release;
        public TextView tv_date;
    }

    /*
        分类的适配器
     */

    class DialogLvAdapter extends BaseAdapter {

        List list;

        /**
         * Wraps a list of NewClassifyVo entries for the category dialog.
         */
        public DialogLvAdapter(List list) {
            this.list = list;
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
            // Inflates a fresh view for every row, without recycling. The divider is hidden on the
            // first row, the entry that processClassify inserts at index 0.
            View view = View.inflate(ReleaseListActivity.this, R.layout.news_more_title_dialog_item, null);
            View line = view.findViewById(R.id.line);
            if (position == 0) {
                line.setVisibility(View.INVISIBLE);
            }
            TextView tv = (TextView) view.findViewById(R.id.tv_title_dialog);
            tv.setText(((NewClassifyVo) list.get(position)).getName());
            return view;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that initPage reads its extras. A reload happens only
        // when the intent carries a startType extra.
        setIntent(intent);
        String startType = intent.getStringExtra("startType");
        if (startType != null) {
            initPage();
        }
    }

    /**
     * 结果的解析类
     */
    class DeleteResult {
        public int result;
    }

    /**
     * 删除全部的对话框
     */

    protected void deleteDialog() {

        // Asks for confirmation before deleteAllDate removes every item matching the current
        // filter. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除全部吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //设置你的操作事项
                deleteAllDate();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onBackPressed() {
        // In selection mode, Back leaves that mode and clears the checks instead of closing the
        // screen.
        if (state == STATE_PITCH)
            lyJump();
        else
            super.onBackPressed();
    }
}
