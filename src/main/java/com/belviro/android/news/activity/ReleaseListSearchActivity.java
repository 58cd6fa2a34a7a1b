/*
 * Shows a paged, searchable list of published news items for the type passed in the launching
 * intent, and lets the user open, edit or delete them. getListData posts the query through
 * HttpUtils with this activity as the JsonInterface callback. onReceiveMsg then either replaces
 * newsSearchVos and builds a new ReleaseLvAdapter (LISTVIEW) or appends a page (PULLLISTER). The
 * fields currentPage, pageSize, type, classfy, title and timeSorting form the shared query state,
 * so handlers change them before calling getListData. A long press enters selection mode, where
 * taps toggle each HotNewsSearchVo's checked flag, and deletion reads those flags.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.PostListEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.news.entity.AdminListEntity;
import com.belviro.android.news.entity.ClassifyVo;
import com.belviro.android.news.entity.HotNewsSearchVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布列表
 *
 */
public class ReleaseListSearchActivity extends Activity implements View.OnClickListener, JsonInterface, PullToRefreshLayout.OnPullListener {

    /**
     * Its trimmed text becomes title when searching, either from the button or from the keyboard's
     * search or Enter action.
     */
    public EditText edSearch;
    private Button btSerarch;
    private PullToRefreshLayout prl;
    public ListView listView;
    private RadioButton paradise;
    private RadioButton cppc;
    private RadioButton hotnews;
    private SFProgrssDialog sfProgrssDialog;
    /**
     * Recreated on every LISTVIEW response; other methods only call notifyDataSetChanged on it, so
     * it must exist before they run.
     */
    public ReleaseLvAdapter releaseLvAdapter;
    private LinearLayout ly_back;
    private TextView tvCancle;

    private RelativeLayout rlSearchHead;

    /**
     * Comma-separated ids of checked items built by deleteNewsItem, each followed by a comma;
     * deleteDate resets it to empty after both success and error.
     */
    public StringBuilder idss;
    private ProgressBar dialogProgress;
    /**
     * 1-based page sent to the server; onLoadMore increments it before a load-more request and
     * onError decrements it again if that request fails.
     */
    private int currentPage;

    private RelativeLayout rlBackground;
    /**
     * Shared by the category picker and the item action popup; the one most recently shown is the
     * one its buttons dismiss.
     */
    public PopupWindow popupWindow;
    private RelativeLayout rlLoadingFail;

    private static int i = 1;
    /**
     * Values of state: in STATE_JUMP a tap opens the action popup, and in STATE_PITCH a tap
     * toggles the item's checked flag.
     */
    public static final int STATE_JUMP = 0;
    public static final int STATE_PITCH = 1;
    /**
     * Status codes carried with each request; onReceiveMsg and onError branch on them to tell a
     * full reload (LISTVIEW) from an appended page (PULLLISTER), and DIALOG tags the category
     * request.
     */
    public static final int LISTVIEW = 0;
    public static final int DIALOG = 1;
    public static final int PULLLISTER = 2;
    public static final int BOOLEAN = 3;
    /**
     * Rows per request, normally 9; arrangeClick multiplies it by currentPage and searchClick
     * keeps whatever value it has.
     */
    private int pageSize;
    public RelativeLayout rlTop, rlBottom;
    private TextView tvSelectAll;
    public ImageView imgSearch;
    public ImageView image_delete;
    public LinearLayout lyClassfy;
    public  String classfyName;
    public String fatherClassfy;
    public String timeSorting;
    public String classfy;
    public String title;
    public LinearLayout lyArrange;
    private ImageView imageArrange;
    public TextView selectClassfy;

    public ListView dialogListview;
    /**
     * Raw list of HotNewsSearchVo backing the adapter; it is null until the first LISTVIEW
     * response arrives.
     */
    public List newsSearchVos;
    /**
     * Decides whether the delete button calls deleteAllDate or deleteDate; any single uncheck
     * clears it.
     */
    public Boolean isSelectAll;

