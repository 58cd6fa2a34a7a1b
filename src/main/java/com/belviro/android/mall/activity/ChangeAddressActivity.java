/*
 * Lets the user pick an administrative area in one of two modes, "mall" or "notMall", taken from
 * the fromType extra, and hands the choice back to the caller and to MyApplication. Areas form a
 * tree addressed by layer codes: "bbbbbbbb" is the root ("中国"), and each deeper level appends two
 * characters, so a parent is its child's code with the last two characters removed. getAddress
 * posts a layer to the area service, and DealData receives the reply with the status that was
 * sent. The picker popup shows one tab per level and a list of that level's children. Recently
 * chosen areas are kept in the local database per mode and shown as a history list that can be
 * reused or cleared.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.ChangeAddressHistoryAdapter;
import com.belviro.android.mall.adapter.SelectAddressListAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, MapLocationInterface {
    private RelativeLayout back;//返回键
    private TextView finish;//完成按键
    private LinearLayout reLocation;//重新获取当前位置
    private LinearLayout change_area;//更改地址
    private ListView location_Histroy;//定位的历史记录
    private ChangeAddressHistoryAdapter changeAddressHistoryAdapter;//更改地址定位历史记录适配器
    private View deleteFootview;//清空历史记录
    private Button delete_address_histroy;
    private PopupWindow selectPopupWindow;//地址选择
    private View locationPopupWindow;
    private TabLayout tab_showselect;//地址标题
    private ListView addressListView;//地址列表
    private LinearLayout close_select_address;//关闭弹窗
    private Button confirm_address;//确定地址
    private View popupWindow_view;
    private PopupWindow deleteAddressPopupWindow;//清空历史记录弹窗
    private Button cancle_delete, confirm_delete;
    private TextView tv_currentArea;//当前地址
    private DbManager dm;//数据库

    /**
     * Either "mall" or "notMall". Nearly every branch in this class tests it, and with any other
     * value most actions do nothing.
     */
    private String fromType;

    /**
     * Status codes are passed to getAddress and come back in DealData: STATUS_NEXT appends a tab
     * for the level just loaded, STATUS_CURRENT reloads a level and highlights the entry whose
     * layer matches lastArea, RELOCATION opens the picker at the layer it receives, and
     * FATHER_ADDRESS stores the parent of areaEntity as the non-mall area.
     */
    private final int STATUS_NEXT = 1;//状态标志next
    private final int STATUS_CURRENT = 2;//状态标志current
    private final int RELOCATION = 3;//重新地位置
    private static final int FATHER_ADDRESS = 4;//当前地址的父级地址

    private List<AddressChildHost> addressChildHostslist;//地址集合
    private TextView pop_title;//弹窗的title
    private TextView delete_message;//弹窗的消息
    /**
     * Set only when a mall reply has no children. It is copied into areaEntity on confirm.
     */
    private boolean isLast;//是否是最后一级
    /**
     * True when the current selection is a leaf, or in mall mode a history pick. It gates the
     * Finish button in mall mode, picks the new tab's label in DealData, and makes onTabSelected
     * reload when the last tab is picked.
     */
    private boolean isCurrentLast;//当前地址是否是最后一级

    /**
     * Every area request posts here with the wanted layer in the areaLayer body parameter.
     */
    private String addressUrl = MyApplication.AREA_HOST + "/virtualHost/areaHost";//请求的地址
    private AddressChildHost lastArea;//最后一级地址对象
    /**
     * Layer code that onTabSelected cuts down to reach the level of a tapped tab. It is set to the
     * clicked list item, or to the parent of a history pick.
     */
    private String lastLayer;//最后一级地址编码
    /**
     * Once set, a later tap on change_area opens the picker at this layer instead of the app's
     * stored area.
     */
    private AddressChildHost currenrFatherArea;//当前地址的父级地址
    private AddressChildHost currentArea;//接口传过来的当前地址
    private SelectAddressListAdapter selectAddressListAdapter;//地址适配器
    private List<ChangeAddresssEntity> addressChildHostList;
    private String fatherAreaName;//当前的父级地址名称
    private AreaEntity areaEntity;//当前定位的地址

    private List<ChangeAddresssEntity> changeAddresssEntityList;//定位的历史记录
    /**
     * Full path text, from nation down to street, for the chosen area. It is returned as
     * addressName and stored as the detail name.
     */
    private StringBuilder detailArea;
    private AreaEntity originalAreaEntity;//最原始的值


    /**
     * Reads fromType before building the views, because initViews and initListners branch on it.
     * initData then needs the database handle that initViews opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);

        getDataFromIntent();
        initViews();
        initListners();
        initData();
    }

    private void getDataFromIntent() {
        fromType = getIntent().getStringExtra("fromType");
    }


    /**
     * Besides finding the views, builds both popup content views once so every PopupWindow made
     * later reuses them. It also copies the app's stored area for this mode into areaEntity and
     * currentArea, so edits stay local until Finish.
     */
    private void initViews() {


        back = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);

        finish = (TextView) findViewById(R.id.adress_finish);

        tv_currentArea = (TextView) findViewById(R.id.area_number);
        if ("mall".equals(fromType) && MyApplication.instance.getMallAreaEntity() != null) {
            tv_currentArea.setText(MyApplication.instance.getMallAreaEntity().getName());
            originalAreaEntity = MyApplication.instance.getMallAreaEntity();
        }
        if ("notMall".equals(fromType) && MyApplication.instance.getAreaEntity() != null) {
            tv_currentArea.setText(MyApplication.instance.getAreaEntity().getName());
            originalAreaEntity = MyApplication.instance.getAreaEntity();
        }

        reLocation = (LinearLayout) findViewById(R.id.reLocation);

        change_area = (LinearLayout) findViewById(R.id.change_area);

        location_Histroy = (ListView) findViewById(R.id.location_Histroy);

        // History footer holding the clear button. It is hidden after a clear and shown again when
        // a new area is confirmed.
        deleteFootview = LayoutInflater.from(this).inflate(R.layout.delete_address_histroy, null);

        delete_address_histroy = (Button) deleteFootview.findViewById(R.id.delete_address_histroy);

        location_Histroy.addFooterView(deleteFootview);

        locationPopupWindow = getLayoutInflater().inflate(R.layout.pop_selecec_address, null, false);
        tab_showselect = (TabLayout) locationPopupWindow.findViewById(R.id.tab_showselect);
        tab_showselect.setOnTabSelectedListener(this);
        addressListView = (ListView) locationPopupWindow.findViewById(R.id.address_listview);

        close_select_address = (LinearLayout) locationPopupWindow.findViewById(R.id.close_select_address);

        confirm_address = (Button) locationPopupWindow.findViewById(R.id.confirm_address);

        currenrFatherArea = new AddressChildHost();

        currentArea = new AddressChildHost();
        lastArea = new AddressChildHost();

        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);

        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setText("清空历史记录");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确定清空历史记录吗？");

        // A new AreaEntity filled field by field, so changes to it do not touch the app's stored
        // entity until Finish stores it.
        areaEntity = new AreaEntity();
        if ("mall".equals(fromType)) {
            areaEntity.setLayer(MyApplication.instance.getMallAreaEntity().getLayer());
            areaEntity.setName(MyApplication.instance.getMallAreaEntity().getName());
            areaEntity.setDetailName(MyApplication.instance.getMallAreaEntity().getDetailName());

            currentArea.setLayer(MyApplication.instance.getMallAreaEntity().getLayer());

            currentArea.setText(MyApplication.instance.getMallAreaEntity().getName());
        } else if ("notMall".equals(fromType)) {
            areaEntity.setLayer(MyApplication.instance.getAreaEntity().getLayer());
            areaEntity.setName(MyApplication.instance.getAreaEntity().getName());
            areaEntity.setDetailName(MyApplication.instance.getAreaEntity().getDetailName());

            currentArea.setLayer(MyApplication.instance.getAreaEntity().getLayer());

            currentArea.setText(MyApplication.instance.getAreaEntity().getName());
        }
        dm = Dbutils.getInstance().getDM();
        detailArea = new StringBuilder();
    }

    /**
     * In mall mode the confirm button starts disabled and half transparent. DealData enables it
     * only when a reply has no children, so a mall user can confirm only a leaf area.
     */
    private void initListners() {
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        reLocation.setOnClickListener(this);
        change_area.setOnClickListener(this);
        confirm_address.setOnClickListener(this);
        if ("mall".equals(fromType)) {
            confirm_address.setClickable(false);
            confirm_address.setAlpha(0.5f);
        } else if ("notMall".equals(fromType)) {
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1f);
        }

        close_select_address.setOnClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two paths. If the last reply had no children, the clicked row is taken from the
                // adapter's list as a final selection and no request follows. Otherwise the row
                // becomes currentArea and lastLayer, the tab strip is cut back and relabeled, and
                // the children are requested.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The empty list comes from a reply with no children, so the entry tapped here
                    // is a leaf and there is no further level to request.
                    if (addressChildHostslist != null && addressChildHostslist.isEmpty()) {
                        isCurrentLast = true;
                        List<AddressChildHost> list = selectAddressListAdapter.getList();
                        AddressChildHost addressChildHost = list.get(position);
                        String layer = addressChildHost.getLayer();
                        String text = addressChildHost.getText();
                        currentArea.setLayer(layer);
                        currentArea.setText(text);
                        addressListView.setSelection(position);
                        selectAddressListAdapter.setSelectItem(position);
                        selectAddressListAdapter.notifyDataSetChanged();
                        Toast.makeText(ChangeAddressActivity.this, "没有下一级了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isCurrentLast = false;
                    selectAddressListAdapter.setSelectItem(position);
                    selectAddressListAdapter.notifyDataSetChanged();
                    currentArea = addressChildHostslist.get(position);
                    //把选中的赋值给当前的地址
                    lastLayer = addressChildHostslist.get(position).getLayer();
                    // If the last tab is selected, its placeholder label is replaced by the picked
                    // name. Otherwise the user went back to an earlier level, so every tab after
                    // the selected one is removed and the selected tab is relabeled.
                    TabLayout.Tab tabAt = tab_showselect.getTabAt(tab_showselect.getTabCount() - 1);
                    if (tabAt != null) {
                        if (tab_showselect.getSelectedTabPosition() == tab_showselect.getTabCount() - 1) {
                            tabAt.setText(addressChildHostslist.get(position).getText());
                            tabAt.select();
                        } else {
                            // Example: tabs [中国, province, city, 请选择] with tab 1 selected. Tabs 3
                            // and 2 are removed, leaving tab 1 last, and it gets the new province
                            // name.
                            while (tab_showselect.getSelectedTabPosition() < tab_showselect.getTabCount() - 1) {
                                tab_showselect.removeTabAt(tab_showselect.getTabCount() - 1);
                            }
                            TabLayout.Tab tabAt2 = tab_showselect.getTabAt(tab_showselect.getSelectedTabPosition());
                            if (tabAt2 != null) {
                                tabAt2.setText(addressChildHostslist.get(position).getText());
                            }
                        }

                    }

                    // 非商城模式下16位编码的地址不再请求下一级
                    if ("notMall".equals(fromType) && 16 == addressChildHostslist.get(position).getLayer().length()) {
                    } else {
                        // Status 1 is STATUS_NEXT. Its reply appends a new tab and replaces the
                        // list with the children of the picked area.
                        getAddress(addressChildHostslist.get(position).getLayer(), 1);
                    }
                }
            }
        });

        location_Histroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position size(), so a tap on it is ignored here.
                if (position >= changeAddresssEntityList.size()) {
                    return;
                }
                // Reuses a history entry: moves it to the front, updates its date, loads it into
                // areaEntity and currentArea, and points currenrFatherArea and lastLayer at its
                // parent. The next picker then opens on the parent's children.
                ChangeAddresssEntity changeAddresssEntity = changeAddresssEntityList.get(position);
                //记录当前地址
                tv_currentArea.setText(changeAddresssEntity.getText());
                changeAddresssEntityList.remove(changeAddresssEntity);
                changeAddresssEntityList.add(0, changeAddresssEntity);
                if (changeAddressHistoryAdapter != null) {
                    changeAddressHistoryAdapter.notifyDataSetChanged();
                }

                //更新设置的时间
                WhereBuilder b = WhereBuilder.b("layer", "=", changeAddresssEntity.getLayer());
                KeyValue kv = new KeyValue("date", new Date());
                try {
                    dm.update(ChangeAddresssEntity.class, b, kv);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                detailArea.setLength(0);
                detailArea.append(changeAddresssEntity.getDetailFatherName());
                String layer = changeAddresssEntity.getLayer();

                areaEntity.setLayer(layer);
                areaEntity.setName(changeAddresssEntity.getText());
                areaEntity.setDetailName(changeAddresssEntity.getDetailFatherName());
                currentArea = new AddressChildHost();
                currentArea.setLayer(layer);
                currentArea.setText(changeAddresssEntity.getText());
                // Example: a 12-character layer gives a 10-character parent. The root has no
                // parent, so lastLayer stays at the root itself.
                if (!("bbbbbbbb".equals(layer))) {
                    String father = layer.substring(0, layer.length() - 2);
                    currenrFatherArea.setLayer(father);

                    lastLayer = father;

                } else {
                    lastLayer = layer;

                }

                // Drops a popup that was built earlier but is not showing, so the next change_area
                // tap builds a fresh one starting at the new parent.
                if (selectPopupWindow != null && !selectPopupWindow.isShowing()) {
                    selectPopupWindow = null;
                }
                // Mall history entries are saved with isLast true, so a mall pick is treated as a
                // finished leaf that Finish accepts.
                if ("mall".equals(fromType)) {
                    isCurrentLast = true;
                } else if ("notMall".equals(fromType)) {
                    isCurrentLast = false;
                }
            }
        });
        delete_address_histroy.setOnClickListener(this);
    }


    /**
     * Loads this mode's history, newest first (orderBy with true sorts descending). With no rows
     * the adapter stays null until confirm_address creates one.
     */
    private void initData() {
        try {
            changeAddresssEntityList = dm.selector(ChangeAddresssEntity.class).where("type", "=", fromType).orderBy("date", true).findAll();


            if (changeAddresssEntityList != null && !changeAddresssEntityList.isEmpty()) {

                changeAddressHistoryAdapter = new ChangeAddressHistoryAdapter(this, changeAddresssEntityList);
                location_Histroy.setAdapter(changeAddressHistoryAdapter);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.rl_top:
                finish();
                break;
            case R.id.reLocation:
                // The result arrives in onLocationSuccess or onLocationError.
                MapUtils.getInstance().onCurrentLocationOnce(this, this);
                break;
            case R.id.adress_finish:
                // In mall mode Finish is refused until a leaf is selected. The chosen area is then
                // stored as the mall area, and its parent is requested so the FATHER_ADDRESS reply
                // can store that parent as the non-mall area.
                if ("mall".equals(fromType)) {
                    areaEntity.setIsLast(true);
                    if (areaEntity != null && areaEntity.getName() != null) {
                        if (!isCurrentLast) {
                            Toast.makeText(this, "请选择村/社区", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MyApplication.instance.setMallAreaEntity(areaEntity);
                        // The parent of this area is stored as the non-mall area when the
                        // FATHER_ADDRESS reply arrives.
                        getAddress(areaEntity.getLayer(), FATHER_ADDRESS);

                    }
                } else if ("notMall".equals(fromType)) {
                    areaEntity.setIsLast(false);
                    if (areaEntity != null && areaEntity.getName() != null) {
                        MyApplication.instance.setAreaEntity(areaEntity);
                    }
                }
                // Both modes return the path text and the layer of currentArea to the caller. The
                // activity closes right away and does not wait for the FATHER_ADDRESS reply.
                Intent intent = new Intent();
                intent.putExtra("addressName", detailArea.toString());
                intent.putExtra("addressUrl", currentArea.getLayer());
                this.setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.change_area:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The first open clears the tabs and shows the popup, then loads children
                    // starting from the first layer found in this order: the stored parent, the
                    // app's mall area, the app's non-mall area. Later opens just show the existing
                    // popup again.
                    if (selectPopupWindow == null) {
                        tab_showselect.removeAllTabs();

                        showAddressPop(false);

                        //判断当前地位有误父级地址
                        if (currenrFatherArea.getLayer() != null) {
                            getAddress(currenrFatherArea.getLayer(), STATUS_NEXT);
                            lastArea.setLayer(currenrFatherArea.getLayer());
                            return;
                        }
                        if ("mall".equals(fromType) && MyApplication.instance.getMallAreaEntity().getLayer() != null) {
                            AreaEntity mallAreaEntity = MyApplication.instance.getMallAreaEntity();
                            String layer = mallAreaEntity.getLayer();

                            // Opening at the parent makes the area's own level the list shown.
                            // isCurrentLast is set true so the STATUS_NEXT reply labels the new
                            // tab with areaEntity's name instead of the placeholder.
                            if (!("bbbbbbbb".equals(layer))) {
                                layer = layer.substring(0, layer.length() - 2);
                                isCurrentLast = true;
                            } else {
                                isCurrentLast = false;
                            }

                            lastLayer = layer;
                            getAddress(layer, STATUS_NEXT);
                            // lastArea is the entry getIndex looks for when a STATUS_CURRENT reply
                            // needs an item highlighted.
                            lastArea.setLayer(layer);
                            return;
                        }
                        if ("notMall".equals(fromType) && MyApplication.instance.getAreaEntity().getLayer() != null) {
                            AreaEntity areaEntity = MyApplication.instance.getAreaEntity();
                            String layer = areaEntity.getLayer();
                            if (!("bbbbbbbb".equals(layer))) {
                                layer = layer.substring(0, layer.length() - 2);
                            }

                            lastLayer = layer;

                            getAddress(layer, STATUS_NEXT);
                            lastArea.setLayer(layer);
                        }


                    } else {
                        selectPopupWindow.showAtLocation(change_area, Gravity.BOTTOM, 0, 0);
                        backgroundAlpha((float) 0.6);
                    }


                }


                break;
            case R.id.delete_address_histroy:
                // Confirmation popup 260dp wide. The background is dimmed while it shows and
                // restored by the dismiss listener.
                deleteAddressPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(this, 260f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                deleteAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                deleteAddressPopupWindow.showAtLocation(location_Histroy, Gravity.CENTER, 0, 0);


                deleteAddressPopupWindow.setFocusable(true);
                deleteAddressPopupWindow.setOutsideTouchable(true);
                backgroundAlpha((float) 0.6);

                //添加pop窗口关闭事件，关闭时恢复背景透明度
                deleteAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.close_select_address:
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }

                break;
            // Makes currentArea the chosen area: shows it, copies it into areaEntity, and puts it
            // at the front of the history list. It also saves it as a history row and as the
            // single manual location record. MyApplication is only updated later, by Finish.
            case R.id.confirm_address:

                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                tv_currentArea.setText(currentArea.getText());
                areaEntity.setLayer(currentArea.getLayer());
                areaEntity.setName(currentArea.getText());
                areaEntity.setDetailName(detailArea.toString());
                areaEntity.setIsLast(isLast);
                //修改DB
                try {
                    ChangeAddresssEntity changeAddresssEntity = new ChangeAddresssEntity();
                    changeAddresssEntity.setLayer(currentArea.getLayer());
                    changeAddresssEntity.setText(currentArea.getText());
                    changeAddresssEntity.setDetailFatherName(detailArea.toString());
                    changeAddresssEntity.setDate(new Date());
                    if ("mall".equals(fromType)) {
                        changeAddresssEntity.setIsLast(true);
                        changeAddresssEntity.setType("mall");
                    } else if ("notMall".equals(fromType)) {
                        changeAddresssEntity.setIsLast(false);
                        changeAddresssEntity.setType("notMall");

                    }
                    if (changeAddresssEntityList == null) {
                        changeAddresssEntityList = new ArrayList<>();
                    }
                    // Removal relies on ChangeAddresssEntity's equals, so an equal entry moves to
                    // the front instead of appearing twice.
                    if (changeAddresssEntityList.contains(changeAddresssEntity)) {
                        changeAddresssEntityList.remove(changeAddresssEntity);
                    }
                    changeAddresssEntityList.add(0, changeAddresssEntity);

                    if (changeAddressHistoryAdapter == null) {
                        changeAddressHistoryAdapter = new ChangeAddressHistoryAdapter(this, changeAddresssEntityList);
                        location_Histroy.setAdapter(changeAddressHistoryAdapter);

                    } else {
                        changeAddressHistoryAdapter.notifyDataSetChanged();
                    }
                    if (deleteFootview.getVisibility() == View.GONE) {
                        deleteFootview.setVisibility(View.VISIBLE);
                    }
                    dm.saveOrUpdate(changeAddresssEntity);

                    // Only the first CurrentLocationAreaEntity row is read and overwritten. A new
                    // one is created when the table is empty.
                    CurrentLocationAreaEntity locationAreaEntity = dm.selector(CurrentLocationAreaEntity.class).findFirst();
                    if (locationAreaEntity == null) {
                        locationAreaEntity = new CurrentLocationAreaEntity();
                    }
                    locationAreaEntity.setCurrentLayer(currentArea.getLayer());
                    locationAreaEntity.setCurrentName(currentArea.getText());
                    locationAreaEntity.setDate(new Date());
                    locationAreaEntity.setType(EnumLocationStatus.MANUALMANUAL.name());
                    dm.saveOrUpdate(locationAreaEntity);

                } catch (DbException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.cancle_delete:
                if (deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()) {
                    deleteAddressPopupWindow.dismiss();
                }

                break;
            // Clears the on-screen list only when it has entries, but always deletes every
            // ChangeAddresssEntity row. That includes rows of the other mode, not only the current
            // fromType.
            case R.id.confirm_delete:
                if (changeAddresssEntityList != null && !changeAddresssEntityList.isEmpty()) {
                    changeAddresssEntityList.clear();
                    if (changeAddressHistoryAdapter != null) {
                        changeAddressHistoryAdapter.notifyDataSetChanged();
                    }
                    deleteFootview.setVisibility(View.GONE);
                }
                try {
                    dm.delete(ChangeAddresssEntity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()) {
                    deleteAddressPopupWindow.dismiss();
                }
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Builds a new popup around the shared picker view, full width (-1 is MATCH_PARENT) and
     * wrap-content height (-2). It dims the background to 0.2 and restores full opacity on
     * dismiss. b controls outside-touch dismissal, and every call here passes false.
     */
    private void showAddressPop(boolean b) {
        selectPopupWindow = new PopupWindow(locationPopupWindow, -1, -2, true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());


        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(b);

        selectPopupWindow.showAtLocation(change_area, Gravity.BOTTOM, 0, 0);
        backgroundAlpha((float) 0.2);


        //添加pop窗口关闭事件，关闭时恢复背景透明度
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which dims everything behind a popup. 1f
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Posts the layer to addressUrl with an 8-second connect timeout and up to 5 retries.
     * PostEntity carries this activity, the status and the AddressEntity reply type, so the parsed
     * reply comes back through DealData with the same status.
     */
    private void getAddress(String layer, int status) {
        RequestParams requestParams = new RequestParams(addressUrl);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("areaLayer", layer);

        //设置网络请求连接超时
        requestParams.setConnectTimeout(8000);
        //请求超时自动重试
        requestParams.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, AddressEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    /**
     * RELOCATION and FATHER_ADDRESS replies are handled first and return. All other statuses are
     * area lists: they build the tab strip if it is empty, handle the no-children case by mode,
     * append a tab for STATUS_NEXT, and then load or refresh the list adapter.
     */
    @Override
    protected void DealData(Object t, int status) {

        if (status == RELOCATION) {
            // Here t is the located AreaEntity from onLocationSuccess, not a server reply. Its
            // children are loaded into a newly shown picker.
            AreaEntity loArea = (AreaEntity) t;
            String loUrl = loArea.getLayer();
            showAddressPop(false);
            getAddress(loUrl, STATUS_NEXT);
            isCurrentLast = false;

            return;
        }

        if (status == FATHER_ADDRESS) {
            AddressEntity addressEntity = (AddressEntity) t;
            // States -1 and 1 are treated as failures and shown with ToastTools. Any other state
            // is taken as success.
            if (-1 != addressEntity.getState() && 1 != addressEntity.getState()) {
                AddressResInfo addressResInfo = addressEntity.getResInfo();
                AddressLinkedMap addressLinkedMap = addressResInfo.getNavMap();
                // Checks run from nation down to town, so the deepest level present wins. Street
                // is not checked.
                if (addressLinkedMap.getNation() != null) {
                    fatherAreaName = addressLinkedMap.getNation().getText();
                }
                if (addressLinkedMap.getProvince() != null) {
                    fatherAreaName = addressLinkedMap.getProvince().getText();
                }
                if (addressLinkedMap.getCity() != null) {
                    fatherAreaName = addressLinkedMap.getCity().getText();
                }
                if (addressLinkedMap.getCountry() != null) {
                    fatherAreaName = addressLinkedMap.getCountry().getText();
                }
                if (addressLinkedMap.getTown() != null) {
                    fatherAreaName = addressLinkedMap.getTown().getText();
                }
                String temperLayer = areaEntity.getLayer();
                AreaEntity fatherEntity = new AreaEntity();
                // The parent layer is the mall area's layer minus its last two characters.
                fatherEntity.setLayer(temperLayer.substring(0, temperLayer.length() - 2));
                fatherEntity.setName(fatherAreaName);
                fatherEntity.setDetailName(areaEntity.getDetailName());
                MyApplication.instance.setAreaEntity(fatherEntity);
            } else {
                ToastTools.show(this);
            }
            return;
        }


        isLast = false;

        AddressEntity addressEntity = (AddressEntity) t;
        AddressResInfo addressResInfo = addressEntity.getResInfo();
        AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
        addressChildHostslist = addressResInfo.getChildHots();
        AddressLinkedMap addressLinkedMap = addressResInfo.getNavMap();

        // An empty strip means a newly opened picker. One tab is added per navigation level,
        // nation to street, and each select() goes through onTabSelected, which leaves the deepest
        // level selected.
        if (tab_showselect.getTabCount() == 0) {
            TabLayout.Tab nationTab;
            TabLayout.Tab provinceTab;
            TabLayout.Tab cityTab;
            TabLayout.Tab countyrTab;
            TabLayout.Tab townTab;
            TabLayout.Tab streetTab;

            if (addressLinkedMap.getNation() != null) {
                nationTab = getTab(addressLinkedMap.getNation().getText());
                nationTab.select();
            }
            if (addressLinkedMap.getProvince() != null) {
                provinceTab = getTab(addressLinkedMap.getProvince().getText());
                provinceTab.select();
            }
            if (addressLinkedMap.getCity() != null) {
                cityTab = getTab(addressLinkedMap.getCity().getText());
                cityTab.select();
            }
            if (addressLinkedMap.getCountry() != null) {
                countyrTab = getTab(addressLinkedMap.getCountry().getText());
                countyrTab.select();
            }
            if (addressLinkedMap.getTown() != null) {
                townTab = getTab(addressLinkedMap.getTown().getText());
                townTab.select();
            }
            if (addressLinkedMap.getStreet() != null) {
                streetTab = getTab(addressLinkedMap.getStreet().getText());
                streetTab.select();
            }

        }

        // In mall mode a reply with no children marks a leaf. The previous list is kept on screen,
        // the confirm button is enabled, the path text is built, and the method returns before any
        // tab or list change.
        if ("mall".equals(fromType)) {
            //列表集合为空表示没有下级了,但是有下级的时候也要设置当前地址
            if (addressChildHostslist.isEmpty()) {
                isLast = true;

                isCurrentLast = true;
                if (selectAddressListAdapter != null && selectAddressListAdapter.getList() != null && !selectAddressListAdapter.getList().isEmpty()) {
                    addressChildHostslist = selectAddressListAdapter.getList();
                }

                if ("mall".equals(fromType)) {
                    confirm_address.setClickable(true);
                    confirm_address.setAlpha(1f);
                    buildDetailArea(addressLinkedMap);
                }

                return;
            }
            // For a reply with children, the current host is remembered as the parent to reopen
            // the picker at.
            currenrFatherArea.setLayer(addressChildHost.getLayer());
            currenrFatherArea.setText(addressChildHost.getText());
        } else {
            // In notMall mode the path text is built only for the reply about the area just
            // chosen. A reply with no children leaves the previous list in place.
            if (addressChildHost.getLayer().equals(currentArea.getLayer())) {
                buildDetailArea(addressLinkedMap);
            }
            if (addressChildHostslist.isEmpty()) {
                if (selectAddressListAdapter != null && selectAddressListAdapter.getList() != null && !selectAddressListAdapter.getList().isEmpty()) {
                    addressChildHostslist = selectAddressListAdapter.getList();
                }
                return;
            }
        }


        // The new tab is labeled with areaEntity's name when the selection is final, and with the
        // placeholder "请选择" otherwise.
        if (status == STATUS_NEXT) {
            if (isCurrentLast) {
                TabLayout.Tab selectTab = getTab(areaEntity.getName());
                selectTab.select();
            } else {
                TabLayout.Tab selectTab = getTab("请选择");
                selectTab.select();
            }
        }

        if (selectAddressListAdapter == null) {
            selectAddressListAdapter = new SelectAddressListAdapter(this, addressChildHostslist);
            addressListView.setAdapter(selectAddressListAdapter);
        } else {
            // Only a STATUS_CURRENT reply highlights an entry, the one matching lastArea;
            // otherwise -1 clears the highlight. The list scrolls to the top first, then to the
            // highlighted row if there is one.
            selectAddressListAdapter.setList(addressChildHostslist);
            int index = -1;
            if (status == STATUS_CURRENT) {
                index = getIndex(addressChildHostslist);
            }
            selectAddressListAdapter.setSelectItem(index);
            selectAddressListAdapter.notifyDataSetChanged();
            addressListView.setSelection(0);
            if (index != -1) {
                addressListView.setSelection(index);
            }
        }


    }

    /**
     * Joins the names of every level present, nation to street, with no separator, into
     * detailArea. Any earlier text is discarded first.
     */
    private void buildDetailArea(AddressLinkedMap map) {
        detailArea.setLength(0);
        if (map.getNation() != null) {
            detailArea.append(map.getNation().getText());
        }
        if (map.getProvince() != null) {
            detailArea.append(map.getProvince().getText());
        }
        if (map.getCity() != null) {
            detailArea.append(map.getCity().getText());
        }
        if (map.getCountry() != null) {
            detailArea.append(map.getCountry().getText());
        }
        if (map.getTown() != null) {
            detailArea.append(map.getTown().getText());
        }
        if (map.getStreet() != null) {
            detailArea.append(map.getStreet().getText());
        }
    }

    @NonNull
    private TabLayout.Tab getTab(String text) {
        TabLayout.Tab selectTab = tab_showselect.newTab();
        selectTab.setText(text);
        tab_showselect.addTab(selectTab);
        return selectTab;
    }

    /**
     * Linear search for the entry whose layer equals lastArea's layer. Returns -1 when there is no
     * match or the list is empty.
     */
    public int getIndex(List<AddressChildHost> list) {
        for (int i = 0; i <= list.size() - 1; i++) {
            if ((list.get(i).getLayer().equals(lastArea.getLayer()))) {
                return i;
            }
        }
        return -1;
    }

    //以下是tabLayout的监听
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // tabCount holds the index of the last tab. Picking the last tab of a final selection
        // reloads its level. Picking an earlier tab, other than tab 0, reloads that tab's parent
        // level and highlights the tab's own area. Tab 0, or no lastLayer yet, shows only the root
        // entry.
        int selectedTabPosition = tab.getPosition();
        int tabCount = tab_showselect.getTabCount() - 1;
        if (selectedTabPosition == tabCount && isCurrentLast) {
            //当前选中的地址，注意只是当他最后一级的时候要这么操作
            getAddress(lastLayer, STATUS_CURRENT);
            // Going back to the root tab clears the final-selection flag. Any other tab keeps it
            // set.
            isCurrentLast = !("中国".equals(tab.getText()));
        } else if (tabCount - selectedTabPosition > 0) {

            if ((lastLayer != null) && (selectedTabPosition != 0)) {

                TabLayout.Tab tabAt = tab_showselect.getTabAt(tabCount);
                String fatherLayer;
                String layer;
                // Both modes use the same arithmetic. With a placeholder last tab, tabs [中国,
                // province, city, 请选择] (tabCount 3), tab 1 selected and a 12-character lastLayer,
                // the 8-character root is requested and the 10-character province is highlighted.
                if ("mall".equals(fromType)) {
                    if (tabAt != null && tabAt.getText() != null) {
                        if ("请选择".equals(tabAt.getText().toString())) {

                            fatherLayer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition) * 2);
                            getAddress(fatherLayer, STATUS_CURRENT);

                            layer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition - 1) * 2);
                            lastArea.setLayer(layer);

                        } else {
                            // Without a placeholder, one more level is cut. With tabCount 2, tab 1
                            // selected and a 12-character lastLayer, the father is 12 - 2*2 = 8
                            // characters and the highlighted layer is 10.
                            fatherLayer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition + 1) * 2);
                            getAddress(fatherLayer, STATUS_CURRENT);

                            layer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition) * 2);
                            lastArea.setLayer(layer);

                        }
                    }
                } else if ("notMall".equals(fromType)) {
                    if (tabAt != null && tabAt.getText() != null) {
                        if ("请选择".equals(tabAt.getText().toString())) {
                            fatherLayer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition) * 2);
                            getAddress(fatherLayer, STATUS_CURRENT);

                            layer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition - 1) * 2);
                            lastArea.setLayer(layer);

                        } else {
                            fatherLayer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition + 1) * 2);
                            getAddress(fatherLayer, STATUS_CURRENT);

                            layer = lastLayer.substring(0, lastLayer.length() - (tabCount - selectedTabPosition) * 2);
                            lastArea.setLayer(layer);

                        }
                    }
                }

            } else {
                // Refills addressChildHostslist in place with the single root entry, then either
                // builds a new adapter on it or only notifies the existing one.
                if (addressChildHostslist == null) {
                    addressChildHostslist = new ArrayList<>();
                } else {
                    addressChildHostslist.clear();
                }
                AddressChildHost addressChildHost = new AddressChildHost();
                addressChildHost.setLayer("bbbbbbbb");
                addressChildHost.setText("中国");
                addressChildHostslist.add(addressChildHost);

                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(this, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.notifyDataSetChanged();
                }

            }


        }
    }

    @Override
    public void onLocationSuccess(AreaEntity entity) {
        // Routes the located area through DealData, whose RELOCATION branch opens the picker at
        // that layer.
        DealData(entity, RELOCATION);
    }

    @Override
    public void onLocationError(String locationError) {
        ToastTools.show(this, locationError);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // This callback and onTabReselected only log. A select() on an already selected tab, as in
        // the list click handler, therefore starts no request.
        Log.e("", "");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.e("", "");
    }

}
