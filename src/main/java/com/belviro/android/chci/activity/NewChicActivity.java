/*
 * Shows a paged list of entries for the current area in an XListView with pull-to-refresh and
 * load-more, plus a drop-down menu of shortcuts. Requests go out through getDateFromServer with
 * pageNo and pageSize. refreshState blocks a new pull until onFinished resets it, and insertData
 * either replaces or appends the list depending on the request's status tag. Menu actions that
 * need a login start LoginActivity with their own request code, and onActivityResult resumes that
 * action when login returns OK. Picking another area updates the title, applies the area and
 * reloads from page one.
 */
package com.belviro.android.chci.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class NewChicActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private ImageView ivBack;
    private LinearLayout lySelectLocation;
    private String addressName;
    private String currentUrl;
    private RelativeLayout rlMore, rlSearch,rlNoChci;
    private View popView;
    private TextView tvTop;
    private NewMainDownItem yun_login, agent, myCard, scan, add_friend, add_hudie;
    private PopupWindow downPop;
    private static final int REQUEST_LOCATION = 1;
    /**
     * Request codes matched in onActivityResult. CHANGE_ADDRESS is for the area picker;
     * YUN_ZHONGDUAN, AGENT, MYCARD and ADD_FRIEND resume a menu action after login.
     */
    private static final int CHANGE_ADDRESS = 0;
    private static final int YUN_ZHONGDUAN = 2;
    private static final int AGENT = 3;
    private static final int MYCARD = 4;
    private static final int ADD_FRIEND = 5;
    public static final int CHCI_CONCERN = 6;
    /**
     * START and REFRESH serve both as refreshState values and as the status tag of a request:
     * REFRESH replaces the list, and START appends a page.
     */
    private static final int START = 0;
    private static final int REFRESH = 1;
    private XListView listView;

    /**
     * Holds REFRESH while a pull is in flight. onRefresh and onLoadMore do nothing until
     * onFinished sets it back to START.
     */
    private int refreshState = START;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chci);
        listView = (XListView) findViewById(R.id.lv_chci);
        listView.setXListViewListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lySelectLocation = (LinearLayout) findViewById(R.id.ly_select_location);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        rlMore = (RelativeLayout) findViewById(R.id.rl_more);
        tvTop = (TextView) findViewById(R.id.tv_top);
        rlNoChci= (RelativeLayout) findViewById(R.id.rl_no_chci);

        // Inflated once and reused by every PopupWindow that initPop creates.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_new_main_down, null);

        yun_login = (NewMainDownItem) popView.findViewById(R.id.message);
        agent = (NewMainDownItem) popView.findViewById(R.id.redPackets);
        myCard = (NewMainDownItem) popView.findViewById(R.id.email);
        scan = (NewMainDownItem) popView.findViewById(R.id.scan);
        add_friend = (NewMainDownItem) popView.findViewById(R.id.add_friend);
        add_hudie = (NewMainDownItem) popView.findViewById(R.id.add_hudie);
        ivBack.setOnClickListener(this);
        lySelectLocation.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        rlMore.setOnClickListener(this);


        setUpTitle();

        refreshData();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void setUpTitle() {
        yun_login.setContent(R.mipmap.chci_zhongduan, "云终端接入", false);
        agent.setContent(R.mipmap.agent, "服务商", false);
        myCard.setContent(R.mipmap.my_card, "我的名片", false);
        scan.setContent(R.mipmap.info_scan, "扫一扫", false);
        add_friend.setContent(R.mipmap.info_add_friend, "添加好友", false);
        add_hudie.setContent(R.mipmap.info_add_fly, "添加蝴蝶", false);

        yun_login.setOnClickListener(this);
        agent.setOnClickListener(this);
        myCard.setOnClickListener(this);
        scan.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        add_hudie.setOnClickListener(this);


        // The title starts as the application's current area name; onActivityResult replaces it
        // when the area picker returns a name.
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ly_select_location: {
                MallChangeAddressActivity.startForResultNotMall(this, CHANGE_ADDRESS);
            }
            break;

            case R.id.rl_more: {
                // Double taps are ignored. A tap closes the menu if it is showing, and otherwise
                // builds and shows a new PopupWindow.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (downPop != null && downPop.isShowing()) {
                        downPop.dismiss();
                    } else {
                        initPop();
                    }
                }
            }
            break;

            case R.id.rl_search: {
                Intent searchIntent = new Intent(this, NewSearchChciActivity.class);
                startActivity(searchIntent);
            }
            break;

            case R.id.scan:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent scanIntent = new Intent(NewChicActivity.this, MipcaActivityCapture.class);
                startActivity(scanIntent);
                break;

            case R.id.add_friend:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                // Login-gated item. If the user is logged in, the action runs now; otherwise
                // LoginActivity starts with this item's request code, so onActivityResult can
                // finish the action.
                if (MyApplication.instance.isLogin) {
                    Intent add = new Intent(NewChicActivity.this, SearchPeopleActivity.class);
                    startActivity(add);
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, ADD_FRIEND);
                }
                break;

            case R.id.add_hudie:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent addIntent = new Intent(NewChicActivity.this, DownLoadCodeActivity.class);
                startActivity(addIntent);


                break;

            case R.id.message: {
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    RequstResultActivity.start(this, "init_status", null);
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, YUN_ZHONGDUAN);
                }
                break;
            }
            case R.id.redPackets:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    startNewBrowserActivity("http://agents.vendor.example/home");
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, AGENT);
                }
                break;

            case R.id.email: {
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    startNewActivity(MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm");
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, MYCARD);
                }
                break;
            }
        }
    }

    private void startNewActivity(String url) {
        Intent intend = new Intent(this, ChciSearchActivity.class);
        intend.putExtra("url", url);
        startActivity(intend);
    }

    private void startNewBrowserActivity(String url) {
        // The address is combined with MyApplication.LOGIN_HOST2 by UrlTools.getTotalPathURL and
        // opened in an external browser through ACTION_VIEW, not inside ChciSearchActivity.
        String processUrl = UrlTools.getTotalPathURL(MyApplication.LOGIN_HOST2, url);
        Uri u = Uri.parse(processUrl);
        Intent urlIntend = new Intent(Intent.ACTION_VIEW, u);
        startActivity(urlIntend);
    }

    private void initPop() {
        // The true argument makes the window focusable. The background drawable lets a touch
        // outside dismiss it, and showAsDropDown anchors it under the more button.
        downPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.showAsDropDown(rlMore);
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);
        downPop.update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK or carry no data are ignored, so a cancelled login or picker
        // leaves the menu action undone.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                // lastName, addressUrl and areaEntity come from the area picker. The entity goes
                // to ChangeAllArea before refreshData, and the reload reads its kqLayer from
                // MyApplication's area entity.
                case CHANGE_ADDRESS:
                    addressName = data.getStringExtra("lastName");
                    currentUrl = data.getStringExtra("addressUrl");
                    if (addressName != null) {
                        tvTop.setText(addressName);
                    }
                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                    refreshData();
                    break;

                case YUN_ZHONGDUAN:
                    RequstResultActivity.start(this, "init_status", null);
                    break;

                case AGENT:
                    startNewBrowserActivity("http://agent.vendor.example/office_agents");
                    break;

                case MYCARD:
                    startNewActivity(MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm");
                    break;

                case ADD_FRIEND:
                    Intent add = new Intent(NewChicActivity.this, SearchPeopleActivity.class);
                    startActivity(add);
                    break;

                // Repeats the follow action on the adapter's selected entity; this is skipped
                // while no list has loaded yet.
                case CHCI_CONCERN:
                    if (chciAdapter != null)
                        chciAdapter.concerEvent(chciAdapter.selectChciEntity);
                    break;
            }
        }
    }


    /**
     * Page size sent with every request and used in insertData to decide whether more pages
     * remain.
     */
    private int pageSize = 15;

    /**
     * pageNo is 1-based. refreshData resets it to 1, and onLoadMore increases it before
     * requesting, so each request asks for the next page.
     */
    private int pageNo = 1;

    private ChciAdapter chciAdapter;

    private List<ChciListEntity.ChciEntity> list = new ArrayList<>();

    /**
     * Posts pageNo, pageSize and the current area's layer. The status is carried in PostEntity,
     * and onReceiveMsg hands it to insertData to choose between replacing and appending.
     */
    public void getDateFromServer(final int status) {
        String url = MyApplication.CHCI_HOST + "/jsonListSpace.vhtm";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("pageNo", "" + pageNo);
        requestParams.addBodyParameter("pageSize", "" + pageSize);
        requestParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
        PostEntity postEntity = new PostEntity(this, status, ChciListEntity.class, requestParams);

        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void refreshData() {
        pageNo = 1;
        getDateFromServer(REFRESH);
    }

    @Override
    public void onRefresh() {
        // Ignored while a pull is in flight, so repeated pulls cannot stack requests.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            refreshData();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            pageNo++;
            getDateFromServer(START);
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        insertData(t, status);
    }

    /**
     * Stops both list animations and reopens pulling. The empty view shows for an empty list and
     * hides for a non-empty one; a null list leaves it as it was.
     */
    @Override
    public void onFinished() {
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState = START;
        if (list != null && list.size() == 0) {
            rlNoChci.setVisibility(View.VISIBLE);
        } else if (list != null && list.size() > 0) {
            rlNoChci.setVisibility(View.GONE);
        }
    }


    private void insertData(Object t, int status) {
        ChciListEntity chciListEntity = (ChciListEntity) t;
        int total = chciListEntity.getResultSet().getTotal();

        // Load-more stays on while earlier pages have not covered total. For example, with total
        // 40 and pageSize 15, page 2 gives 40 - 30 = 10 > 0, so it stays enabled; page 3 gives 40
        // - 45 < 0, so it is disabled.
        if (total - pageSize * pageNo > 0) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        // A refresh swaps in the server's list and a new adapter, dropping earlier pages.
        if (status == REFRESH) {
            list = chciListEntity.getResultSet().getListSpace();
            chciAdapter = new ChciAdapter(this, list);
            listView.setAdapter(chciAdapter);
        } else {
            // This local list is only the page just received and hides the field; this.list is the
            // accumulated list. When no adapter exists yet, the new one is built from this page
            // alone.
            List<ChciListEntity.ChciEntity> list = chciListEntity.getResultSet().getListSpace();
            if (list != null) {
                this.list.addAll(list);
            }
            if (chciAdapter != null) {
                chciAdapter.notifyDataSetChanged();
            } else {
                chciAdapter = new ChciAdapter(this, list);
                listView.setAdapter(chciAdapter);
            }

        }


    }


}
