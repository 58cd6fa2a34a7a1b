/*
 * Runs a guided, level-by-level picker for a delivery area, walking country, province, city,
 * county, street and town. Each pick or tab tap calls getAddress with an area layer code; DealData
 * then reads the server's reply, refreshes the tab strip through one of the showX methods by the
 * length of the current layer, and reloads the list. Each level's layer is two characters longer
 * than its parent's: 8 for country, then 10, 12, 14, 16 and 18. When a reply has no children, the
 * chosen area is saved to preferences and to the database, and the market home screen is opened.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.ChangeAddressHistoryAdapter;
import com.belviro.android.mall.adapter.SelectAddressGuideAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.utils.SpRememberLayer;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * The tab TextViews and the list share these fields across calls: the layer fields remember each
 * chosen level so a tab can be reopened later, and areaEntity tracks the latest pick until a leaf
 * is reached.
 */
public class GuideActivty extends BaseActivity implements View.OnClickListener {

    private HorizontalScrollView scroll_view;
    private TextView select_country;
    private TextView select_province;
    private TextView select_city;
    private TextView select_county;
    private TextView select_street;
    private TextView select_towm;
    private TextView finish;
    private ImageView viewPagerIndicator;
    private LinearLayout reLocation;
    private int bmpW;
    private int offset;
    private LinearLayout change_area;
    private PopupWindow selectPopupWindow;
    private RelativeLayout back;
    private ListView addressListView;
    private SelectAddressGuideAdapter selectAddressListAdapter;
    /**
     * Rows now shown in addressListView; DealData replaces this list on every reply, and the
     * country tab rebuilds it by hand.
     */
    private List<AddressChildHost> addressChildHostslist;

    /**
     * Passed to getAddress when moving down a level; the tab for the new level then shows the
     * "请选择" placeholder.
     */
    private final int STATUS_NEXT = 1;
    /**
     * Passed to getAddress when a tab is tapped to reopen its level; the tab keeps its text and
     * the earlier choice is highlighted in the list.
     */
    private final int STATUS_CURRENT = 2;

    private String provinceUrl;//省的地址,用于点击省之后重新请求市列表
    /**
     * Like provinceUrl, this and the next three fields hold layer codes, not full addresses; they
     * are sent back as areaLayer when the matching tab is tapped.
     */
    private String cityUrl;
    private String countyUrl;
    private String streetUrl;
    private String towmUrl;
    /**
     * The single endpoint for every level; only the areaLayer body parameter changes between
     * requests.
     */
    private String addressUrl = MyApplication.AREA_HOST + "/virtualHost/areaHost";

    private final int RELOCATION = 3;

    private String  fatherAreaName;//当前就是多个地址的名称拼接

    int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
    int two = one * 2;// 页卡1 -> 页卡3 偏移量

    private AddressChildHost currenrFatherArea;//代表当前父地址
    private AddressChildHost currentArea;//代表当前子地址
    private AddressChildHost lastArea;//上次选中的地址，用于定位选中项

    private List<AddressChildHost> provinceList;//省
    private List<AddressChildHost> cityList;//市
    private List<AddressChildHost> countyList;//县
    private List<AddressChildHost> streetList;//街道
    private List<AddressChildHost> townList;//镇子

    private List<ChangeAddresssEntity> addressChildHostList;

    /**
     * Names recorded by showSelect as the user picks rows.
     */
    private String province;
    private String city;
    private String county;
    private String town;
    private String street;
    private Button confirm_address;


    private TextView tv_currentArea;//当前区域

    private Button clear_histroy;//清空使用
    private LinearLayout lyBack;
    private View deleteFootview;
    private Button delete_address_histroy;//删除历史记录
    private ListView location_Histroy;//显示当前地址列表
    private ChangeAddressHistoryAdapter changeAddressHistoryAdapter;

    /**
     * Database handle used to store the history of confirmed areas.
     */
    private DbManager dm = Dbutils.getInstance().getDM();
    /**
     * Latest chosen area; onItemClick overwrites it before the child request is answered, so a
     * leaf reply saves this entry.
     */
    private AreaEntity areaEntity=new AreaEntity();

