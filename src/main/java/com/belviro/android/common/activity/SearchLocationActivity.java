/*
 * Searches areas by free text and returns the chosen one to the caller. Each edit of the search
 * box posts a new query whose status encodes a sequence number. onReceiveMsg drops replies that
 * are not from the newest query and passes the rest to refreshPage, which swaps the shared
 * addresseList and refreshes the adapter. onFinished then shows the empty-result panel when that
 * list is empty. Tapping a row puts the Address in the result Intent under "address" with
 * RESULT_OK and closes the screen after a 100 ms delay.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.SearchAddressEntity;
import com.belviro.android.common.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchLocationActivity extends BaseActivity {

    private ListView listView;
    private EditText edSearch;
    private RelativeLayout rlBack;
    private TextView tvAddreFinish;
    private TextView tvTop;
    private RelativeLayout rlNothingSearch;
    /**
     * Sent as the pageSize body parameter of every query.
     */
    private int pageSize = 15;
    private AddressListAdapter addressListAdapter;
    private String searchText = "";
    /**
     * A status's parity names its kind: REFRESH statuses are built as REFRESH + 2 * refreshSeq and
     * so are always odd, while GETDATE is 0 and even.
     */
    private static final int GETDATE = 0;
    private static final int REFRESH = 1;
    private long firstTime=System.currentTimeMillis();
    private ImageView ivClearText;
    /**
     * Shared by the adapter and onFinished. refreshPage replaces the list rather than adding to
     * it.
     */
    private List<SearchAddressEntity.Address> addresseList = new ArrayList<>();
    /**
     * Set true by the reply to the newest search and reset to false after every edit.
     * setBuilderColor highlights nothing while it is false.
     */
    private boolean isSendStart = false;//是否已收到搜索结果
    /**
     * Counts REFRESH searches; the count is carried in the status so only the newest reply is shown.
     */
    private int refreshSeq = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_location);
        listView = (ListView) findViewById(R.id.lv_search);
        edSearch = (EditText)findViewById(R.id.et_search);
        ivClearText = (ImageView)findViewById(R.id.iv_clear_text);
        rlBack = (RelativeLayout) findViewById(R.id.back_malls);
        tvTop = (TextView) findViewById(R.id.adress_name);
        tvTop.setText("搜索");
        tvAddreFinish = (TextView) findViewById(R.id.adress_finish);
        rlNothingSearch = (RelativeLayout) findViewById(R.id.rl_search_nothing);
        tvAddreFinish.setVisibility(View.GONE);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edSearch.setText("");
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchText = editable.toString();
                if (TextUtils.isEmpty(searchText)) {
                    ivClearText.setVisibility(View.GONE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                long secondTime=System.currentTimeMillis();
                // Example: the third edit makes refreshSeq 3 and sends status 1 + 2 * 3 = 7. A
                // late reply with status 5 from the second edit then fails the newest-status check
                // in onReceiveMsg.
                refreshSeq++;
                getDataFromServer(REFRESH + 2 * refreshSeq);
                firstTime=secondTime;
                isSendStart = false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the adapter, so it is the Address at that row of the
                // current addresseList.
                hideSoftInputView();
                SearchAddressEntity.Address address = (SearchAddressEntity.Address)adapterView.getAdapter().getItem(i);
                Intent intent = new Intent();
                intent.putExtra("address",address);
                setResult(RESULT_OK,intent);
                // setResult is called before the delayed finish, so the caller gets the address
                // when the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },100);
            }
        });
    }

    /**
     * The status is stored in the PostEntity, and onReceiveMsg uses it to tell replies apart. The
     * search text is trimmed, so "  park " and "park" send the same query.
     */
    public void getDataFromServer(final int status) {
        String url = MyApplication.AREA_HOST + "/searchArea.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("pageSize","" + pageSize);
        requestParams.addBodyParameter("vague",searchText.trim());
        PostEntity<SearchAddressEntity> postEntity = new PostEntity<>(SearchLocationActivity.this,status,SearchAddressEntity.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * A reply to an older REFRESH search leaves the list alone. Every other reply is cast to
     * SearchAddressEntity; only REFRESH replies update the list, and GETDATE replies are ignored.
     */
    @Override
    public synchronized void onReceiveMsg(Object t, int status) {
        // For status 7, kind is 7 % 2 = 1, which is REFRESH. Both calls to the base class pass the
        // kind rather than the raw status.
        int kind = status % 2;
        if (kind == REFRESH && status != REFRESH + 2 * refreshSeq) {
            super.onReceiveMsg(t, kind);
            return;
        }
        isSendStart = true;
        super.onReceiveMsg(t,kind);
        // Reached only by the newest REFRESH reply or by a GETDATE reply, and t is used here
        // without a null check.
        SearchAddressEntity searchAddress = (SearchAddressEntity) t;
        List<SearchAddressEntity.Address> addressesList = searchAddress.getKqbeans();
        switch (kind){
            case REFRESH:
                refreshPage(addressesList);
                break;
        }
    }

    @Override
    public void onFinished() {
        // The list can only be null here if it was never set; refreshPage always replaces a null
        // list with an empty one.
        if(addresseList != null && addresseList.size() == 0){
            rlNothingSearch.setVisibility(View.VISIBLE);
        }else if(addresseList != null && addresseList.size() > 0){
            rlNothingSearch.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the list instead of appending to it, so each reply shows only its own results. A
     * null list from the reply becomes an empty one, so getCount returns 0.
     */
    private void refreshPage(List<SearchAddressEntity.Address> addressesList){
        this.addresseList = addressesList;
        if (addresseList == null){
            addresseList = new ArrayList<>();
        }
        // The adapter is created and attached on the first reply. Later replies reuse it and call
        // notifyDataSetInvalidated so the ListView rebuilds its rows from the new list.
        if (addressListAdapter == null) {
            addressListAdapter = new AddressListAdapter();
            listView.setAdapter(addressListAdapter);
        }else {
            addressListAdapter.notifyDataSetInvalidated();
        }
    }
    /**
     * Reads addresseList through the outer instance on every call, so swapping the field is enough
     * for the adapter to see new data.
     */
    class AddressListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return addresseList.size();
        }

        @Override
        public Object getItem(int i) {
            return addresseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row shows the address's area path as plain text.
            SearchAddressEntity.Address address = addresseList.get(i);
            View mView = LayoutInflater.from(SearchLocationActivity.this).
                    inflate(R.layout.search_address_item, viewGroup, false);
            TextView textView = (TextView) mView.findViewById(R.id.tv_location);
            String areaPath = address.getAreaPath();
            textView.setText(areaPath);
            return mView;
        }

        /**
         * Colours every occurrence of searchText red by recursing on the text after each match,
         * with lastIndex as the offset of that remainder in the full string. Example: for address
         * "abab" and searchText "ab", the first call colours 0 to 2 and recurses on "ab" with
         * lastIndex 2. That call colours 2 to 4, and the last call, on "", finds nothing.
         */
        private void setBuilderColor(SpannableStringBuilder spannableStringBuilder, String address, int lastIndex){
            if (!isSendStart || TextUtils.isEmpty(searchText)){
                return;
            }
            int startIndex = address.indexOf(searchText);
            if (startIndex > -1){
                ForegroundColorSpan span=new ForegroundColorSpan(Color.RED);
                spannableStringBuilder.setSpan(span, startIndex + lastIndex, startIndex + lastIndex + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setBuilderColor(spannableStringBuilder, address.substring(startIndex +
                        searchText.length()), startIndex + lastIndex +searchText.length());
            }
        }
    }
}
