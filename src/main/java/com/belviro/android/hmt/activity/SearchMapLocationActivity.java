/*
 * Lets the user search for places by keyword with the AMap POI search and hands the chosen one
 * back to the calling screen. Each edit of the search box starts an asynchronous query for the
 * first 30 results, and OnPoiSearched swaps them into myList, the same list the adapter draws
 * from. Empty text, or a search with no hits, shows the "nothing found" panel instead of the list.
 * currentQuery marks the latest query so that slower responses to earlier keywords are dropped.
 * Tapping a row returns its PoiItem under "myPoiItem" with RESULT_OK and finishes.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.com.belviro.R;
import com.belviro.android.hmt.adapter.LocationListAdapter;
import com.belviro.android.hmt.base.BaseActivity;
import com.belviro.android.hmt.entity.MyPoiItem;

import java.util.ArrayList;
import java.util.List;

public class SearchMapLocationActivity extends BaseActivity {
    @BindView(R.id.address_pic)
    ImageView addressPic;
    @BindView(R.id.address_text)
    TextView addressText;
    @BindView(R.id.back_malls)
    RelativeLayout backMalls;
    @BindView(R.id.adress_name)
    TextView adressName;
    @BindView(R.id.adress_finish)
    TextView adressFinish;
    @BindView(me.iwf.photopicker.R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_search_glass)
    ImageView ivSearchGlass;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_search)
    ListView lvSearch;
    @BindView(R.id.iv_no_search)
    ImageView ivNoSearch;
    @BindView(R.id.rl_search_nothing)
    RelativeLayout rlSearchNothing;
    private Context mContext;
    /**
     * The same list object is given to the adapter, so it must be changed in place with clear and
     * addAll, never reassigned.
     */
    private List<MyPoiItem> myList;
    private LocationListAdapter listAdapter;
    /**
     * Identifies the only query whose response may update the list; it is set to null when the
     * text is cleared, so a response still pending is ignored.
     */
    private PoiSearch.Query currentQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mContext = this;
        myList = new ArrayList<>();
        listAdapter = new LocationListAdapter(mContext, myList);
        lvSearch.setAdapter(listAdapter);

        // Starts with the empty-state panel showing and the list hidden, before anything is typed.
        OnPoiSearched(null);
        adressFinish.setVisibility(View.GONE);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "a" and then "ab" starts two searches, but only the response to "ab" is
                // shown, because currentQuery then refers to that second query.
                if (editable.toString().length() > 0) {
                    searchList(editable.toString());
                } else {
                    currentQuery = null;
                    OnPoiSearched(null);
                }

            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes myList directly, which matches the rows because the adapter
                // holds the same list.
                MyPoiItem myPoiItem = myList.get(i);
                Intent intent = new Intent();
                intent.putExtra("myPoiItem", myPoiItem.getPoiItem());
                SearchMapLocationActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.back_malls)
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back view is handled; it closes the screen without setting a result.
            case R.id.back_malls: {
                finish();
            }
            break;
        }
    }

    /*****
     * 搜索内容
     */
    private void searchList(String keyWord) {
        // A keyword-only query with empty second and third arguments; it is stored as current
        // before the search starts.
        final PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        currentQuery = query;
        // Only page 1 of up to 30 items is requested, and no further pages are fetched.
        query.setPageSize(30);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The identity check discards results from an older query once a newer one has
                // replaced currentQuery.
                if (poiResult != null && poiResult.getQuery() != null && query == currentQuery) {
                    OnPoiSearched(changeToMyPoi(poiResult));
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Wraps each PoiItem in a MyPoiItem, keeping the order the search returned.
     */
    private List<MyPoiItem> changeToMyPoi(PoiResult poiResult) {
        ArrayList<PoiItem> pois = poiResult.getPois();
        List<MyPoiItem> list = new ArrayList<>();
        for (PoiItem poiItem : pois) {
            MyPoiItem myPoiItem = new MyPoiItem();
            myPoiItem.setPoiItem(poiItem);
            list.add(myPoiItem);
        }
        return list;
    }

    /**
     * Always clears myList first; null or empty input shows the empty panel and hides the list,
     * otherwise it shows the list and refreshes the adapter.
     */
    private void OnPoiSearched(List<MyPoiItem> searchedList) {
        myList.clear();
        if (searchedList != null && searchedList.size() > 0) {
            rlSearchNothing.setVisibility(View.GONE);
            lvSearch.setVisibility(View.VISIBLE);
            myList.addAll(searchedList);
            listAdapter.notifyDataSetChanged();
        } else {
            rlSearchNothing.setVisibility(View.VISIBLE);
            lvSearch.setVisibility(View.GONE);
        }
    }
}