    /**
     * Seeds areaEntity with the app-wide area so that, if the first reply is already a leaf, that
     * area is the one saved, then loads its children.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        scroll_view = (HorizontalScrollView) findViewById(R.id.scroll_view);
        select_country = (TextView) findViewById(R.id.select_country);
        select_province = (TextView) findViewById(R.id.select_province);
        select_city = (TextView) findViewById(R.id.select_city);
        select_county = (TextView) findViewById(R.id.select_county);
        select_street = (TextView) findViewById(R.id.select_street);
        select_towm = (TextView) findViewById(R.id.select_towm);
        addressListView = (ListView) findViewById(R.id.address_listview);
        confirm_address = (Button) findViewById(R.id.confirm_address);
        lyBack=(LinearLayout)findViewById(R.id.ly_back);
        // Both must exist before any reply or tab tap, since DealData writes into
        // currenrFatherArea and getIndex reads lastArea's layer.
        currenrFatherArea=new AddressChildHost();
        lastArea=new AddressChildHost();
        initListners();


        areaEntity.setLayer(MyApplication.instance.getAreaEntity().getLayer());
        areaEntity.setName(MyApplication.instance.getAreaEntity().getName());

        // STATUS_NEXT, so the first tab after the current one shows the "请选择" placeholder.
        getAddress(MyApplication.instance.getAreaEntity().getLayer(),STATUS_NEXT);
    }

    /**
     * Every tab and the confirm button share onClick; list rows get their own listener, which
     * drives the downward walk.
     */
    private void initListners() {
        lyBack.setOnClickListener(this);
        select_country.setOnClickListener(this);
        select_province.setOnClickListener(this);
        select_city.setOnClickListener(this);
        select_county.setOnClickListener(this);
        select_street.setOnClickListener(this);
        select_towm.setOnClickListener(this);
        confirm_address.setOnClickListener(this);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows a toast instead of indexing into a list with no rows.
                if (addressChildHostslist.isEmpty()) {
                    Toast.makeText(GuideActivty.this, "没有下一级了", Toast.LENGTH_SHORT).show();
                } else {
                    //定位到当前点击项
                    addressListView.setSelection(position);
                    //获取当前点击对象
                    currentArea = addressChildHostslist.get(position);
                    //获取当前点击的地址LAYER
                    String currentUrl = currentArea.getLayer();
                    //请求下一级地址
                    getAddress(currentUrl,STATUS_NEXT);
                    // The clicked row's layer and name go into areaEntity so that the leaf branch
                    // of DealData can store them if this row has no children.
                    String addressName = currentArea.getText();

                    //储存名和layer
                    areaEntity.setLayer(currentUrl);
                    areaEntity.setName(addressName);
                    // Updates tab text right away, without waiting for the reply; DealData later
                    // restyles the tabs.
                    showSelect(currentUrl, addressName);
                }
            }
        });
    }

    /**
     * Sets the tab matching the picked layer's level and hides deeper tabs left from an earlier,
     * deeper walk. For example, picking a 10-character province while the city tab is visible
     * hides the county, street and town tabs; the city tab stays and DealData's showProvince
     * resets it to "请选择".
     */
    private void showSelect( String currentUrl,String addressName) {
        //layer长度对应地址层级，选中后隐藏更低层级的标签
        if (currentUrl.length() == 8) {
            select_country.setText(addressName);
            if (select_province.getVisibility() == View.VISIBLE) {
                if (select_city.getVisibility() == View.VISIBLE) {
                    select_city.setVisibility(View.INVISIBLE);
                }
                if (select_county.getVisibility() == View.VISIBLE) {
                    select_county.setVisibility(View.INVISIBLE);
                }
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Province level: besides the tab text, the name is kept in the province field.
        if (currentUrl.length() == 10) {
            select_province.setText(addressName);
            province = addressName;
            if (select_city.getVisibility() == View.VISIBLE) {
                if (select_county.getVisibility() == View.VISIBLE) {
                    select_county.setVisibility(View.INVISIBLE);
                }
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);

                }
            }
        }

        if (currentUrl.length() == 12) {
            select_city.setText(addressName);
            city = addressName;
            if (select_county.getVisibility() == View.VISIBLE) {

                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        // County level: the town tab is hidden only when both the street and town tabs are
        // visible.
        if (currentUrl.length() == 14) {
            select_county.setText(addressName);
            county = addressName;
            if (select_street.getVisibility() == View.VISIBLE &&
                    select_towm.getVisibility() == View.VISIBLE) {
                select_towm.setVisibility(View.INVISIBLE);
            }
        }
        // A 16-character layer writes the street tab and the town field; the if below changes
        // nothing.
        if (currentUrl.length() == 16) {
            select_street.setText(addressName);
            town = addressName;
            if (select_towm.getVisibility() == View.VISIBLE) {


            }
        }
        // An 18-character layer has no tab update here and only sets the street field.
        if (currentUrl.length() == 18) {
            street = addressName;
        }
    }


    /**
     * Builds a POST request that carries the parent layer and hands it to HttpUtils along with the
     * status and AddressEntity as the type to parse into. DealData casts its input to that type
     * and branches on STATUS_NEXT or STATUS_CURRENT, the values passed here.
     */
    private void getAddress(String url,final  int status ) {
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", url);
        // 8 * 1000 = 8000 ms connect timeout, and up to 5 retries on failure.
        params.setConnectTimeout(8*1000);
        params.setMaxRetryCount(5);

        PostEntity postEntity=new PostEntity(this,status, AddressEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Handles one parsed reply. An empty child list ends the walk; any other reply is dispatched
     * by the length of the current host's layer to the matching showX method, and then the list is
     * refreshed.
     */
    @Override
    protected void DealData(Object t, int status) {

        // The reply is unpacked into three parts: child rows, the current host and a navigation
        // map of its ancestors, which the showX methods read.
        AddressEntity addressEntity = (AddressEntity) t;
        AddressResInfo addressResInfo = addressEntity.getResInfo();
        addressChildHostslist = addressResInfo.getChildHots();
        //当前地址及其导航信息，通过layer长度判断是哪一级地址
        AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
        AddressLinkedMap addressLinkedMap = addressResInfo.getNavMap();
        String currentLayer= addressChildHost.getLayer();
        //去掉最后两位得到父地址的layer
        currentLayer =  currentLayer.substring(0,currentLayer.length()-2);
        // Keeps the layer cut down by two characters together with the current host's own text.
        // For example, a 12-character city layer gives the 10-character layer of its province.
        currenrFatherArea.setLayer(currentLayer);
        currenrFatherArea.setText(addressChildHost.getText());

        //没有下一级时即为最后一级地址
        if (addressChildHostslist.size() == 0) {

            //进行本地地址保存
            areaEntity.setIsLast(true);
            // The leaf case: the area in areaEntity is remembered locally as the chosen one.
            SpRememberLayer.setRemLayer(this,areaEntity.getLayer(),areaEntity.getName());

            //强制主页更新地址
            Intent intent = new Intent(this, MainMarketActivity.class);
            startActivity(intent);

            // finish() only asks the system to close the activity, so the database write and the
            // scroll below still run in this call.
            finish();

            try {
                //保存切换地址记录到数据库
                ChangeAddresssEntity changeAddresssEntity = new ChangeAddresssEntity();
                // areaEntity holds the latest choice, the one whose request came back with
                // no children.
                changeAddresssEntity.setLayer(areaEntity.getLayer());
                changeAddresssEntity.setText(areaEntity.getName());
                // fatherAreaName holds the ancestor names joined by the last showX call, so the
                // stored entry holds the full path, ancestors then leaf name.
                changeAddresssEntity.setDetailFatherName(fatherAreaName + areaEntity.getName());
                changeAddresssEntity.setDate(new Date());
                changeAddresssEntity.setIsLast(true);
                // saveOrUpdate lets a repeated pick of an entry with the same key overwrite that
                // entry instead of failing; a DbException is only printed and does not undo the
                // navigation above.
                dm.saveOrUpdate(changeAddresssEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            scroll_view.smoothScrollTo((int) select_towm.getX(), (int) select_towm.getY());
        } else {
            // These checks are independent ifs, but a layer has only one length, so at most one
            // showX runs; other lengths change no tab.
            if (addressChildHost.getLayer().length() == 8) {
                showCountry(status);
            }
            if (addressChildHost.getLayer().length() == 10) {
                showProvince(status, addressResInfo, addressLinkedMap);
            }
            if (addressChildHost.getLayer().length() == 12) {
                showCity(status, addressResInfo, addressLinkedMap);
            }
            if (addressChildHost.getLayer().length() == 14) {
                showCounty(status, addressResInfo, addressLinkedMap);
            }

            if (addressChildHost.getLayer().length() == 16) {
                showStreet(status, addressResInfo, addressLinkedMap);
            }
            if (addressChildHost.getLayer().length() == 18) {
                showTown(addressResInfo, addressLinkedMap);
            }

            //调用适配器--
            if (selectAddressListAdapter == null) {
                // On the first non-leaf reply the adapter is created with the new rows and no item
                // is marked.
                selectAddressListAdapter = new SelectAddressGuideAdapter(GuideActivty.this, addressChildHostslist);
                addressListView.setAdapter(selectAddressListAdapter);
            } else {
                // Later replies swap the adapter's rows in place, so the ListView keeps its
                // adapter.
                selectAddressListAdapter.setList(addressChildHostslist);

                int anInt=-1;
                // Only tab taps mark a row: getIndex finds the row with lastArea's layer. If the
                // earlier province is row 3, anInt becomes 3, that row is marked and the list
                // scrolls to it; if there is no match it stays -1 and the list stays at the top.
                if(status==STATUS_CURRENT){
                    anInt = getIndex(addressChildHostslist);
                    selectAddressListAdapter.setSelectItem(anInt);
                }

                selectAddressListAdapter.notifyDataSetChanged();
                addressListView.setSelection(0);
                if(anInt!=-1){
                    addressListView.setSelection(anInt);
                }
            }
        }
    }

    /**
     * 显示国家一级，省为待选择
     * @param status
     */
    private void showCountry(int status){
        // The country tab shows a fixed name; the province tab becomes visible and gets the select
        // style, showing it as the level now being chosen.
        select_country.setText("中国");

        select_province.setVisibility(View.VISIBLE);
        select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);

        select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

        // Under STATUS_CURRENT the province tab keeps the name picked before, since the user is
        // only looking at it again.
        if(status==STATUS_NEXT) {
            select_province.setText("请选择");
        }

        // Brings the tab now being chosen into view inside the horizontal strip.
        scroll_view.smoothScrollTo((int) select_province.getX(), (int) select_province.getY());
    }

    /**
     * 显示省一级，市为待选择
     * @param status
     * @param addressResInfo
     * @param addressLinkedMap
     */

    private void showProvince(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // Province text comes from the navigation map, so the tab is correct even when this level
        // was reached by a tab tap.
        select_country.setText("中国");
        select_province.setVisibility(View.VISIBLE);
        select_province.setText(addressLinkedMap.getProvince().getText());
        select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

        //显示
        select_city.setVisibility(View.VISIBLE);
        select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
        //为“请选择”时
        if (status == STATUS_NEXT) {
            select_city.setText("请选择");
        }

        // Saves the province layer that a later tap on the city tab will request again.
        provinceUrl = addressResInfo.getCurrentHost().getLayer();
        scroll_view.smoothScrollTo((int) select_city.getX(), (int) select_city.getY());
        // Starts the ancestor path that deeper levels extend and the leaf branch uses when saving.
        fatherAreaName = addressLinkedMap.getProvince().getText();
    }

    /**
     * 显示市一级，县为待选择
     * @param status
     * @param addressResInfo
     * @param addressLinkedMap
     */
    private void showCity(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // The province and city tabs are rebuilt from the navigation map only when it has a city
        // entry; otherwise their current text is kept.
        if (addressLinkedMap.getCity() != null) {

            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();

            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();

            fatherAreaName = addressLinkedMap.getProvince().getText() + addressLinkedMap.getCity().getText();
        }
        select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

        select_county.setVisibility(View.VISIBLE);
        select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);

        if (status == STATUS_NEXT) {
            select_county.setText("请选择");
        }

        // Whatever the map held, cityUrl is then set to the current host's layer, which the county
        // tab uses when reopened.
        cityUrl = addressResInfo.getCurrentHost().getLayer();
        scroll_view.smoothScrollTo((int) select_county.getX(), (int) select_county.getY());

    }

    /**
     * 显示县一级，街道为待选择
     * @param status
     * @param addressResInfo
     * @param addressLinkedMap
     */

    private void showCounty(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // The map's getCountry() entry fills the county tab; the whole chain through county is
        // rebuilt only when that entry exists.
        if (addressLinkedMap.getCountry()!= null) {

            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();

            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();

            fatherAreaName = addressLinkedMap.getProvince().getText() + addressLinkedMap.getCity().getText() + addressLinkedMap.getCountry().getText();
        }
        select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

        select_street.setVisibility(View.VISIBLE);
        select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);

        if (status == STATUS_NEXT) {
            select_street.setText("请选择");
        }

        // Stored for a later tap on the street tab, which sends it to getAddress.
        countyUrl = addressResInfo.getCurrentHost().getLayer();
        scroll_view.smoothScrollTo((int) select_street.getX(), (int) select_street.getY());
    }

    /**
     * 显示街道一级，镇为待选择
     * @param status
     * @param addressResInfo
     * @param addressLinkedMap
     */
    private void showStreet(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {

        // The map's getTown() entry fills the street tab, so the deepest rebuild here reaches the
        // street level.
        if (addressLinkedMap.getTown() != null) {
            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();

            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();

            select_street.setVisibility(View.VISIBLE);
            select_street.setText(addressLinkedMap.getTown().getText());
            streetUrl = addressLinkedMap.getTown().getLayer();

            fatherAreaName = addressLinkedMap.getProvince().getText() + addressLinkedMap.getCity().getText() +
                    addressLinkedMap.getCountry().getText() + addressLinkedMap.getTown().getText();
        }
        select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

        select_towm.setVisibility(View.VISIBLE);
        select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);

        if (status == STATUS_NEXT) {
            select_towm.setText("请选择");
        }
        // The town-level layer is kept in towmUrl; a town tab tap sends streetUrl instead.
        towmUrl = addressResInfo.getCurrentHost().getLayer();
        scroll_view.smoothScrollTo((int) select_towm.getX(), (int) select_towm.getY());
    }

    /**
     * 显示镇一级
     * @param addressResInfo
     * @param addressLinkedMap
     */
    private void showTown(AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // Deepest level: the map's getStreet() entry fills the town tab, and the ancestor path
        // gains a fifth name.
        if (addressLinkedMap.getStreet() != null) {
            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();

            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();

            select_street.setVisibility(View.VISIBLE);
            select_street.setText(addressLinkedMap.getTown().getText());
            streetUrl = addressLinkedMap.getTown().getLayer();

            select_towm.setVisibility(View.VISIBLE);
            select_towm.setText(addressLinkedMap.getStreet().getText());

            fatherAreaName = addressLinkedMap.getProvince().getText() + addressLinkedMap.getCity().getText() +
                    addressLinkedMap.getCountry().getText() + addressLinkedMap.getTown().getText() + addressLinkedMap.getStreet().getText();
        }
        select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
        select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

        // No placeholder or scroll here, unlike the other showX methods; only the town tab gets
        // the select style.
        select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
    }

    /**
     * Linear search for the first row whose layer equals lastArea's; returns -1 when the list has
     * no rows or no match. With rows whose layers are A, B, C and lastArea's layer B, it returns
     * 1.
     */
    public int getIndex(List<AddressChildHost> list) {
        int index = -1;
        for (int i = 0; i <= list.size() - 1; i++) {
            // String.equals returns false for a null argument, so when lastArea's layer was never
            // set the result is -1.
            if(list.get(i).getLayer().equals(lastArea.getLayer())){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A tab tap reloads the siblings of that tab's level by requesting the children of the level
     * above, with STATUS_CURRENT, and records the tab's own layer in lastArea so that DealData can
     * mark it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.select_country:
                // Reuses the existing list object when there is one, so the adapter built on it
                // sees the new row after notifyDataSetChanged.
                if(addressChildHostslist!=null&&!addressChildHostslist.isEmpty()){
                    addressChildHostslist.clear();
                }else if(addressChildHostslist==null){
                    addressChildHostslist=new ArrayList<>();
                }
                select_country.setText("中国");
                AddressChildHost addressChildHost=new AddressChildHost();
                // The country level is built locally as a single row, with no request; the same
                // literal is what the province tab sends as its parent layer.
                addressChildHost.setLayer("bbbbbbbb");
                addressChildHost.setText("中国");
                addressChildHostslist.add(addressChildHost);

                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressGuideAdapter(GuideActivty.this, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.notifyDataSetChanged();
                }
                select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);

                select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                break;
            case R.id.select_province:
                // Lists every province under the country layer; the previously chosen province is
                // marked through lastArea.
                getAddress("bbbbbbbb",STATUS_CURRENT);
                //记录已选的省，用于定位选中项
                lastArea.setLayer(provinceUrl);

                select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

                select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
                select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

                break;
            case R.id.select_city:
                // Siblings of the chosen city come from its province's layer.
                getAddress(provinceUrl,STATUS_CURRENT);
                lastArea.setLayer(cityUrl);

                select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

                select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
                select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                break;
            case R.id.select_county:
                getAddress(cityUrl,STATUS_CURRENT);
                lastArea.setLayer(countyUrl);

                select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

                select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
                select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                break;
            case R.id.select_street:
                getAddress(countyUrl,STATUS_CURRENT);
                lastArea.setLayer(streetUrl);

                select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

                select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
                select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                break;
            case R.id.select_towm:
                // lastArea is not changed here, so the row marked in the list is whichever layer
                // the last tab tap or the default stored.
                getAddress(streetUrl,STATUS_CURRENT);

                select_country.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);

                select_province.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_city.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_county.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_street.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewWhite);
                select_towm.setTextAppearance(GuideActivty.this, R.style.selectAddressTextViewSelect);
                break;


        }
    }
}
