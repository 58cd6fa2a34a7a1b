/*
 * Shows a paged list of products for the current mall area layer in a pull-to-refresh XListView,
 * and opens GoodsDetailActivity for a tapped product. The initial load and each load-more send
 * GETDATA and append to the list. Pull-to-refresh sends REFRESH, resets to page 1 and replaces the
 * list. loadState is set to LOADING before each request and back to START in onFinished, so
 * refresh or load-more gestures arriving in between are ignored.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.RemoteAdapter;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class  RemoteProductActivity extends BaseActivity implements XListView
        .IXListViewListener{
    private LinearLayout lyBack;
    private TextView topTv;
    //正在加载
    public  final static int LOADING=1;
    public  final static int START=0;
    public  final static int GETDATA=0;
    public  final static int REFRESH=1;
    private int loadState=START;
    private XListView listView;
    private RemoteAdapter remoteAdapter;
    /**
     * pageNo is the page requested next. currentPage is the page number the server last reported,
     * and load-more derives pageNo from it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<ProductInfo> list;
    private int currentPage=1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_remote_product);
        lyBack=(LinearLayout)findViewById(R.id.ly_back);
        topTv=(TextView)findViewById(R.id.top_tv);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);

        list=new ArrayList<>();
        topTv.setText("走向远方");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载远方的列表的数据
        loadState=LOADING;
        getRemoteDate(GETDATA);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter and null-checked, so a position
                // without a ProductInfo opens nothing.
                ProductInfo productInfo=(ProductInfo)parent.getAdapter().getItem(position);
                if(productInfo!=null) {
                    Intent intent=new Intent(RemoteProductActivity.this,GoodsDetailActivity.class);
                    intent.putExtra("productInfo",productInfo);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 刷新监听
     */
    public void refresh(){
        // Only pageNo is reset here. The old rows are cleared when the REFRESH reply arrives, so
        // they stay visible until then.
        pageNo = 1;
        getRemoteDate(REFRESH);
    }

    //远方产品请求网络接口
    public void getRemoteDate(int status) {

        String url = MyApplication.MALL_HOST
                + "/product/remoteProducts";
        String[] str = new String[1];
        str[0] = "areaLayer";
        RequestParams requestParams = new RequestParams(url, null, null, str);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // The layer of the application's current mall area entity is sent as areaLayer, together
        // with the page number and the page size of 10.
        requestParams.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        requestParams.addBodyParameter("pageNo", "" + pageNo);
        requestParams.addBodyParameter("pageSize", "" + pageSize);

        PostEntity postEntity = new PostEntity(RemoteProductActivity.this, status, MoreProductList.class,
                requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void insertDate(Object t){
        MoreProductList productList=(MoreProductList)t;
        MoreProductList.ProductWithPage resInfo=productList.getResInfo();
        int pageFlag=resInfo.getIsLastPage();
        // An isLastPage of -1 turns load-more off and 0 turns it on; any other value leaves the
        // setting as it was.
        if (pageFlag == -1) {
            listView.setPullLoadEnable(false);
        } else if (pageFlag == 0) {
            listView.setPullLoadEnable(true);
        }
        // Recorded so the next load-more asks for the following page: a reply with pageNo 2 makes
        // onLoadMore send 3.
        currentPage=resInfo.getPageNo();
        List<ProductInfo> listPro=resInfo.getList();
        // A null product list leaves the list and adapter unchanged.
        if(listPro!=null){
            list.addAll(listPro);
            if(remoteAdapter==null){
                remoteAdapter=new RemoteAdapter(this,list);
                listView.setAdapter(remoteAdapter);
            }else {
                remoteAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onFinished() {
        // Runs when a request ends; it clears the guard and stops both list spinners.
        loadState=START;
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if(status==GETDATA){//首次加载或加载更多
            insertDate(t);
        }
        if(status==REFRESH){//再次刷新
            list.clear();
            insertDate(t);
            // insertDate does not notify when the reply has no product list, so this call makes
            // the just-cleared list show as empty.
            if(remoteAdapter!=null){
                remoteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        if(loadState!= LOADING){
            loadState=LOADING;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        //加载更多
        if(loadState!= LOADING){
            loadState=LOADING;
            pageNo = currentPage + 1;
            getRemoteDate(GETDATA);
        }
    }
}
