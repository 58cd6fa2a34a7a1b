/*
 * Lets a seller manage the store's own categories. Each group is a named store category, and its
 * children are links to product category layers. Every server call carries a status code, sent
 * from initData or getDataFromNet, and DealData switches on that same code to update the parallel
 * group and child lists and refresh the expandable list. Long-pressing a group opens a
 * rename/delete menu, the adapter's callbacks start adding or deleting a child, and adding a child
 * walks a tabbed picker level by level until a level comes back empty. Fields such as
 * currentGroupDelete, currentChild, currentGroup and sortName must be set before the request that
 * reads them is sent.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.adapter.SortAdapter;
import com.belviro.android.seller.adapter.SortChildAdapter;
import com.belviro.android.seller.entity.AddChildSortEntity;
import com.belviro.android.seller.entity.AddSortEntity;
import com.belviro.android.seller.entity.DeleteChildEntity;
import com.belviro.android.seller.entity.DeleteGroupEntity;
import com.belviro.android.seller.entity.RenameGroupEntity;
import com.belviro.android.seller.entity.SortChildEntity;
import com.belviro.android.seller.entity.SortChildResInfo;
import com.belviro.android.seller.entity.SortEntity;
import com.belviro.android.seller.entity.SortRelations;
import com.belviro.android.seller.entity.SortResInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

/**
 * 设置堂口分类
 *
 */
