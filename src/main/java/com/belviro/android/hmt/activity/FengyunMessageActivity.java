/*
 * Shows the followed sites that have a latest message, newest first, and lets the user open or
 * delete one. Each onResume and each pull-to-refresh calls getData, which hands a GetEntity
 * carrying a status code to HttpUtils; the response is read in onReceiveMsg and the request end in
 * onFinished. onReceiveMsg filters and sorts the entries and binds them through MessageAdapter,
 * which shares the same list object that deleteMessage later edits. A tap opens
 * FengyunPushActivity for the entry. A long press asks for confirmation before the delete request
 * is sent.
 */
package com.belviro.android.hmt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.entity.FengyunListEntity;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.hmt.util.FengyunImageurl;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FengyunMessageActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView        listView;
    private MessageAdapter   adapter;
    private LinearLayout     lyBack;
    /**
     * Filtered, sorted entries; the adapter holds this same reference, so removing from it and
     * notifying the adapter updates the rows without rebinding.
     */
    private List<FengyunUserEntity> list;
    private static final int START           = 0;
    private static final int LOADING         = 1;
    /**
     * Set to LOADING in onRefresh and back to START in onFinished, so a second pull cannot start
     * another request while one is running.
     */
    private int  refreshState    = START;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fengyun_message);
        listView = (XListView) findViewById(R.id.lv_fengyun_message);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        listView.setPullRefreshEnable(true);
        // Loading more stays off because onLoadMore is empty and the whole list comes in one
        // response.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        lyBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 点击查看单个消息
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                FengyunUserEntity entity=(FengyunUserEntity)parent.getAdapter().getItem(position);
                if(entity!=null){
                    FengyunPushActivity.start(FengyunMessageActivity.this, entity);
                }
            }
        });
        // 长按删除消息
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                FengyunUserEntity entity=(FengyunUserEntity)parent.getAdapter().getItem(position);
                // Returning true consumes the long press, so the item click listener does not also
                // open the message.
                showDelete(entity);
                return true;
            }
        });
        
    }
    /**
     * 显示是否删除最后一条通知的dialog
     * @param entity
     */
    private void showDelete(final FengyunUserEntity entity){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("要删除该消息吗？");
        
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is started before the dialog is dismissed; its result comes back
                // asynchronously through the callback below.
                deleteMessage(entity);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * 网络请求删除最后一条通知
     * @param entity
     */
    private void deleteMessage(final FengyunUserEntity entity){
        // Removes the latest notice between the logged-in user and the followed user named by
        // atdUserName.
        RequestParams params = new RequestParams(MyApplication.N_HOST + "/attention/deleteLastInfo.vhtm");
        params.addBodyParameter("userName", MyApplication.instance.hmtUser.getUserid());
        // Concatenating with an empty string turns the name into a String for the body parameter.
        params.addBodyParameter("atdUserName", entity.getAtdUserName()+"");
        // The loading dialog stays up until onFinished, which xUtils calls after success, error or
        // cancellation alike.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(FengyunMessageActivity.this, "");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                MallBaseData baseData=gson.fromJson(result, MallBaseData.class);
                // A state of 0 means the server accepted the delete; any other state shows the
                // server's stateInfo text and leaves the list unchanged.
                if(baseData.getState()==0){
                    // The entity was taken from the adapter, which holds this same list, so remove
                    // finds that element.
                    list.remove(entity);
                    // When the last entry is gone, MessageUtils.deleteOfficeAccountEntity is
                    // called as well.
                    if(list.size()==0){
                        MessageUtils.deleteOfficeAccountEntity();
                    }
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    ToastTools.show(FengyunMessageActivity.this,baseData.getStateInfo());
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("","");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LoadingDialogUtils.closeDialog(loadingDilog);
            }
        });
    }
 /**
  * The status is sent along with the request and compared in onReceiveMsg; only START is used
  * here. The URL carries both the user id from hmtUser and the current user's numeric id.
  */
 private void getData(int status){
  Class<FengyunListEntity> entityClass = FengyunListEntity.class;
  String url = MyApplication.N_HOST+"/attention/myAtdLastList.vhtm?userName=";
  url=url+MyApplication.instance.hmtUser.getUserid()+"&userId="+MyApplication.instance.getCurrentUser().getId();
  GetEntity getEntity = new GetEntity(this, status, entityClass, url);
  HttpUtils.getInstance().getEntity(getEntity);
 }
    /**
     * Orders by updatedate, largest first: for 200 and 100 it returns -1, so 200 sorts ahead. It
     * compares the two values instead of subtracting them, so no long-to-int overflow can flip the
     * sign.
     */
    public class dataCompator implements Comparator<FengyunUserEntity> {
        @Override
        public int compare(FengyunUserEntity o1, FengyunUserEntity o2) {
            long date1 =  o1.getUpdatedate();
            long date2 = o2.getUpdatedate();

            int result = 0;
            if (date1 > date2) {
                result = -1;
            } else if (date1 < date2) {
                result = 1;
            }
            return result;
        }

    }
    //只要显示出来含有消息的云网站
    private  List filterList(List<FengyunUserEntity> oriList ){
        List<FengyunUserEntity> newList = new ArrayList<>();
        for (FengyunUserEntity e :
                oriList) {
            if (e.getNewTitle() != null){
             newList.add(e);
            }
        }
        Collections.sort(newList,new dataCompator());
        return newList;
    }

 @Override
 protected void onResume() {
  super.onResume();
  // Runs on every return to the screen, so unread dots and titles are current after leaving a
  // message page.
  getData(START);
 }
 @Override
 public void onReceiveMsg(Object data, int status) {
  // Only START responses are handled; any other status is ignored.
  if(status == START){
   FengyunListEntity listEntity = (FengyunListEntity)data;
   List<FengyunUserEntity> orilist = listEntity.getResInfo().getMyAtdLastList();
            list = filterList(orilist);
   for(int i=0;i<list.size();i++){
    // Fills in a fallback name from atdUserName; for example, "abc" becomes "abc的云网站".
    if(TextUtils.isEmpty(list.get(i).getSpaceName())){
     list.get(i).setSpaceName(list.get(i).getAtdUserName()+"的云网站");
    }
   }
   // A new adapter is built on every response, replacing the previous one and its list.
   adapter = new MessageAdapter(this, list);
   listView.setAdapter(adapter);
  }
 }
 @Override
 public void onFinished() {
  // Both the header and footer animations are stopped, and refreshState is reset so the next pull
  // can request again.
  listView.stopRefresh();
  listView.stopLoadMore();
  refreshState = START;
 }
 @Override
 public void onRefresh() {
  if (refreshState != LOADING) {
   refreshState = LOADING;
   getData(START);
  }
 }
 @Override
 public void onLoadMore() {
  
 }
 /**
  * Binds FengyunUserEntity rows from an untyped list; getItemId returns 0 for every row.
  */
 public static class MessageAdapter extends BaseAdapter {
        private Context context;
        private List    list;
        public MessageAdapter(Context ctx,List list) {
            this.context = ctx;
            this.list=list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            FengyunUserEntity userEntity=(FengyunUserEntity)  list.get(position);
   ViewHolder holder;
   // Rows are inflated once and then reused; the ViewHolder in the tag saves repeated findViewById
   // calls.
   if (convertView == null) {
    holder = new ViewHolder();
    convertView = LayoutInflater.from(context).inflate(R.layout.fengyun_message_item, parent, false);
    holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
    holder.tvFengyunName = (TextView) convertView.findViewById(R.id.tv_fengyun_name);
    holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
    holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
    holder.ivDot = (ImageView) convertView.findViewById(R.id.msg_dot);
    holder.line = convertView.findViewById(R.id.view_line);
    convertView.setTag(holder);
   }else{
    holder = (ViewHolder) convertView.getTag();
   }
            holder.tvFengyunName.setText(userEntity.getSpaceName());
            // An empty default makes a reused row clear the old text when an entry has no title.
            String newTitle = "";
            if (userEntity.getNewTitle() != null){
                 newTitle =  userEntity.getNewTitle();
            }

            holder.tvMessage.setText(newTitle);
            // The dot shows only when newNum is positive; GONE also frees its space.
            if (userEntity.getNewNum() > 0){
                holder.ivDot.setVisibility(View.VISIBLE);
            }else{
                holder.ivDot.setVisibility(View.GONE);
            }
            holder.tvTime.setText(DateUtils.getDateFormDate(userEntity.getUpdateTime()));
   // The head picture URL is passed through FengyunImageurl.format and loaded by xUtils as a
   // circular image.
   String newImg = FengyunImageurl.format(userEntity.getHeadPic());
   ImageOptions options = new ImageOptions.Builder().setCircular(true).build();
   org.xutils.x.image().bind(holder.ivHead, newImg,options);
   RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
   // Margins are set on every bind because rows are recycled: the last row's divider runs full
   // width and every other row's divider is inset by 74dp.
   if (position == (list.size()-1)){
    params.setMargins(0,0,0,0);
   }else{
    params.setMargins(DiPUtils.dip2px(context,74), 0, 0, 0);
   }

            return convertView;
        }
  /**
   * Caches one row's child views; it is stored as the row view's tag.
   */
  public class ViewHolder {
   public  ImageView ivHead;
   public TextView tvFengyunName;
   public TextView tvMessage;
   public TextView tvTime;
   public ImageView ivDot;
   public View line;
  }
    }
}