    /**
     * Remembered category layer and name for each of the three types, so rbButtonClick can restore
     * a type's last chosen category when switching back to it.
     */
    public String hotnewsClassfy;
    public String customClassfy;
    public String cppcClassfy;
    public String hotnewsClassfyName;
    public String customClassfyName;
    public String cppcClassfyName;
    public String type;
    public RadioGroup rg;
    public int state;
    /**
     * Copied from each response's haveNextPage flag; onLoadMore only requests another page while
     * it is true.
     */
    private boolean isNext;
    private int screen_width;
    private TextView tv_logout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_list_search);
        this.prl = (PullToRefreshLayout) this.findViewById(R.id.regesit_lv);
        // Pull-down is disabled, so only pull-up load-more reaches this listener.
        this.prl.setPullDownEnable(false);
        this.prl.setOnPullListener(this);

        // The pullable view inside the refresh layout is the ListView that shows the results.
        this.listView = (ListView) prl.getPullableView();
        edSearch = (EditText) findViewById(R.id.ed_search);
        rlBackground = (RelativeLayout) findViewById(R.id.rl_search_background);
        btSerarch = (Button) findViewById(R.id.bt_search);

        image_delete = (ImageView) findViewById(R.id.image_delete);

        tvSelectAll = (TextView) findViewById(R.id.tv_all_select);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        // The selection-mode bars are looked up with ids from the photopicker library's R class
        // rather than this app's.
        rlBottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
        rlTop = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
        rlSearchHead = (RelativeLayout) findViewById(R.id.rl_search_head);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        // initData attaches listeners to the views bound above, so it must run after them.
        initData();
    }

    /**
     * Wires the click handlers, resets paging to page 1 of 9 rows and reads the type extra through
     * initPage; no request is sent here, so the list stays empty until a search or a category is
     * chosen.
     */
    private void initData() {
        edSearch.setOnClickListener(this);
        btSerarch.setOnClickListener(this);
        image_delete.setOnClickListener(this);
      tvSelectAll.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        currentPage = 1;
        pageSize = 9;
        isSelectAll = false;
        initPage();

        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // lySelect sets state to STATE_JUMP, so STATE_PITCH is assigned after it to leave
                // the screen in selection mode with the pressed row already checked.
                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) parent.getAdapter().getItem(position);
                hotNewsSearchVo.setIsChecked(true);
                view.setBackgroundColor(Color.parseColor("#78c5f2"));
                lySelect();
                state = STATE_PITCH;
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });

        /*
        点击事件，判断是否选择状态，若是则将选择的背景色覆盖
         */

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) parent.getAdapter().getItem(position);
                hotNewsSearchVo.isChecked();

                // In STATE_JUMP the tap opens the edit/view popup for this item's inforId;
                // otherwise it toggles the check and repaints only this row.
                if (state == STATE_JUMP) {
                    String infoId = hotNewsSearchVo.getInforId().toString();
                    String type = hotNewsSearchVo.getType();

                    popupSmallWindow(infoId, type, position);
                } else {

                    if (hotNewsSearchVo.isChecked()) {
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                        hotNewsSearchVo.setIsChecked(false);
                        // Unchecking any item means not all are selected, so the select-all flag
                        // and its label are reset.
                        isSelectAll = false;
                        tvSelectAll.setText("全选");
                    } else {
                        view.setBackgroundColor(Color.parseColor("#78c5f2"));
                        hotNewsSearchVo.setIsChecked(true);
                    }
                }
            }
        });

        // Shows a search action on the soft keyboard so onEditorAction receives IME_ACTION_SEARCH.
        edSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Search starts for the IME search action or an Enter key event. Otherwise
                // false is returned and the action is left unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Posts the current query state (sort, page size, page, type, category, title) as a multipart
     * body. The reply is typed as AdminListEntity, and the status given here travels in the
     * PostEntity with this activity as the callback target.
     */
    public void getListData(int status) {

        String url = MyApplication.NEWS_HOST + "/backstage/adminNewsList.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true);
        params.addBodyParameter("timeSorting", this.timeSorting);
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("currentPage", currentPage + "");
        params.addBodyParameter("type", type);
        params.addBodyParameter("classify", classfy);
        params.addBodyParameter("title", title);

        Log.i("ReleaseActivity", params.getUri());

        // The progress dialog is created and shown only for non-pull loads and only while the
        // field is still null; pull-to-load reports through the refresh layout's loadmoreFinish
        // instead.
        if (status != PULLLISTER && sfProgrssDialog == null) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(ReleaseListSearchActivity.this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }
        PostEntity postEntity = new PostEntity(this, status, AdminListEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Swaps the search header for the top and bottom selection bars, enabling only the views left
     * visible.
     */
    public void lySelect(){
        state = STATE_JUMP;
        rlBottom.setVisibility(View.VISIBLE);
        rlTop.setVisibility(View.VISIBLE);
        rlSearchHead.setVisibility(View.INVISIBLE);
        rlSearchHead.setEnabled(false);
        rlBottom.setEnabled(true);
        rlTop.setEnabled(true);
    }

    /**
     * Leaves selection mode: restores the search header, hides the bars, clears the select-all
     * flag and every item's check, then redraws so no row keeps its highlight.
     */
    public void lyJump(){
        state = STATE_JUMP;
        isSelectAll = false;
        this.tvSelectAll.setText("全选");
        rlSearchHead.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.INVISIBLE);
        rlTop.setVisibility(View.INVISIBLE);
        rlSearchHead.setEnabled(true);
        rlBottom.setEnabled(false);
        rlTop.setEnabled(false);
        // Iterates newsSearchVos, so a list must already be loaded; it is called from the cancel
        // button and from deleteDate's onFinished.
        for (Object object: newsSearchVos){
            HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
            hotNewsSearchVo.setIsChecked(false);
        }
        releaseLvAdapter.notifyDataSetChanged();

    }

    /**
     * Fetches the second-level categories for the current type as a List<ClassifyVo>; the
     * anonymous TypeToken subclass keeps the generic element type for Gson.
     */
    public void getDialoglistData(int status) {

        String url = MyApplication.NEWS_HOST + "/getSecondClassify.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true);
        params.addBodyParameter("type", type);

        PostListEntity postListEntity = new PostListEntity(this, status, new TypeToken<List<ClassifyVo>>() {}, params);
        HttpUtils.getInstance().postList(postListEntity);
    }

    /**
     * Deletes the checked items: deleteNewsItem first fills idss from the check flags, then ids
     * and type are posted, and the server's Boolean reply decides whether the local list is
     * filtered.
     */
    public void deleteDate() {
        deleteNewsItem();
        String url = MyApplication.NEWS_HOST + "/backstage/removeNews.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true);
        params.addBodyParameter("ids", idss.toString());
        Log.i("idss", idss.toString());
        params.addBodyParameter("type", type);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(ReleaseListSearchActivity.this);
        sfProgrssDialog.showCustomProgrssDialog("");
        x.http().post(params, new Callback.CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean js) {
                    List list = new ArrayList();

                // On true the list is rebuilt from unchecked items only, so removed rows vanish
                // without another request; e.g. three items with the middle one checked leave a
                // two-item list.
                if (js) {
                    for (Object object: newsSearchVos){
                        HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                        if (!hotNewsSearchVo.isChecked()){
                            list.add(hotNewsSearchVo);
                        }
                    }
                    // The adapter reads the newsSearchVos field on every call, so assigning the
                    // new list and notifying is enough to show it.
                    newsSearchVos = list;
                    releaseLvAdapter.notifyDataSetChanged();
                    Toast.makeText(ReleaseListSearchActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(ReleaseListSearchActivity.this, "删除失败", Toast.LENGTH_SHORT).show();

                // idss is cleared whether the server answered true or false.
                idss = new StringBuilder();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request triggers a full LISTVIEW reload of the current query.
                getListData(LISTVIEW);
                idss = new StringBuilder();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after the request ends, leaving selection mode and hiding this method's
                // dialog.
                lyJump();
                if (sfProgrssDialog != null)
                    sfProgrssDialog.hideCustomProgressDialog();

            }

        });
    }

    /**
     * Used while select-all is on: instead of ids it posts the same classify, type and title
     * filters that getListData sends.
     */
    public void deleteAllDate() {
        String url = MyApplication.NEWS_HOST + "/backstage/removeAll.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true);
        params.addBodyParameter("classify", this.classfy);
        params.addBodyParameter("type", type);
        params.addBodyParameter("title", this.title);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(ReleaseListSearchActivity.this);
        sfProgrssDialog.showCustomProgrssDialog("");

        x.http().post(params, new Callback.CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean js) {
                List list = new ArrayList();
                // Keeps only items whose check flag is clear; rows that were loaded after
                // selectAll ran stay unchecked and are therefore kept.
                if (js){
                    for (Object object: newsSearchVos){
                        HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                        if (!hotNewsSearchVo.isChecked()){
                            list.add(hotNewsSearchVo);
                        }
                    }
                    newsSearchVos = list;
                    releaseLvAdapter.notifyDataSetChanged();



                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ReleaseListSearchActivity.this, "删除失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                sfProgrssDialog.hideCustomProgressDialog();

            }
        });
    }

    /**
     * Builds the category picker, dims the window, shows it centered over the screen and then
     * requests its entries with status DIALOG; dialogProgress is made visible before the request
     * starts.
     */
    public void popupWindow() {
        View view = View.inflate(this, R.layout.news_more_title_dialog, null);
        this.dialogListview = (ListView) view.findViewById(R.id.lv_dialog);
        this.dialogProgress = (ProgressBar) view.findViewById(R.id.dialog_progress);

        dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category reloads the list for its layer, shows its name and stores
                // both under the current type so rbButtonClick can restore them later.
                ClassifyVo classifyVo = (ClassifyVo) parent.getAdapter().getItem(position);
                String layer = classifyVo.getLayer();
                dialogListClick(layer);
                classfyName = classifyVo.getName();
                selectClassfy.setText(classfyName);
                if ("HOTNEWS".equals(type)) {
                    hotnewsClassfy = layer;
                    hotnewsClassfyName = classfyName;
                }
                if ("CPPC".equals(type)) {
                    cppcClassfy = layer;
                    cppcClassfyName = classfyName;
                }
                if ("CUSTOM".equals(type)) {
                    customClassfy = layer;
                    customClassfyName = classfyName;
                }
                popupWindow.dismiss();
            }
        });
        dialogProgress.setVisibility(View.VISIBLE);
          //设置popupwindow的内容到布局
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
           //设置popupwindow的焦点   
        popupWindow.setFocusable(true);
            //设置popupWindow背景图片 
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 弹出时背景变暗，关闭时恢复
        WindowManager.LayoutParams params;
                params = getWindow().getAttributes();
                params.alpha = 0.6f;
                        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                            params.alpha = 1f;
                            getWindow().setAttributes(params);
                        }
        });

        // lyClassfy supplies the window token for showAtLocation; Gravity.CENTER with zero offsets
        // puts the popup in the middle of the screen.
        popupWindow.showAtLocation(this.lyClassfy, Gravity.CENTER, 0, 0);

        
        // The request goes out only after the popup is already on screen with its progress bar
        // showing.
        getDialoglistData(DIALOG);

    }

    /**
     * Shows the action popup for one item: close, edit in ReleaseActivity for a result, or view in
     * NewsDetailActivity. The row position is handed to the editor so onActivityResult can update
     * that same row.
     */
    public void popupSmallWindow(String infoId, String type, int positon) {
        View view = View.inflate(this, R.layout.releaselist_dialog, null);
        TextView tvClose = (TextView) view.findViewById(R.id.dialog_close);
        TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        TextView tvLookup = (TextView) view.findViewById(R.id.tv_lookup);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                Intent intent = new Intent(ReleaseListSearchActivity.this, ReleaseActivity.class);
                intent.putExtra("infoId", infoId);
                intent.putExtra("type", type);
                intent.putExtra("position", positon);
                // Request code 1 is matched in onActivityResult, which reads back the reTitle and
                // position extras.
                startActivityForResult(intent, 1);

            }
        });

        tvLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ReleaseListSearchActivity.this, NewsDetailActivity.class);
                intent.putExtra("infoId", infoId);
                intent.putExtra("type", type);
                startActivity(intent);

            }
        });
        //设置popupwindow的内容到布局
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        //设置popupwindow的高度和宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置popupwindow的焦点   
        popupWindow.setFocusable(true);
                //设置popupWindow背景图片 
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 弹出时背景变暗，关闭时恢复
        WindowManager.LayoutParams params;
                params = getWindow().getAttributes();
                params.alpha = 0.6f;
                        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
                public void onDismiss() {
                            params.alpha = 1f;
                            getWindow().setAttributes(params);
                        }
        });

        // Centered over the list; this assignment replaces popupWindow, so the close, edit and
        // view handlers dismiss this popup.
        popupWindow.showAtLocation(this.listView, Gravity.CENTER, 0, 0);

    }

    /**
     * Rebuilds idss from scratch, appending each checked item's id followed by a comma; e.g.
     * checked ids 4 and 7 give "4,7,", and with nothing checked it stays empty.
     */
    public void deleteNewsItem() {
        idss = new StringBuilder();
        for (Object object : newsSearchVos) {
            HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
            if (hotNewsSearchVo.isChecked()) {

                idss.append(hotNewsSearchVo.getId().toString());
                idss.append(",");
            }
        }
    }

    /**
     * Toggles between checking and unchecking every loaded item, flipping isSelectAll and the
     * label; the flag later routes the delete button to deleteAllDate.
     */
    public void selectAll() {
        if (!isSelectAll) {
            isSelectAll = true;
            this.tvSelectAll.setText("取消全选");
            for (Object object : newsSearchVos) {
                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                hotNewsSearchVo.setIsChecked(true);

            }
            releaseLvAdapter.notifyDataSetChanged();
        } else {
            isSelectAll = false;
            this.tvSelectAll.setText("全选");
            for (Object object : newsSearchVos) {
                HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
                hotNewsSearchVo.setIsChecked(false);
            }
            releaseLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches type: restores that type's remembered category layer and name, with a null name
     * showing the placeholder label. It then clears the title and reloads from page 1 with 9 rows.
     */
    public void rbButtonClick(String type) {
        if ("HOTNEWS".equals(type)) {
            this.classfy = hotnewsClassfy;
            this.classfyName = hotnewsClassfyName;
        }

        if ("CPPC".equals(type)) {
            this.classfy = cppcClassfy;
            this.classfyName = cppcClassfyName;
        }
        if ("CUSTOM".equals(type)) {
            this.classfy = customClassfy;
            this.classfyName = customClassfyName;
        }
        if (classfyName != null)
            selectClassfy.setText(classfyName);
        else
            selectClassfy.setText("选择分类");
        this.currentPage = 1;
        this.pageSize = 9;
        this.title = "";
        // type is assigned before getListData, which sends it in the request body.
        this.type = type;
        this.getListData(LISTVIEW);
    }

    /**
     * Applies a chosen category layer and reloads from page 1 with 9 rows, clearing any title
     * filter.
     */
    public void dialogListClick(String classfy) {
        this.currentPage = 1;
        this.pageSize = 9;
        this.classfy = classfy;
        this.title = "";
        this.getListData(LISTVIEW);
    }

    /**
     * Flips timeSorting between ASC and DESC, where any value other than ASC, null included,
     * becomes ASC, and then reloads. pageSize first becomes currentPage * pageSize, e.g. page 3
     * with 9 rows sets it to 27 while currentPage stays 3.
     */
    public void arrangeClick() {
        pageSize = currentPage * pageSize;
        if ("ASC".equals(timeSorting)) {
            this.timeSorting = "DESC";
            this.imageArrange.setImageResource(R.mipmap.blue_arrows_down);
        } else {
            this.timeSorting = "ASC";
            this.imageArrange.setImageResource(R.mipmap.blue_arrows_top);
        }
        this.getListData(LISTVIEW);
    }

    /**
     * Searches by the trimmed box text from page 1; category, sort and pageSize are kept as they
     * are.
     */
    public void searchClick(){
        this.currentPage = 1;

        title = edSearch.getText().toString().trim();
        this.getListData(LISTVIEW);
    }

     /**
      * Reads the list type from the launching intent's type extra, which is null if the extra is
      * absent.
      */
     public void initPage() {
        type = getIntent().getStringExtra("type");
        isNext = false;
        currentPage = 1;
        pageSize = 9;
    }

    // 下拉刷新操作

    public void pullRefresh() {
        // Resets pageSize to 9 and reloads with the current page, category, sort and title.
        this.pageSize = 9;
        this.getListData(LISTVIEW);
    }

    /**
     * Returns RESULT_OK to the caller before finishing.
     */
    public void backClick() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Applies an edited title to the row at the position the editor sent back; position defaults
     * to 0 if absent, and data must be non-null whenever resultCode is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String newTitle = data.getStringExtra("reTitle");
                    int position = data.getIntExtra("position", 0);

                    ((HotNewsSearchVo) this.newsSearchVos.get(position)).setTitle(newTitle);
                    releaseLvAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    /**
     * Handles list responses: shows the list, hides the background, copies the next-page flag,
     * then either replaces or appends the data before hiding the progress dialog.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {

        if (prl != null)
            prl.setVisibility(View.VISIBLE);

        rlBackground.setVisibility(View.GONE);

        AdminListEntity entity = (AdminListEntity) t;
        List<HotNewsSearchVo> list = entity.getList();
        isNext = entity.isHaveNextPage();
        if (status == LISTVIEW) {
            this.newsSearchVos = list;
            // A fresh adapter is built on each full load; later appends, deletes and edits only
            // notify it.
            releaseLvAdapter = new ReleaseLvAdapter();
            this.listView.setAdapter(releaseLvAdapter);
        } else if (status == PULLLISTER) {
            // An append needs an earlier LISTVIEW load; without one the page is dropped and
            // loadmoreFinish is not called.
            if (this.newsSearchVos != null) {
                this.newsSearchVos.addAll(list);
                releaseLvAdapter.notifyDataSetChanged();
                prl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
        if (sfProgrssDialog != null)
            sfProgrssDialog.hideCustomProgressDialog();


    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {


    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    /**
     * A failed load-more undoes onLoadMore's increment, so the next pull retries the same page;
     * e.g. page 2 becomes 3 on pull and returns to 2 on error.
     */
    @Override
    public void onError(Throwable ex, int status) {
        if (status == PULLLISTER) {
            currentPage--;
            prl.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    /**
     * Hides the progress dialog once a list request ends.
     */
    @Override
    public void onFinished() {
        if (sfProgrssDialog != null)
            sfProgrssDialog.hideCustomProgressDialog();
    }

    /**
     * Dispatches the clicks registered in initData; edSearch is registered but has no case, so
     * tapping it does nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_back:
               this.backClick();
                break;
            case R.id.bt_search:
                searchClick();
                break;

            case R.id.image_delete:
                    // With select-all on, deletion posts the filters through deleteAllDate;
                    // otherwise it posts the checked ids through deleteDate.
                    if (isSelectAll)
                        deleteAllDate();
                    else
                    deleteDate();
                break;
            case R.id.tv_all_select:
                selectAll();
                break;

            case R.id.tv_cancle:
                lyJump();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Loads the next page only while the last response reported one; otherwise the load-more is
     * closed at once with code 2.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout ptrl) {
        if (isNext){
            currentPage ++;
            getListData(PULLLISTER);
        }else {
            prl.loadmoreFinish(2);
        }
    }


    /**
     * Reads the activity's newsSearchVos field on every call, so replacing that list and notifying
     * shows the new rows; each row shows a title and a short date and is tinted when checked.
     */
    class ReleaseLvAdapter extends BaseAdapter {

        /**
         * Caches a row's two TextViews via setTag so recycled rows skip findViewById.
         */
        class Holder {
            public TextView tv_release;
            public TextView tv_date;
        }

        /**
         * Converts a "yyyy-MM-dd HH:mm:ss" timestamp to month and day in the "MM月dd日" form; null
         * or unparseable input is caught and yields an empty string.
         */
        public String dataParse(String date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //这里"yyyy-MM-dd HH:mm:ss"是自定义的，既可以写成"yyyy/MM/dd HH:mm:ss"，也可以写成"yyyy年MM月dd日 HH:mm:ss"等
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");//这个是你要转成后的时间的格式
            String dateStr = "";
            try {
                Date date1 = sdf.parse(date);
                dateStr = sdf1.format(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dateStr;
        }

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
            // Every row reports id 0; the click handlers use position and getItem instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReleaseLvAdapter.Holder holder;

            if (convertView == null) {
                holder = new ReleaseLvAdapter.Holder();
                convertView = View.inflate(ReleaseListSearchActivity.this, R.layout.relase_lv_item, null);
                holder.tv_release = (TextView) convertView.findViewById(R.id.tv_realse);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

                convertView.setTag(holder);
            } else
                holder = (ReleaseLvAdapter.Holder) convertView.getTag();
            // The background is set in both branches because a recycled row keeps the color of the
            // item it last showed.
            if (((HotNewsSearchVo) newsSearchVos.get(position)).isChecked())
                convertView.setBackgroundColor(Color.parseColor("#78c5f2"));
            else
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_release.setText(((HotNewsSearchVo) newsSearchVos.get(position)).getTitle());

            String date = ((HotNewsSearchVo) newsSearchVos.get(position)).getCreateTime();

            holder.tv_date.setText(dataParse(date));

            return convertView;

        }
     }




}