public class SetUpSortsActivity extends BaseActivity implements View.OnClickListener, SortAdapter.AddChildSort, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Request status codes: each one picks the URL and body in getDataFromNet and the branch in
     * DealData that handles the reply. STATUS_GET_SORT has no branch in getDataFromNet and is sent
     * only from initData.
     */
    private static final int STATTUS_DELETE_GROUP = 9;
    private static final int STATTUS_DELETE_CHILD = 7;
    private static final int STATUS_RENAME_GROUP = 8;
    private static final int STATUS_CHILD_SORT = 6;
    private static final int STAUS_GET_CHILD_SORT_CURRENT = 4;
    private static final int STAUS_GET_CHILD_SORT_FIRST_CURRENT = 5;
    private static final int STAUS_GET_CHILD_SORT_Next = 2;
    private static final int STAUS_GET_CHILD_SORT_FIRST_NEXT = 3;
    private static final int STATUS_ADD_SORT = 1;
    private static final int STATUS_GET_SORT = 0;
    private ExpandableListView sort_listview;
    private RelativeLayout back_malls;
    private ImageView addressPic;
    private TextView address_text;
    private TextView adress_finish;
    private TextView adress_name;
    private RelativeLayout add_sort;
    /**
     * Shared name-entry popup used both for adding a group and for renaming one; isAdd decides
     * which request its confirm button sends.
     */
    private PopupWindow addPopwindow;
    private View popDeleteView;
    private Button cancel_add;
    private Button confirm_add;
    /**
     * Name captured from the popup on confirm; the add and rename requests send it, and the rename
     * reply writes it into the group locally.
     */
    private String sortName;

    private String sortUrl = MyApplication.MALL_HOST + "/storeCategory/getStoreCategoryList";
    private String addSortUrl = MyApplication.MALL_HOST + "/storeCategory/addStoreCategory";
    /**
     * Besides being requested, this URL is stored as the picker's root-tab entry in childUrl.
     */
    private String getChildFirstSortUrl =  MyApplication.MALL_HOST + "/productCategory/listFirstCategory";
    private String getChildtUrl = MyApplication.MALL_HOST + "/productCategory/listCategory";
    private String addChildtUrl = MyApplication.MALL_HOST + "/storeCategoryRelation/addStoreCategoryRelt";
    private String deleteChildtUrl = MyApplication.MALL_HOST + "/storeCategoryRelation/delStoreCategoryRelt";
    private String editeGrouptUrl = MyApplication.MALL_HOST + "/storeCategory/editStoreCate";
    private String deleteGrouptUrl = MyApplication.MALL_HOST + "/storeCategory/delStoreCate";


    /**
     * Parallel lists: child.get(i) holds the relations of group.get(i). Every insert and removal
     * below touches both at the same index so they stay aligned, and SortAdapter is built on these
     * same two list objects.
     */
    private List<SortResInfo> group;
    private List<List<SortRelations>> child;
    private SortAdapter adapter;
    private SortAdapter addSortAdapter;
    private EditText edit_name;
    private TextView pop_name;
    /**
     * Group whose add-child button was tapped; its id is sent when the chosen category is
     * attached.
     */
    private SortResInfo currentGroup;
    private PopupWindow deleteSortWindow;
    private TextView delete_message;
    private Button cancle_delete;
    private Button confirm_delete;
    private TextView pop_title;
    /**
     * Relation picked for deletion through the adapter; currentGroupPosition says which child list
     * holds it, and it is also set when adding a child.
     */
    private SortRelations currentChild;
    private int currentGroupPosition;
    private View popupWindow_view;
    /**
     * Measured size of the rename/delete menu, used to centre it above a long-pressed group.
     */
    private int popupHeight;
    private int popupWidth;
    private PopupWindow copyOrDeletePopupWindow;
    private TextView reName;
    private TextView delete;
    private TextView load;
    private TextView revoke;
    private TextView share;
    private TextView chat_forward_menu;
    private View line_cut;
    private View line_1;
    private View line_2;
    private View line_3;
    private View line_forward;
    /**
     * True when the name popup was opened by add_sort, false when opened by the rename menu entry.
     */
    private boolean isAdd;
    /**
     * Group last long-pressed; rename and group delete both act on it.
     */
    private SortResInfo currentGroupDelete;
    /**
     * Chooses what the shared delete dialog removes: true for currentGroupDelete, false for
     * currentChild.
     */
    private boolean isGroup;
    private PopupWindow addCildPopupWindow;
    private View addCildPopupWindowView;
    private TabLayout tab_showselect;
    private LinearLayout close_child_sort;
    private Button confirm_child_sort;
    /**
     * Tab indices to drop when the user picks a new entry after jumping back to an earlier tab,
     * stored highest first so removing them in order keeps the remaining indices valid.
     */
    private ArrayList<Integer> positionList;
    private ListView sortChildListView;
    /**
     * Latest entry tapped in the picker; reset to null each time the picker opens, so confirming
     * with nothing tapped sends nothing.
     */
    private SortChildResInfo confirmSortChildResInfo;
    /**
     * False once the last requested level came back empty, which turns the next tap into a leaf
     * choice instead of a new request.
     */
    private boolean hasNext;
    /**
     * Runs alongside the picker tabs: entry i is the layer stored with tab i (the first-level URL
     * for tab 0), and tab clicks read it to refetch a level.
     */
    private List<String> childUrl;
    private SortChildAdapter sortChildAdapter;
    /**
     * Entries currently shown in the picker list; item taps index into it.
     */
    private List<SortChildResInfo> sortResInfos;
    private HorizontalScrollView scroll_view;
    private LinearLayout title_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_sorts);
        // Views must exist before initListners attaches handlers, and initData starts the first
        // load last. A cache colour hint of 0 keeps the list's scrolling cache transparent.
        initViews();
        initListners();
        initData();
        sort_listview.setCacheColorHint(0);
    }


    /**
     * Finds the title bar and list, inflates every popup view once and creates empty group, child
     * and picker lists; hasNext starts true so the first picker tap requests a deeper level.
     */
    private void initViews() {
        View view = findViewById(R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.common_red));
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("分类设置");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        add_sort=(RelativeLayout) findViewById(R.id.add_sort);
        sort_listview = (ExpandableListView) findViewById(R.id.sort_listview);
        sort_listview.setGroupIndicator(null);

        initAddSortView();

        group = new ArrayList<>();
        child = new ArrayList<>();
        sortResInfos = new ArrayList<>();

        initSelecePop();

        hasNext = true;

        //复制删除pop
        initCopyOrDeltePopView();

        // One delete dialog view serves both group and child deletion, so its title and message
        // are fixed here.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address,
                null, false);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setText("删除分类");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确认删除该分类吗？");
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
    }

    private void initAddSortView() {
        popDeleteView = LayoutInflater.from(this).inflate(R.layout.add_sort_pop, null);
        pop_name = (TextView) popDeleteView.findViewById(R.id.pop_name);
        edit_name = (EditText) popDeleteView.findViewById(R.id.edit_name);
        cancel_add = (Button) popDeleteView.findViewById(R.id.cancel_add);
        confirm_add = (Button) popDeleteView.findViewById(R.id.confirm_add);
    }

    /**
     * Inflates the child-category picker once: a tab row showing the chosen path, a list of the
     * current level, and close and confirm buttons.
     */
    private void initSelecePop() {
        addCildPopupWindowView = getLayoutInflater().inflate(R.layout.add_child_sort_pop, null, false);
        tab_showselect = (TabLayout)addCildPopupWindowView.findViewById(R.id.tab_showselect);
        sortChildListView = (ListView) addCildPopupWindowView.findViewById(R.id.address_listview);
        close_child_sort = (LinearLayout) addCildPopupWindowView.findViewById(R.id.close_select_address);
        confirm_child_sort = (Button) addCildPopupWindowView.findViewById(R.id.confirm_child_sort);


    }

    /**
     * A new PopupWindow wrapping the same inflated view is created on each call and shown at the
     * bottom. The window is dimmed to 0.2 alpha, and the dismiss listener restores full alpha
     * however the popup closes.
     */
    private void showAddressPop(boolean isOutsideTouchable) {
        addCildPopupWindow = new PopupWindow(addCildPopupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets an outside touch or the back key dismiss the window.
        addCildPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        addCildPopupWindow.setAnimationStyle(R.style.popwindow_anim_style); //设置加载动画
        addCildPopupWindow.showAtLocation(add_sort, Gravity.BOTTOM, 0, 0);
        addCildPopupWindow.setFocusable(true);
        addCildPopupWindow.setOutsideTouchable(isOutsideTouchable);
        backgroundAlpha(0.2f);
        addCildPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Reuses a chat message menu layout, hiding every entry except the relabelled first one,
     * delete and the line_cut divider.
     */
    public void initCopyOrDeltePopView() {
        View popView = LayoutInflater.from(this).inflate(R.layout.chat_item_copy_delete_menu, null);
        //复制按钮用作重命名
        reName = (TextView) popView.findViewById(R.id.chat_copy_menu);
        reName.setText("重命名");
        delete = (TextView) popView.findViewById(R.id.chat_delete_menu);
        share = (TextView) popView.findViewById(R.id.chat_share_menu);
        share.setVisibility(View.GONE);
        load = (TextView) popView.findViewById(R.id.chat_load_menu);
        load.setVisibility(View.GONE);
        revoke = (TextView) popView.findViewById(R.id.chat_revoke_menu);
        revoke.setVisibility(View.GONE);
        chat_forward_menu = (TextView) popView.findViewById(R.id.chat_forward_menu);
        chat_forward_menu.setVisibility(View.GONE);
        line_cut = popView.findViewById(R.id.line_cut);
        line_1 = popView.findViewById(R.id.line_1);
        line_1.setVisibility(View.GONE);
        line_2 = popView.findViewById(R.id.line_2);
        line_2.setVisibility(View.GONE);
        line_3 = popView.findViewById(R.id.line_3);
        line_3.setVisibility(View.GONE);
        line_forward = popView.findViewById(R.id.line_forward);
        line_forward.setVisibility(View.GONE);

        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size before it
        // has ever been shown; that size positions the menu later.
        popView.measure(0, 0);
        popupWidth = popView.getMeasuredWidth();
        popupHeight = popView.getMeasuredHeight();
        copyOrDeletePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        copyOrDeletePopupWindow.setOutsideTouchable(true);
        copyOrDeletePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Sets the whole activity window's alpha, dimming everything behind a popup; 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void initListners() {
        back_malls.setOnClickListener(this);
        add_sort.setOnClickListener(this);
        cancel_add.setOnClickListener(this);
        confirm_add.setOnClickListener(this);
        sortChildListView.setOnItemClickListener(this);
        sort_listview.setOnItemLongClickListener(this);
        // Only when started with from=publish does tapping a child return it to the caller;
        // otherwise child taps are not handled here.
        String type = getIntent().getStringExtra("from");
        if ("publish".equals(type)) {
            sort_listview.setOnChildClickListener(this);
        }
        confirm_child_sort.setOnClickListener(this);
        reName.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        close_child_sort.setOnClickListener(this);
    }


    /**
     * Loads the store's groups with an 8 second connect timeout and up to 5 retries; the reply
     * reaches DealData as STATUS_GET_SORT.
     */
    private void initData() {
        RequestParams params = new RequestParams(sortUrl);
        params.setConnectTimeout(8 * 1000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, STATUS_GET_SORT, SortEntity.class, params, this);
        HttpUtils.getInstance().newPostEntity(postEntity);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;

            // Opens the name popup in add mode with an empty field; if it is already showing, no
            // second window is created.
            case R.id.add_sort: {
                //添加分类
                isAdd = true;
                pop_name.setText("添加分类");
                edit_name.setText("");
                edit_name.setHint("1~5个字符");
                if (addPopwindow != null && addPopwindow.isShowing()) {
                } else {
                    addPopwindow = PopupWindowUtils.popupWindow(add_sort, popDeleteView, this);
                }
            }
            break;

            case R.id.cancel_add:
                //取消添加分类
                if (addPopwindow != null && addPopwindow.isShowing()) {
                    addPopwindow.dismiss();
                }

                break;

            case R.id.confirm_add:{
                 sortName = edit_name.getText().toString();
                 if (TextUtils.isEmpty(sortName)){
                     ToastTools.show(this, "新分类名字不能为空");
                     return;
                 }
                 // Anchored with ^ and $, so every character must be a CJK ideograph, an ASCII
                 // letter, a digit or an underscore. An empty name has already returned above.
                 String limit = "^([\\u4e00-\\u9fa5a-zA-Z0-9]|[\\u4e00-\\u9fa5a-zA-Z0-9\\d]|[\\u4e00-\\u9fa5a-zA-Z0-9\\d\\_])+$";
                 Pattern pattern = Pattern.compile(limit, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                 Matcher matcher = pattern.matcher(sortName);
                 if(!matcher.find()) {
                     Toast.makeText(this, "请输入合法字符，备注只能由数字、汉字、字母和下划线组成", Toast.LENGTH_SHORT).show();
                     return;
                 }

                 // isAdd tells which button opened the popup. The catelayer argument is not read
                 // for either status.
                 if (isAdd) {
                     getDataFromNet("", STATUS_ADD_SORT, AddSortEntity.class);
                 }else{
                     getDataFromNet("", STATUS_RENAME_GROUP, RenameGroupEntity.class);
                 }
            }

            break;

            // Opens the name popup prefilled with the long-pressed group's name and isAdd false,
            // so confirm sends a rename for currentGroupDelete. A new window is created each time.
            case R.id.chat_copy_menu: { //重命名，这里用的是复制按钮
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
                isAdd = false;
                pop_name.setText("重命名");
                edit_name.setText(currentGroupDelete.getName());
                edit_name.setHint("1~5个字符");
                addPopwindow = PopupWindowUtils.popupWindow(add_sort, popDeleteView, this);
            }

            break;

            // isGroup true routes the dialog's confirm to currentGroupDelete; the dialog is only
            // created when none is showing.
            case R.id.chat_delete_menu: { //删除分类
                isGroup = true;
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
                if (deleteSortWindow == null || !deleteSortWindow.isShowing()) {
                    delteSort();
                }
            }
            break;

            case R.id.cancle_delete: { //取消删除分类
                if (deleteSortWindow != null && deleteSortWindow.isShowing()) {
                    deleteSortWindow.dismiss();
                }

            }

            break;

            case R.id.confirm_delete: { //确认删除分类
                // A group is deleted only when its child list is empty: its index in group locates
                // its children, and a non-empty list closes the dialog with a toast instead of
                // sending the request.
                if (isGroup) {
                    int index = group.indexOf(currentGroupDelete);
                    List<SortRelations> tempList = child.get(index);
                    if (tempList != null && !tempList.isEmpty()) {
                        if (deleteSortWindow != null && deleteSortWindow.isShowing()) {
                            deleteSortWindow.dismiss();
                        }

                        ToastTools.show(this, "这个分类下边还有子类哦，请先删除子类");
                        return;
                    }

                    getDataFromNet("", STATTUS_DELETE_GROUP, DeleteGroupEntity.class);
                } else {
                    // A child delete is sent only once deleteChildSort has stored a relation.
                    if (currentChild != null) {
                        getDataFromNet("", STATTUS_DELETE_CHILD, DeleteChildEntity.class);
                    }
                }

            }
            break;

            case R.id.close_select_address:
                if (addCildPopupWindow != null && addCildPopupWindow.isShowing()) {
                    addCildPopupWindow.dismiss();
                }
                break;

            case R.id.confirm_child_sort: {
                //确认选中分类
                if (addCildPopupWindow != null && addCildPopupWindow.isShowing()) {
                    addCildPopupWindow.dismiss();
                }

                if (confirmSortChildResInfo == null) {
                    return;
                }
                // The chosen layer is compared with every relation in every group, not just the
                // target group. Example: if group 0 already links layer X, attaching X to group 2
                // is refused.
                for (int i = 0; i < child.size(); i++) {
                    List<SortRelations> list = child.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        if (confirmSortChildResInfo.getLayer().equals(list.get(j).getCategoryLayer())) {
                            ToastTools.show(this, "不能有两个相同的子类");
                            return;
                        }
                    }
                }
                // The request reads currentGroup's id and confirmSortChildResInfo's layer.
                getDataFromNet("",STATUS_CHILD_SORT,AddChildSortEntity.class);
            }
            break;
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        // Null results are ignored; each status's request set the fields its branch reads back
        // here.
        if (t != null) {
            switch (status) {
                case STATUS_GET_SORT: { //获取店铺的分类
                    SortEntity sortEntity = (SortEntity) t;
                    int state = sortEntity.getState();
                    if (state == -1) {
                        ToastTools.show(this, "服务器繁忙");
                    } else if (state == 1) {
                        String stateInfo = sortEntity.getStateInfo();
                        ToastTools.show(this, stateInfo);
                    } else {
                        // The server list is reversed in place and appended to both parallel
                        // lists, each group's relations becoming its child list. Example: a reply
                        // of [A, B, C] gives group [C, B, A]. The adapter is created once with
                        // these same list objects and later only notified; setOnclicked registers
                        // this activity for the add-child and delete-child callbacks.
                        List<SortResInfo> addSortResInfos = sortEntity.getResInfo();
                        Collections.reverse(addSortResInfos);
                        for (SortResInfo addSortResInfo : addSortResInfos) {
                            group.add(addSortResInfo);
                            child.add(addSortResInfo.getRelations());
                        }
                        if (addSortAdapter == null) {
                            addSortAdapter = new SortAdapter(SetUpSortsActivity.this, group, child);
                            sort_listview.setAdapter(addSortAdapter);
                            addSortAdapter.setOnclicked(this);
                        } else {
                             addSortAdapter.notifyDataSetChanged();
                        }

                    }
                }
                break;

                case STATUS_ADD_SORT: { //添加分类
                    AddSortEntity addSortEntity = (AddSortEntity) t;
                    SortResInfo sortResInfo = addSortEntity.getResInfo();
                    // As for the list: state -1 means the server is busy, and state 1 shows the
                    // server's stateInfo. Either way no group is added.
                    if (addSortEntity.getState() == -1) {
                        ToastTools.show(this, "服务器繁忙");
                        return;
                    } else if (addSortEntity.getState() == 1) {
                        ToastTools.show(this, addSortEntity.getStateInfo());
                        return;
                    }
                    if (addPopwindow != null && addPopwindow.isShowing()) {
                        addPopwindow.dismiss();
                    }

                    // The new group goes to index 0 in both lists with an empty child list,
                    // keeping them aligned and showing it first.
                    group.add(0, sortResInfo);
                    child.add(0, new ArrayList<SortRelations>());
                    if (addSortAdapter == null) {
                        addSortAdapter = new SortAdapter(SetUpSortsActivity.this, group, child);
                        sort_listview.setAdapter(addSortAdapter);
                        addSortAdapter.setOnclicked(this);
                    } else {
                       addSortAdapter.notifyDataSetChanged();
                    }
                }

                break;

                // First level: the root tab is added before the reply is checked, storing
                // getChildFirstSortUrl; handleGetChildData then adds a 请选择 placeholder tab if the
                // level has entries.
                case STAUS_GET_CHILD_SORT_FIRST_NEXT: { //获取一级子分类
                    hasNext = true;
                    SortChildEntity sortChildEntityFirst = (SortChildEntity) t;
                    TabLayout.Tab tab = getTab("选择分类", getChildFirstSortUrl);
                    tab.select();
                    if(handleGetChildData(sortChildEntityFirst, true)) return;
                }
                    break;

                 // Reply to tapping an entry: if that entry has children a placeholder tab is
                 // added; if not, hasNext becomes false and confirm is enabled.
                 case STAUS_GET_CHILD_SORT_Next: { //获取子分类
                     hasNext = true;
                    SortChildEntity sortChildEntity = (SortChildEntity) t;
                     if(handleGetChildData(sortChildEntity, true)) return;
                }
                break;

                // Replies to tab clicks pass false, so no tab is added and the list highlights the
                // entry chosen earlier at that level.
                case STAUS_GET_CHILD_SORT_CURRENT: { //获取子分类
                    hasNext = true;
                    SortChildEntity sortChildEntityCurrent = (SortChildEntity) t;
                    if(handleGetChildData(sortChildEntityCurrent, false)) return;
                }
                    break;

                case STAUS_GET_CHILD_SORT_FIRST_CURRENT: { //获取一级子分类
                    hasNext = true;
                    SortChildEntity sortChildEntityFirstCurrent = (SortChildEntity) t;
                    if(handleGetChildData(sortChildEntityFirstCurrent, false)) return;

                }
                break;

                // The new relation goes first in the child list of the group recorded by
                // addChildSort.
                case STATUS_CHILD_SORT: {//添加子分类
                    AddChildSortEntity addChildSortEntity = (AddChildSortEntity) t;
                    SortRelations sortRelations = addChildSortEntity.getResInfo();
                    List<SortRelations> tempChildAdded = child.get(currentGroupPosition);
                    tempChildAdded.add(0, sortRelations);
                    addSortAdapter.notifyDataSetChanged();

                }

                break;

                case STATTUS_DELETE_CHILD: {//删除子分类
                    if (deleteSortWindow != null && deleteSortWindow.isShowing()) {
                        deleteSortWindow.dismiss();
                    }

                    // currentGroupPosition came from deleteChildSort, and the relation is removed
                    // from that group's list by object.
                    List<SortRelations> tempChild = child.get(currentGroupPosition);
                    tempChild.remove(currentChild);
                    addSortAdapter.notifyDataSetChanged();

                }

                break;
                case STATUS_RENAME_GROUP: {//重命名分组
                    if (addPopwindow != null && addPopwindow.isShowing()) {
                        addPopwindow.dismiss();
                    }
                    // The rename is applied locally with the name validated on confirm.
                    currentGroupDelete.setName(sortName);
                    addSortAdapter.notifyDataSetChanged();

                }

                break;

                case  STATTUS_DELETE_GROUP: { //删除分组
                    if (deleteSortWindow != null && deleteSortWindow.isShowing()) {
                        deleteSortWindow.dismiss();
                    }
                    // The index is taken before the group is removed, since indexOf would return
                    // -1 afterwards; child is trimmed at that index to stay aligned with group.
                    int index = group.indexOf(currentGroupDelete);
                    child.remove(index);
                    group.remove(currentGroupDelete);
                    addSortAdapter.notifyDataSetChanged();

                }

                break;

                default:
                    break;
            }
        }
    }

    /**
     * Applies a picker level reply. Confirm is disabled and dimmed first; an empty level
     * re-enables it, clears hasNext and returns true, and only then can a choice be confirmed.
     * Otherwise the list is replaced, a placeholder tab is added when isNext is true, and on a
     * refetch the entry matching the selected tab's stored layer is highlighted and scrolled to.
     */
    private boolean handleGetChildData(SortChildEntity sortChildEntityFirst, boolean isNext) {
        confirm_child_sort.setClickable(false);
        confirm_child_sort.setAlpha(0.5f);
        List<SortChildResInfo> tempSortResInfos = sortChildEntityFirst.getResInfo();
        if (tempSortResInfos == null || tempSortResInfos.isEmpty()) {
            hasNext = false;
            confirm_child_sort.setClickable(true);
            confirm_child_sort.setAlpha(1f);
            return true;
        }

        sortResInfos.clear();
        // The returned list becomes the one item taps index into.
        sortResInfos = tempSortResInfos;
        if (isNext) {
            TabLayout.Tab tab = getTab("请选择", "");
            tab.select();
        }

        if(sortChildAdapter == null){
            sortChildAdapter = new SortChildAdapter(this, sortResInfos);
            sortChildListView.setAdapter(sortChildAdapter);
        }else{
            sortChildAdapter.setList(sortResInfos);
            int position = -1;
            if (!isNext){
                int index = tab_showselect.getSelectedTabPosition();
                String currentLayer;
                // Tab 0 stores the first-level URL, so for it the layer chosen from that level is
                // read from entry 1. Example: childUrl [U, a, b] with tab 2 selected gives b; with
                // tab 0 selected it gives a.
                if (index == 0) {
                    currentLayer = childUrl.get(index + 1);
                }else {
                    currentLayer = childUrl.get(index);
                }
                position = getIndex(sortResInfos, currentLayer);
            }
            sortChildAdapter.setSelectItem(position);
            sortChildAdapter.notifyDataSetChanged();
            // Scrolls to the top first, then to the highlighted entry if one was found.
            sortChildListView.setSelection(0);
            if (position != -1){
                sortChildListView.setSelection(position);
            }
        }
        return false;
    }


    @Override
    public void addChildSort(SortResInfo sortResInfo, int groupPosition) {
        if (NoDoubleClickUtils.isDoubleClick()) return;
        currentGroup = sortResInfo;
        currentGroupPosition = groupPosition;
        confirmSortChildResInfo = null;
        positionList = new ArrayList<>();
        childUrl = new ArrayList<>();
        tab_showselect.removeAllTabs();
        showAddressPop(true);
        getDataFromNet("", STAUS_GET_CHILD_SORT_FIRST_NEXT, SortChildEntity.class);
    }

    @Override
    public void deleteChildSort(SortRelations sortRelations, int groupPosition) {
        if (NoDoubleClickUtils.isDoubleClick()) return;
        currentChild = sortRelations;
        currentGroupPosition = groupPosition;
        isGroup = false;
        if (deleteSortWindow == null || !deleteSortWindow.isShowing()) {
            delteSort();
        }

    }

    /**
     * Builds the POST request for a status from activity fields. catelayer is sent only for the
     * two deeper-level statuses; a status with no branch leaves params null and nothing is sent.
     * Timeout and retries match initData.
     */
    private void getDataFromNet(String catelayer, int status, Class claaObj) {
        RequestParams params = null;
        if (status == STAUS_GET_CHILD_SORT_FIRST_NEXT || status == STAUS_GET_CHILD_SORT_FIRST_CURRENT) {
            params = new RequestParams(getChildFirstSortUrl);
        }else if (status == STAUS_GET_CHILD_SORT_CURRENT || status == STAUS_GET_CHILD_SORT_Next) {
            params = new RequestParams(getChildtUrl);
            params.addBodyParameter("cateLayer", catelayer);
        }else if (status == STATUS_ADD_SORT){
            params = new RequestParams(addSortUrl);
            params.addBodyParameter("catename", sortName);
        }else if (status == STATUS_CHILD_SORT){
            params = new RequestParams(addChildtUrl);
            params.addBodyParameter("storeCateId", currentGroup.getId() + "");
            params.addBodyParameter("categoryLayer", confirmSortChildResInfo.getLayer());
        }else if (status == STATTUS_DELETE_CHILD){
            params = new RequestParams(deleteChildtUrl);
            params.addBodyParameter("storeCateReltId", currentChild.getId() + "");
        }else if (status == STATUS_RENAME_GROUP){
            params = new RequestParams(editeGrouptUrl);
            params.addBodyParameter("storeCateId", currentGroupDelete.getId() + "");
            params.addBodyParameter("catename", sortName);
        }else if (status == STATTUS_DELETE_GROUP){
            params = new RequestParams(deleteGrouptUrl);
            params.addBodyParameter("storeCateId", currentGroupDelete.getId() + "");
        }


        if (params != null){
            params.setConnectTimeout(8 * 1000);
            params.setMaxRetryCount(5);
            PostEntity postEntity = new PostEntity(this, status, claaObj, params, this);
            HttpUtils.getInstance().newPostEntity(postEntity);
        }

    }

    @NonNull
    private TabLayout.Tab getTab(String content, String url) {
        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTextColor(getResources().getColorStateList(R.color.add_child));
        TabLayout.Tab selectTab = tab_showselect.newTab();
        selectTab.setCustomView(textView);
        tab_showselect.addTab(selectTab);
        selectTab.select();
        int index = selectTab.getPosition();

        if (TextUtils.isEmpty(url)){
            if (!childUrl.isEmpty()){
                String lastUrl = childUrl.get(childUrl.size() - 1);
                childUrl.add(lastUrl);
            }
        }else{
            childUrl.add(url);
        }


        View view = (View) selectTab.getCustomView().getParent();
        view.setTag(index);
        // Clicking a tab selects it itself and refetches that tab's level.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) return;
                positionList.clear();
                int position = (int) v.getTag();
                TabLayout.Tab tab = tab_showselect.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                //记录点击的tab之后的项，重新选择时移除
                if (position != tab_showselect.getTabCount()){
                    for (int i = position + 1; i < tab_showselect.getTabCount(); i++) {
                        positionList.add(0,i);
                    }
                }

                // Tabs 0 and 1 both show the first level. A later tab refetches the level its
                // entry was chosen from, stored one slot earlier: with childUrl [U, a, b, b],
                // clicking tab 2 requests the children of a.
                if (position == 0) { //选择分类
                    getDataFromNet("", STAUS_GET_CHILD_SORT_FIRST_CURRENT, SortChildEntity.class);
                }else if (position == tab_showselect.getTabCount()) {
                    getDataFromNet(childUrl.get(position), STAUS_GET_CHILD_SORT_CURRENT, SortChildEntity.class);
                } else {
                    if (position == 1){ //一级分类
                        getDataFromNet("", STAUS_GET_CHILD_SORT_FIRST_CURRENT, SortChildEntity.class);
                    }else {
                        getDataFromNet(childUrl.get(position - 1), STAUS_GET_CHILD_SORT_CURRENT, SortChildEntity.class);
                    }

                }
            }
        });
        return selectTab;
    }


    /**
     * Linear search for the first entry whose layer equals url; -1 if none, which is passed to
     * setSelectItem as is.
     */
    public int getIndex( List<SortChildResInfo> list, String url){
        int index = -1;
        for (int i = 0; i <= list.size() -1; i++) {
            if (list.get(i).getLayer().equals(url)){
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NoDoubleClickUtils.isDoubleClick()) return;
        confirmSortChildResInfo = sortResInfos.get(position);
        if (hasNext){
            if (positionList != null && !positionList.isEmpty()) {
                for (int j : positionList) {
                    tab_showselect.removeTabAt(j);
                    childUrl.remove(j);
                }
                positionList.clear();
            }


            // Index 0 is the root tab and is kept. Example: tabs [选择分类, 请选择], tap A: tab 1 goes, a
            // tab A with layer a is added, and the children of a are requested.
            int index = tab_showselect.getTabCount() - 1;
            if (index != 0){
                tab_showselect.removeTabAt(index);
                childUrl.remove(index);
            }
            getTab(confirmSortChildResInfo.getText(), confirmSortChildResInfo.getLayer());
            getDataFromNet(confirmSortChildResInfo.getLayer(),STAUS_GET_CHILD_SORT_Next,SortChildEntity.class);
        }else {
            int index = tab_showselect.getTabCount() - 1;
            TabLayout.Tab tab = tab_showselect.getTabAt(index);

            if (tab != null){
                TextView textView = (TextView)tab.getCustomView();
                if (textView != null){
                    textView.setText(confirmSortChildResInfo.getText());
                }
                tab.select();
            }

            ToastTools.show(this, "没有下一级了");
        }

        // The tapped row is highlighted in both branches.
        sortChildAdapter.setSelectItem(position);
        sortChildAdapter.notifyDataSetChanged();
    }

    @Override
    protected void connectFailed() {
        ToastTools.show(this, "联网失败");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        boolean isHasChild = false;
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            currentGroupDelete = group.get(ExpandableListView.getPackedPositionGroup(sort_listview.getExpandableListPosition(position)));
            int[] location = new int[2];
            view.getLocationOnScreen(location); //获取这个视图的位置
            int x = location[0];
            int y = location[1];
            // Centres the menu horizontally over the row and lifts it half a row above the row's
            // top. Example: row at x 0, y 500, width 1080, height 120 and a 200-wide menu gives
            // 440, 440.
            copyOrDeletePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x + view.getWidth() / 2 - popupWidth / 2, y - view.getHeight() / 2 );
            isHasChild = true;
        }

        return isHasChild;
    }

    /**
     * Builds the shared delete dialog 260dp wide, centred, dimming the window to 0.6 until it is
     * dismissed.
     */
    public void delteSort() {
        deleteSortWindow = new PopupWindow(popupWindow_view,
                DiPUtils.dip2px(this, 260),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deleteSortWindow.setBackgroundDrawable(new BitmapDrawable());
        deleteSortWindow.showAtLocation(add_sort, Gravity.CENTER, 0, 0);
        deleteSortWindow.setFocusable(true);
        deleteSortWindow.setOutsideTouchable(true);
        backgroundAlpha(0.6f);
        deleteSortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });


    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Registered only in publish mode. The group's id and the child's layer and name are added
        // to the activity's own launching intent, which is returned as RESULT_OK before finishing;
        // true marks the click handled.
        Intent intent = getIntent();
        intent.putExtra("groupId", group.get(groupPosition).getId());
        SortRelations sortRelations = child.get(groupPosition).get(childPosition);
        intent.putExtra("categoryLayer",sortRelations.getCategoryLayer());
        intent.putExtra("name",sortRelations.getCategoryName());
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
