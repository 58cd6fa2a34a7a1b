/*
 * Shows the shopping cart screen: it fetches the cart from the mall server, flattens the response
 * into one list of store rows, product rows and a tips header, and keeps the selection, the total
 * price and the select-all icon in step with that list. All network replies come back through
 * onReceiveMsg, which branches on the request code given to each PostEntity. Delete and
 * clear-invalid replies only trigger a fresh getNormalData, so the server stays the source of
 * truth. The list instance is shared with ShopsCarAdapter, and the isEdit flag switches the bottom
 * bar between checkout and delete.
 */
package com.belviro.android.mall.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.Arith;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.adapter.ShopsCarAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.entity.shopCar.NewShopCar;
import com.belviro.android.mall.entity.shopCar.NewShopCarProduct;
import com.belviro.android.mall.entity.shopCar.NewShopCarStore;
import com.belviro.android.mall.entity.shopCar.NewShopCarTop;
import com.belviro.android.mall.entity.shopCar.ShopCarAreaTipsEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarProductEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarStoreEntity;
import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShopCarFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Request codes handed to PostEntity and returned as the status argument of onReceiveMsg,
     * which branches on them, so each value must stay distinct.
     */
    private static final int CHECKOUT = 0;
    private static final int STOREDATE = 1;
    private static final int DELETE = 2;
    private static final int CLEAR_INVALID = 3;
    private XListView mGet;
    private TextView mLocation;
    private ImageView mSearch;
    private ProgressBar mBar;
    private LinearLayout mNoData;
    /**
     * Mirrors the select-all icon; setSelectAll recomputes it from the rows and the select-all
     * click flips it.
     */
    private boolean isSelectAll = false;
    private ImageView mAllIcon;
    private Button btDelete;//删除按钮
    private Button btCheckOut;//去结算
    private RelativeLayout mBottom, rlFootContent;
    private TextView totalmoney, totalmoneyTips, tvClear;
    private RelativeLayout rlAllIcon;
    /**
     * While true, the row builders take product selection from the adapter's editSeleteList
     * instead of the server flag, and the bottom bar shows delete instead of checkout.
     */
    private boolean isEdit = false;//是否处于编辑模式
    /**
     * The same instance is passed to ShopsCarAdapter, so responses clear and refill it in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    public List<ShopCarFatherEntity> shopCarAllList;
    public ShopsCarAdapter shopsCarAdapter;
    private View view, pupView, footView;
    private PopupWindow popupWindow;
    private Button submit, cancel;
    /**
     * Static reference to the latest fragment, reassigned on every initViews call.
     */
    public static ShopCarFragment instance;
    /**
     * Set by checkOut and forwarded to CommitOrderActivity when the CHECKOUT reply succeeds.
     */
    private String shopCarIds;//要结算的购物车id
    private String storeIds;//要结算的店铺id
    /**
     * Becomes true once initViews has built the views.
     */
    public boolean isInit = false;
    /**
     * Static counter for tips header ids; it only ever increments, so each header built gets a new
     * id across refreshes and fragment instances.
     */
    private static int unReachableId = 0;



    @Override
    public View initViews() {
        // Assigned before the early return so a reused view still updates the static reference.
        instance = this;
        // A second call returns the cached view, keeping its listeners, footer and adapter instead
        // of inflating everything again.
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.fragment_shop_car, null);
        mGet = (XListView) view.findViewById(R.id.list_get);
        mGet.setXListViewListener(this);
        // Pull-up loading is off because the whole cart arrives in one request; onLoadMore is
        // empty.
        mGet.setPullLoadEnable(false);
        totalmoney = (TextView) view.findViewById(R.id.id_totalmoney);
        totalmoneyTips = (TextView) view.findViewById(R.id.tv_total_money_tips);
        // Looked up in the hosting activity's layout, not this fragment's, and hidden further
        // down.
        mSearch = (ImageView) getActivity().findViewById(R.id.top_iv_right2);
        mBottom = (RelativeLayout) view.findViewById(com.yalantis.ucrop.R.id.bottom);
        mBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        mNoData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        mAllIcon = (ImageView) view.findViewById(R.id.all_select_icon);
        rlAllIcon = (RelativeLayout) view.findViewById(R.id.rl_all_selector);
        mLocation = (TextView) view.findViewById(R.id.tv_go_shop);
        btCheckOut = (Button) view.findViewById(R.id.check_out);
        btDelete = (Button) view.findViewById(R.id.id_delete_button);
        // The delete popup content is inflated once and reused; showDeltepopWindow stores the
        // pending ids on it as a tag.
        pupView = View.inflate(mActivity, R.layout.mall_shop_car_delete_popu_layout, null);
        submit = (Button) pupView.findViewById(R.id.submit);
        cancel = (Button) pupView.findViewById(me.lxz.photopicker.R.id.cancel);
        // The footer holds the clear-invalid action; inflating with mGet as parent but without
        // attaching gives it list layout params before addFooterView.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.shopcar_foot, mGet, false);
        rlFootContent = (RelativeLayout) footView.findViewById(R.id.rl_content);
        tvClear = (TextView) footView.findViewById(R.id.tv_clear);


        btDelete.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        rlAllIcon.setOnClickListener(this);
        btCheckOut.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        tvClear.setOnClickListener(this);

        // Created here so it exists before any reply arrives, because onReceiveMsg clears it
        // without a null check.
        shopCarAllList = new ArrayList<>();
        mSearch.setVisibility(View.GONE);
        isInit = true;
        // The footer is added before the first STOREDATE reply sets an adapter.
        mGet.addFooterView(footView);
        return view;
    }
    /**
     * Switches to delete mode: the adapter shows its edit controls, totals and checkout are
     * hidden, and setSelectAll is re-run because in edit mode inactive products also count.
     */
    public void edit() {
        isEdit = true;
        if (shopsCarAdapter != null) {
            shopsCarAdapter.showEdit();
        }
        totalmoney.setVisibility(View.GONE);
        totalmoneyTips.setVisibility(View.GONE);
        btCheckOut.setVisibility(View.GONE);
        btDelete.setVisibility(View.VISIBLE);
        setSelectAll();
    }

    /**
     * Leaves delete mode; the totalmoney check skips view updates when initViews has not run yet,
     * and isNet true reloads the cart so server selection flags replace the edit-mode selection.
     */
    public void editFinish(boolean isNet) {
        isEdit = false;
        if (totalmoney != null) {
            totalmoney.setVisibility(View.VISIBLE);
            totalmoneyTips.setVisibility(View.VISIBLE);
            btCheckOut.setVisibility(View.VISIBLE);
            btDelete.setVisibility(View.GONE);
        }
        if (shopsCarAdapter != null) {
            shopsCarAdapter.editFinish();
            shopsCarAdapter.notifyDataSetChanged();
        }
        if (isNet) {
            getNormalData();
        }
    }

    /**
     * Shows the raw value, so 12.5 becomes "¥12.5", unlike setTotalPrice, which formats through
     * NumFormatUtils.
     */
    public void setTotalMoney(Double totalMoney) {
        totalmoney.setText("¥" + totalMoney);
    }

    public void getNormalData() {
        // When offline no request is sent, so onRefresh stops the pull-to-refresh state itself.
        if (CheckNetwork.isNetworkAvailable(mActivity)) {
            RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/showCart21");
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            // The cart is requested for the layer of the current area held by MyApplication.
            params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());

            // The reply is parsed as NewShopCarTop and reaches onReceiveMsg with STOREDATE.
            PostEntity postEntity = new PostEntity(this, STOREDATE, NewShopCarTop.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }


    public void refresh() {
        getNormalData();
    }

    //计价接口
    public void checkOut(String[] idArray) {
        // idArray is expected in the shape getSelectProIds returns: [cart ids, store ids], each
        // comma-terminated, for example "7,9," and "3,".
        shopCarIds = idArray[0];
        storeIds = idArray[1];
        // An empty id string only shows a toast and sends nothing; onClick already checks the same
        // case.
        if (shopCarIds.isEmpty()) {
            Toast.makeText(mActivity, "没有选中任何商品", Toast.LENGTH_SHORT).show();
        } else {
            String url = MyApplication.MALL_HOST + "/orders/confirmOrders20";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("storeIds", storeIds);
            requestParams.addBodyParameter("buyCartIds", shopCarIds);
            // The reply reaches the CHECKOUT branch of onReceiveMsg, which uses the ids stored
            // just above.
            PostEntity postEntity = new PostEntity(this, CHECKOUT, ConfirmOrderEntity.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }


    /**
     * shopCarIds is the comma-terminated list taken from the popup tag; the DELETE reply only
     * reloads the cart.
     */
    public void delete(String shopCarIds) {
        String url = MyApplication.MALL_HOST + "/buyCart/deleteCarts";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("ids", shopCarIds);
        requestParams.addBodyParameter("token","3");
        PostEntity postEntity = new PostEntity(this, DELETE, MallBaseData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Reloads on every resume, so changes made on other screens show up when the cart becomes
     * visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNormalData();

    }


    /**
     * Returns true at the first product whose status is not ACTIVE; store and tips rows are
     * skipped, and a null or empty list gives false. It decides whether the clear-invalid footer
     * shows.
     */
    public boolean hasInvalidData() {
        if (shopCarAllList == null || shopCarAllList.isEmpty()) return false;

        boolean result = false;
        for (ShopCarFatherEntity entity : shopCarAllList) {
            if (entity.getShopCarType() == EnumShopCarType.PRODUCT) {
                ShopCarProductEntity productEntity = (ShopCarProductEntity) entity;
                if (productEntity.getProductStatus() != EnumProductStatus.ACTIVE) {
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    public void onReceiveMsg(Object t, int status) {


        // State -1 shows ToastTools' toast, state 1 shows the server message, and any other state,
        // such as 0, opens CommitOrderActivity with the entity and the ids stored by checkOut.
        if (status == CHECKOUT) {
            ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;
            if (confirmOrderEntity.getState() == -1) {
                ToastTools.show(mActivity);
            } else if (confirmOrderEntity.getState() == 1) {
                Toast.makeText(mActivity, "" + confirmOrderEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, CommitOrderActivity.class);
                intent.putExtra("confirmOrderEntity", confirmOrderEntity);
                intent.putExtra("storeIds", storeIds);
                intent.putExtra("shopCarIds", shopCarIds);
                startActivity(intent);
            }
        }

        if (status == STOREDATE) {
            // Clearing and refilling keeps the list instance the adapter already holds.
            shopCarAllList.clear();
            // This local shadows the field and holds only the newly built rows; the emptiness
            // check further down reads this local.
            List<ShopCarFatherEntity> shopCarAllList = initLocalDate((NewShopCarTop) t);
            this.shopCarAllList.addAll(shopCarAllList);

            // With rows present, the total and the select-all icon are computed before the adapter
            // is told about the new data.
            if (this.shopCarAllList.size() > 0) {
                mBottom.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
                setTotalPrice();
                setSelectAll();
            } else {
                mBottom.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
            // The adapter is created once, from the field list and this fragment; later replies
            // only notify it.
            if (shopsCarAdapter == null) {
                shopsCarAdapter = new ShopsCarAdapter(mActivity, this.shopCarAllList, this);
                mGet.setAdapter(shopsCarAdapter);
            } else {
                shopsCarAdapter.notifyDataSetChanged();
            }
            // The clear-invalid footer content shows only while some product is not ACTIVE.
            if (hasInvalidData()) {
                rlFootContent.setVisibility(View.VISIBLE);
            } else {
                rlFootContent.setVisibility(View.GONE);
            }
            // Toggles the edit action in the host, so the cast requires this fragment to live in
            // MainMarketActivity.
            if (shopCarAllList.isEmpty()) {
                ((MainMarketActivity) mActivity).hideEdit();
            } else {
                ((MainMarketActivity) mActivity).showEdit();
            }
        }
        // After a delete the cart is fetched again instead of removing rows locally.
        if (status == DELETE) {
            getNormalData();
        }

        // Clearing invalid items likewise ends in a full reload.
        if (status == CLEAR_INVALID) {
            getNormalData();

        }
    }

    /**
     * Hides the loading bar and ends the pull-to-refresh state, around the BaseFragment handling.
     */
    @Override
    public void onFinished() {
        mBar.setVisibility(View.GONE);
        super.onFinished();
        mGet.stopRefresh();

    }


    /**
     * Pull-to-refresh reloads; offline getNormalData sends nothing, so the refresh state is
     * stopped here or it would keep spinning.
     */
    @Override
    public void onRefresh() {
        getNormalData();
        if (!CheckNetwork.isNetworkAvailable(mActivity)) {
            mGet.stopRefresh();
        }
    }

    /**
     * Empty because pull-up loading is disabled in initViews.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Builds rows in display order: each store from getView as a store row followed by its
     * products marked ACTIVE, then, if getNone has stores, one tips header and each such store
     * with products marked UNSHELF. Null lists count as empty. Example: view=[A with 2 products],
     * none=[B with 1] gives A, a1, a2, tips, B, b1, six rows.
     */
    private List<ShopCarFatherEntity> initLocalDate(NewShopCarTop t) {

        NewShopCar myShopCarInfo = t.getResInfo();
        List<ShopCarFatherEntity> lists = new ArrayList<>();


        List<NewShopCarStore> views = myShopCarInfo.getView();
        List<NewShopCarStore> items = myShopCarInfo.getNone();
        if (views == null) {
            views = new ArrayList<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        for (NewShopCarStore newShopCarStore:views) {
            initReachAbleShopCareItem(lists, newShopCarStore);
        }
        if (items != null && !items.isEmpty()) {
            ShopCarAreaTipsEntity shopCarAreaTipsEntity = new ShopCarAreaTipsEntity();
            // Post-increment gives this header the current counter value, then advances the
            // counter for the next header.
            shopCarAreaTipsEntity.setId(unReachableId++);
            shopCarAreaTipsEntity.setTitle("下架或过期");
            lists.add(shopCarAreaTipsEntity);
            for (NewShopCarStore myShopCarData : items) {
                initReachAbleShopCareItemNone(lists, myShopCarData);
            }
        }
        return lists;
    }
    /**
     * Builds one product row with the given status and applies the same edit-mode selection rules,
     * without a store row or parent link.
     */
    private void initUnReachAbleShopCareItem(List<ShopCarFatherEntity> lists, NewShopCarProduct myShopCarData, EnumProductStatus productStatus) {
        ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarData, productStatus);

        if (!shopCarProductEntity.isSelected()) {
            if (isEdit) {
                // In edit mode membership in the adapter's editSeleteList decides selection, so
                // the adapter must already exist whenever isEdit is true.
                if (shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
                    shopCarProductEntity.setIsSelected(true);
                }
            }
        } else {
            if (isEdit) {
                if (!shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
                    shopCarProductEntity.setIsSelected(false);
                }
            }
        }
        lists.add(shopCarProductEntity);
    }

    /**
     * Same as initReachAbleShopCareItem except every product row is marked UNSHELF.
     */
    private void initReachAbleShopCareItemNone(List<ShopCarFatherEntity> lists, NewShopCarStore myShopCarData) {
        ShopCarStoreEntity shopCarStoreEntity = ShopCarStoreEntity.getByServer(myShopCarData);
        lists.add(shopCarStoreEntity);
        // The store ends up selected only if every product ends up selected; a store with no
        // products stays selected because the loop never clears the flag.
        boolean isStoreSelected = true;
        for (NewShopCarProduct myShopCarGoods : myShopCarData.getBuyCarts()) {
            ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarGoods, EnumProductStatus.UNSHELF);
            // Outside edit mode the server flag stands; inside edit mode it is replaced by
            // membership in editSeleteList. Example, not editing: p1 selected, p2 not, so the
            // store row is unselected.
            if (!shopCarProductEntity.isSelected()) {
                if (isEdit) {
                    if (shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
                        shopCarProductEntity.setIsSelected(true);
                    } else {
                        isStoreSelected = false;
                    }

                } else {
                    isStoreSelected = false;
                }
            } else {
                if (isEdit) {
                    if (!shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
                        shopCarProductEntity.setIsSelected(false);
                        isStoreSelected = false;
                    }
                }
            }
            // Links the product and its store both ways; getSelectProIds reads the parent to
            // collect store ids.
            shopCarProductEntity.setFatherEntity(shopCarStoreEntity);
            shopCarStoreEntity.getChildren().add(shopCarProductEntity);
            lists.add(shopCarProductEntity);
        }
        shopCarStoreEntity.setIsSelected(isStoreSelected);
    }

    /**
     * Builds a store row and its product rows marked ACTIVE, with the selection rules described
     * for the UNSHELF variant.
     */
    private void initReachAbleShopCareItem(List<ShopCarFatherEntity> lists, NewShopCarStore myShopCarData) {
        ShopCarStoreEntity shopCarStoreEntity = ShopCarStoreEntity.getByServer(myShopCarData);
        lists.add(shopCarStoreEntity);
        boolean isStoreSelected = true;
        for (NewShopCarProduct myShopCarGoods : myShopCarData.getBuyCarts()) {
            ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarGoods, EnumProductStatus.ACTIVE);
            if (!shopCarProductEntity.isSelected()) {
                if (isEdit) {
                    if (shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
                        shopCarProductEntity.setIsSelected(true);
                    } else {
                        isStoreSelected = false;
                    }

                } else {
                    isStoreSelected = false;
                }
            } else {
                if (isEdit) {
                    if (!shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
                        shopCarProductEntity.setIsSelected(false);
                        isStoreSelected = false;
                    }
                }
            }
            shopCarProductEntity.setFatherEntity(shopCarStoreEntity);
            shopCarStoreEntity.getChildren().add(shopCarProductEntity);
            lists.add(shopCarProductEntity);
        }
        shopCarStoreEntity.setIsSelected(isStoreSelected);
    }

    /**
     * Outside edit mode only ACTIVE products count, and with no active product the result is
     * false; in edit mode every product counts. Example: an active selected product and an
     * unselected unshelved one give true normally but false in edit mode.
     */
    public void setSelectAll() {
        boolean isSelectAll = true;

        if(shopCarAllList.isEmpty()){
            isSelectAll = false;
        }else if (isEdit || hasActive()){
            for (ShopCarFatherEntity shopCarFather:shopCarAllList) {
                if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
                    ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarFather;
                    if (EnumProductStatus.ACTIVE == productEntity.getProductStatus()){
                        if (!shopCarFather.isSelected()) {
                            isSelectAll = false;
                            break;
                        }
                    }else {
                        if (isEdit){
                            if (!shopCarFather.isSelected()) {
                                isSelectAll = false;
                                break;
                            }
                        }
                    }
                }
            }
        }else {
            isSelectAll = false;
        }

        // Stored in the field so the select-all click flips the state the icon currently shows.
        this.isSelectAll = isSelectAll;
        if (this.isSelectAll) {
            mAllIcon.setImageResource(R.mipmap.red_selected_yes);
        } else {
            mAllIcon.setImageResource(R.mipmap.red_selected_no);
        }
    }

    /**
     * True as soon as one product row is ACTIVE; store and tips rows are skipped.
     */
    private boolean hasActive(){

        for (ShopCarFatherEntity shopCarFather:shopCarAllList) {
            if (shopCarFather.getShopCarType() != EnumShopCarType.PRODUCT) continue;
            ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarFather;
            if (EnumProductStatus.ACTIVE == productEntity.getProductStatus()){
                return true;
            }
        }

        return false;
    }


    /**
     * Sums sellPrice times amount over selected ACTIVE products through Arith's multiply and add
     * helpers. Example: 2 × 9.9 plus 1 × 5 gives 24.8 before NumFormatUtils formats it.
     */
    public void setTotalPrice() {
        double totalMoney = 0;
        for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
            if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT) {
                if (shopCarFather.isSelected()) {
                    ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarFather;
                    if (EnumProductStatus.ACTIVE == shopCarProduct.getProductStatus()){
                        double productPrice = shopCarProduct.getSellPrice();
                        int amount = shopCarProduct.getAmount();
                        productPrice = Arith.getByMutibyInteger(productPrice, amount);
                        totalMoney = Arith.add(totalMoney, productPrice);
                    }

                }
            }
        }
        totalmoney.setText("¥" + NumFormatUtils.convertFileSize(totalMoney));
    }

    /**
     * @method 获取选中的商品id
     */
    public String[] getSelectProIds() {
        List<String> listProducets = new ArrayList<>();
        List<String> listsStrore = new ArrayList<>();
        StringBuffer productSB = new StringBuffer();
        StringBuffer storeSB = new StringBuffer();
        for (ShopCarFatherEntity shopCarFather:shopCarAllList) {
            if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
                ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarFather;
                if (shopCarProduct.isSelected()&&shopCarProduct.getProductStatus() == EnumProductStatus.ACTIVE) {
                    listProducets.add(shopCarProduct.getId() + ",");
                    if(!listsStrore.contains(shopCarProduct.getFatherEntity().getId()+",")){
                        listsStrore.add(shopCarProduct.getFatherEntity().getId()+",");
                    }
                }
            }
        }
        for (String str:listProducets) {
            productSB.append(str);
        }

        for (String str:listsStrore) {
            storeSB.append(str);
        }

        return new String[]{productSB.toString(), storeSB.toString()};
    }

    /**
     * @method 获取要删除的选中商品id
     */
    public String[] getDeleteSelectProIds() {
        List<String> listProducets = new ArrayList<>();
        List<String> listsStrore = new ArrayList<>();
        StringBuffer productSB = new StringBuffer();
        StringBuffer storeSB = new StringBuffer();
        for (ShopCarFatherEntity shopCarFather:shopCarAllList) {
            if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
                ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarFather;
                if (shopCarProduct.isSelected()) {
                    listProducets.add(shopCarProduct.getId() + ",");
                    if(shopCarProduct.getFatherEntity()!=null) {
                        if (!listsStrore.contains(shopCarProduct.getFatherEntity().getId() + ",")) {
                            listsStrore.add(shopCarProduct.getFatherEntity().getId() + ",");
                        }
                    }
                }
            }
        }
        for (String str:listProducets) {
            productSB.append(str);
        }

        for (String str:listsStrore) {
            storeSB.append(str);
        }

        return new String[]{productSB.toString(), storeSB.toString()};
    }

    @Override
    public void onClick(View v) {
        // The cancel id comes from the photopicker library's R class while the others come from
        // this app's R.
        switch (v.getId()) {
            case me.lxz.photopicker.R.id.cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Checkout sends only when at least one active product is selected.
            case R.id.check_out:
                String[] str = getSelectProIds();
                String proStr = str[0];
                if (proStr.isEmpty()) {
                    Toast.makeText(mActivity, "未选中任何商品", Toast.LENGTH_SHORT).show();
                } else {
                    checkOut(str);
                }
                break;
            // Delete opens a confirmation popup carrying the ids; nothing is sent until its submit
            // button is pressed.
            case R.id.id_delete_button:
                String[] str1 = getDeleteSelectProIds();
                String proStr1 = str1[0];
                if (proStr1.isEmpty()) {
                    Toast.makeText(mActivity, "未选中任何商品", Toast.LENGTH_SHORT).show();
                } else {
                    showDeltepopWindow(proStr1);
                }
                break;
            // Flips every row, store, product and tips header, and collects all their ids. Outside
            // edit mode the ids go to the adapter's selcetItem with "1" or "0" and the total is
            // recomputed; in edit mode only local flags change.
            case R.id.rl_all_selector:
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    mAllIcon.setImageResource(R.mipmap.red_selected_yes);
                } else {
                    mAllIcon.setImageResource(R.mipmap.red_selected_no);
                }
                if (shopCarAllList != null) {
                    StringBuffer sb = new StringBuffer();
                    for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
                        shopCarFather.setIsSelected(isSelectAll);
                        sb.append(shopCarFather.getId()+",");
                    }
                    if (shopsCarAdapter != null) {
                        shopsCarAdapter.notifyDataSetChanged();
                        if (!isEdit) {
                            if (isSelectAll) {
                                shopsCarAdapter.selcetItem(sb.toString(), "1");
                            } else {
                                shopsCarAdapter.selcetItem(sb.toString(), "0");
                            }

                            setTotalPrice();
                        }

                    }
                }
                break;
            // Reads the ids that showDeltepopWindow stored as the popup tag, sends the delete and
            // closes the popup.
            case R.id.submit:
                if (pupView != null) {
                    String ids = (String) pupView.getTag();
                    delete(ids);

                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;

            // Asks for confirmation before removing every inactive product.
            case R.id.tv_clear:
                showConfirm();
                break;
            // Switches the host activity to its HOME item through setItem.
            case R.id.tv_go_shop:
                MainMarketActivity mainMarketActivity = (MainMarketActivity) mActivity;
                mainMarketActivity.setItem(null, MainMarketActivity.HOME, null,null);
                break;
            default:
                break;
        }
    }

    /**
     * 显示二次确认对话框
     */
    private void showConfirm() {
        View view = View.inflate(mActivity, R.layout.clear_pro_pup, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInvalidData();
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取失效的购物车数据
     */
    private String getInvalidData() {
        String buyCardIds = "";
        for (ShopCarFatherEntity entity:shopCarAllList) {
            if (EnumShopCarType.PRODUCT == entity.getShopCarType()){
                ShopCarProductEntity productEntity = (ShopCarProductEntity) entity;
                if(EnumProductStatus.ACTIVE != productEntity.getProductStatus()){
                    buyCardIds = buyCardIds + productEntity.getId() + ",";
                }
            }
        }
        return buyCardIds;
    }

    /**
     * 清空失效的数据
     */
    private void clearInvalidData() {
        String str = getInvalidData();
        String url = MyApplication.MALL_HOST + "/buyCart/clearLose";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("buyCartIds", str);
        PostEntity postEntity = new PostEntity(this, CLEAR_INVALID, OrderPayEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Closes any popup still showing, opens a new one anchored at the delete button through
     * PopupWindowUtils, and stores the ids on pupView for the submit click.
     */
    public void showDeltepopWindow(Object object) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = PopupWindowUtils.popupWindow(btDelete, pupView, mActivity);
        pupView.setTag(object);
    }
}
