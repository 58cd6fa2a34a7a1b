/*
 * Shows a paged list of the user's information messages fetched from a server and lets the user
 * open one, mark everything read, or delete selected or all messages. getData posts a request
 * through HttpUtils tagged with a status code, and onReceiveMsg branches on that code: a refresh
 * replaces the shared list and builds a new MessageAdapter, while a load-more appends to it.
 * onFinished, the overridden completion hook, then clears the loading guard, stops the pull
 * indicators and toggles the empty view. A long press moves pageState into select mode, where taps
 * toggle each message's checked flag. deleteMsg sends the checked ids straight through xUtils and
 * prunes the list itself on success, and read marks are applied to the local list without waiting
 * for any reply.
 */
package com.belviro.android.hmt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.InfoMessageList;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.NewsCommentActivity;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.enums.EnumNewestType;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implementing the XListView listener is what routes pull-down gestures to onRefresh and pull-up
 * gestures to onLoadMore.
 */
public class InfoMessageActivity extends BaseActivity implements XListView.IXListViewListener {

    private MessageAdapter adapter;
    private XListView listView;
    /**
     * Holds 0 when idle and LOADING while a refresh or load-more is in flight, so a second pull
     * cannot start an overlapping request; only onFinished sets it back to 0.
     */
    private int refreshState = 0;
    /**
     * Shared by every row in getView so each avatar is cropped to a circle.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setCircular(true)
            .build();
    private int pageSize = 15; //  每页加载条数
    /**
     * Always the page to request next: refresh sets it to 1 and each successful REFRESH or LOAD
     * reply increments it, so after the first page arrives the next load-more asks for page 2.
     */
    private int pageNo = 1;   //  当前页码

    /**
     * The adapter is built on this same list object, so in-place edits such as checked flags,
     * removals and read marks appear after notifyDataSetChanged; a REFRESH reply swaps in a new
     * list object and therefore a new adapter.
     */
    private List<InfoMessageList.InfoMessage> list = new ArrayList<>();
    private RelativeLayout rlBack;
    private TextView tvReadAll;
    private RelativeLayout rlNoMessage;

    /**
     * REFRESH and LOAD travel with the request as its status and pick the branch taken in
     * onReceiveMsg.
     */
    private static final int REFRESH = 1;
    private static final int LOAD = 0;
    private RelativeLayout rlSelectBottom;
    private TextView tvCancel;
    private ImageView ivDelete;
    private TextView tvDeleteAll;
    private RelativeLayout rlSelectTop;

    /**
     * START and NORMAL_STATE are both 0, so a newly created page already behaves as normal,
     * non-select mode.
     */
    private static final int START = 0;
    private static final int NORMAL_STATE = 0;
    private static final int SELECT_STATE = 1;
    private int pageState = START;

    /**
     * Status codes for the other requests; LOADING is instead a value of refreshState and is never
     * sent as a status.
     */
    private static final int UPDATAMSG = 2;
    private static final int READALL = 3;
    private static final int DELETE = 4;
    private static final int DELETEALL = 5;
    private static final int LOADING = 1;

    DbManager dm = Dbutils.getInstance().getDM();
    private TextView tvSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_message);

        listView = (XListView) findViewById(R.id.lv_messages);
        // Both pull directions start enabled, and each reply then decides whether load-more
        // remains available.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvReadAll = (TextView) findViewById(R.id.tv_all_read);
        rlSelectBottom = (RelativeLayout) findViewById(R.id.rl_select_bottom);
        rlSelectTop = (RelativeLayout) findViewById(R.id.rl_select_top);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        ivDelete = (ImageView) findViewById(R.id.image_delete);
        tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
        tvSelectAll = (TextView) findViewById(R.id.tv_all_select);
        rlNoMessage = (RelativeLayout) findViewById(R.id.rl_no_message);

        // Every button below is routed to this activity's onClick, which switches on the view id.
        rlBack.setOnClickListener(this);
        tvReadAll.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up through the parent's adapter rather than MessageAdapter
                // directly, and a null result ends the click.
                InfoMessageList.InfoMessage message = (InfoMessageList.InfoMessage) parent.getAdapter().getItem(position);
                if (message == null) return;
                // In normal mode the message is marked read before navigating, and the server
                // update and red-dot refresh follow.
                if (pageState == NORMAL_STATE) {
                    message.setIfread(1);
                    startPage(message);

                    updataMessage(message);
                } else {
                    // In select mode the row is repainted directly; getView repaints it from the
                    // same checked flag whenever the row is bound again.
                    message.setChecked(message.isChecked() ? false : true);
                    setSelectView(view, message.isChecked());
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only enters select mode from normal mode and always returns true,
                // so the press is consumed instead of also firing the item click.
                if (pageState == NORMAL_STATE) {
                    InfoMessageList.InfoMessage message = (InfoMessageList.InfoMessage) parent.getAdapter().getItem(position);
                    if (message == null) return true;
                    setSelectState(true);
                    message.setChecked(true);
                    setSelectView(view, true);
                }
                return true;
            }
        });

        // The first page is requested as soon as the screen is built.
        refresh();
    }

    private void startPage(InfoMessageList.InfoMessage message) {
        // A message with fewer than 10 comments opens NewsDetailActivity and anything else opens
        // NewsCommentActivity: cmtTotal 9 gives detail, 10 gives comments. Both receive the same
        // extras, all passed as strings.
        if (message.getCmtTotal() < 10) {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("type", "" + message.getTableType());
            intent.putExtra("commitId", "" + message.getCmtId());
            intent.putExtra("infoId", "" + message.getInfoId());
            intent.putExtra("imgUrl", "");
            intent.putExtra("newsTitle", message.getTitle());
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, NewsCommentActivity.class);
            intent.putExtra("type", "" + message.getTableType());
            intent.putExtra("commitId", "" + message.getCmtId());
            intent.putExtra("infoId", "" + message.getInfoId());
            intent.putExtra("imgUrl", "");
            intent.putExtra("newsTitle", message.getTitle());
            startActivity(intent);
        }
    }

    /**
     * Checked rows get the highlight color and unchecked rows white; setting both cases matters
     * because list rows are recycled.
     */
    private void setSelectView(View view, boolean isCheck){
        if (isCheck) {
            view.setBackgroundColor(Color.parseColor("#78c5f2"));
        }else {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    private void setSelectState(boolean isSelect) {
        if (isSelect) {
            pageState = SELECT_STATE;
            rlSelectTop.setVisibility(View.VISIBLE);
            rlSelectBottom.setVisibility(View.VISIBLE);
        }else {
            // Leaving select mode also resets the select-all label and clears every checked flag,
            // so a cancelled selection does not carry into the next one.
            pageState = NORMAL_STATE;
            rlSelectTop.setVisibility(View.GONE);
            rlSelectBottom.setVisibility(View.GONE);
            tvSelectAll.setText("全选");
            if (list != null) {
                for (InfoMessageList.InfoMessage message : list) {
                    message.setChecked(false);
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }


    private void getData(int status) {
        // Sends the current pageNo and pageSize; the status argument only chooses how onReceiveMsg
        // treats the reply.
        String url = MyApplication.InfoMsg + "/phone/showMsg.vhtm";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("currentPage", "" + pageNo);
        requestParams.addBodyParameter("pageSize", "" + pageSize);
        PostEntity postEntity = new PostEntity(this, status, InfoMessageList.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 更新消息
     *
     * @param message
     */
    private void updataMessage(InfoMessageList.InfoMessage message) {
        // A null message is ignored before any request is built.
        if (message == null) return;
        String url = MyApplication.InfoMsg + "/phone/updateMsgRead.vhtm";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("infoId", "" + message.getInfoId());
        requestParams.addBodyParameter("tableType", "" + message.getTableType());
        requestParams.addBodyParameter("type", "" + message.getBehaviorType());
        // The reply is tagged UPDATAMSG, but the dot is cleared at once by updataMsgView instead
        // of waiting for it.
        PostEntity postEntity = new PostEntity(this, UPDATAMSG, MallBaseData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);

        updataMsgView(message.getInfoId(), message.getBehaviorType());
    }

    /**
     * Marks as read every loaded message sharing both the infoId and the behaviorType, so
     * duplicate entries for the same item and behavior lose their red dot together.
     */
    private void updataMsgView(long inforId, int behaviorType){
        if (list == null)
            return;
        for (InfoMessageList.InfoMessage msg : list) {
            if (msg.getInfoId() == inforId && msg.getBehaviorType() == behaviorType)
                msg.setIfread(1);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * 全部已读
     */
    private void readAll() {
        String url = MyApplication.InfoMsg + "/phone/allMsgRead.vhtm";
        RequestParams requestParams = new RequestParams(url);
        // The request carries no parameters; setReadAllView then marks every loaded message read
        // locally right away.
        PostEntity postEntity = new PostEntity(this, READALL, InformationEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);

        setReadAllView();
    }

    private void updataNewsSql(InfoMessageList.InfoMessage message) {

        // Stores this message's content and time as the latest NEWS entry in the local
        // newest-event records.
        NewestLocalEventUtils.updateNewestTypesContent(EnumNewestType.NEWS.name(), message.getContent(), message.getOperTime());

    }

    /**
     * 删除消息
     */
    private void deleteMsg() {
        final String str = getCheckedStr();
        // An empty id string means nothing is checked, so the user sees a toast and no request is
        // sent.
        if (TextUtils.isEmpty(str)) {
            ToastTools.show(this, "未选中一条");
            return;
        }
        String url = MyApplication.InfoMsg + "/phone/deleteMsg.vhtm";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("ids", "" + str);
        requestParams.addBodyParameter("delType", "0");
        // The ticket key goes in the query string as SSOID, while the ids and delete type go in
        // the body.
        requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        // The same colon-joined ids are split again so the matching messages can be removed
        // locally once the server agrees.
        final String[] s = str.split(":");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MallBaseData data = gson.fromJson(result, MallBaseData.class);
                // A state of 0 is the success case; any other state shows a failure toast and
                // leaves the list untouched.
                if (data.getState() == 0) {
                    if (s.length == 0) {
                        return;
                    }
                    // For each id the first message with a matching id is removed, and the inner
                    // loop breaks immediately because continuing a for-each over a list just
                    // modified would throw.
                    for (int i = 0; i < s.length; i++) {
                        for (InfoMessageList.InfoMessage message : list) {
                            if (s[i].equals("" + message.getId())) {
                                list.remove(message);
                                break;
                            }
                        }
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    // After pruning, the first remaining message becomes the newest NEWS entry in
                    // the local records.
                    if (listView != null && list.size() > 0) {
                        InfoMessageList.InfoMessage messages = list.get(0);
                        updataNewsSql(messages);
                    }
                    // Once nothing is left to select, select mode is closed.
                    if (list == null || list.size() == 0) {
                        setSelectState(false);
                    }
                } else {
                    ToastTools.show(InfoMessageActivity.this, "网络请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastTools.show(InfoMessageActivity.this, "网络请求失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void deleteAll() {
        String url = MyApplication.InfoMsg + "/phone/deleteMsg.vhtm";
        RequestParams requestParams = new RequestParams(url);
        // Delete type 1 with no ids asks for every message; the reply is handled in the DELETEALL
        // branch of onReceiveMsg.
        requestParams.addBodyParameter("delType", "1");
        PostEntity postEntity = new PostEntity(this, DELETEALL, MallBaseData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    /**
     * 刷新加载最新消息
     */
    private void refresh() {
        // pageNo must be reset before getData, because getData reads it when building the request.
        pageNo = 1;
        getData(REFRESH);
        clearMsg();
    }

    private void clearMsg(){
        // Removes the stored news entities through MessageUtils.
        MessageUtils.deleteNewsEntity();
    }

    class MessageAdapter extends BaseAdapter {

        private List<InfoMessageList.InfoMessage> list;

        public MessageAdapter(List list) {
            // A null list is replaced by an empty one so getCount never fails, though that
            // fallback list is not the activity's field.
            this.list = list == null ? new ArrayList() : list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public InfoMessageList.InfoMessage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; row identity comes from position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoMessageList.InfoMessage message = list.get(position);
            ViewHolder holder;
            // Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(InfoMessageActivity.this).inflate(R.layout.info_message_item, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.ivRedDot = (ImageView) convertView.findViewById(R.id.iv_new_dot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText("" + message.getTitle());
            // The background is reset on every bind so a recycled row does not keep the previous
            // message's selection color.
            setSelectView(convertView, message.isChecked());
            holder.tvTime.setText("" + message.getOperTime());
            holder.tvMessage.setText(message.getContent());
            // The avatar URL is LOGIN_HOST followed by the message's picture path.
            x.image().bind(holder.ivHead, MyApplication.LOGIN_HOST + message.getHreadPic(), imageOptions);
            // An ifread value of 0 shows the red unread dot, and any other value hides it.
            if (message.getIfread() == 0) {
                holder.ivRedDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivRedDot.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
    class ViewHolder {
        public TextView tvTitle;
        public TextView tvMessage;
        public TextView tvTime;
        public ImageView ivHead;
        public ImageView ivRedDot;
    }
    /**
     * Asks for confirmation before deleteAll; only the positive button sends the request, and both
     * buttons close the dialog.
     */
    protected void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除全部吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAll();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_all_read:
                readAll();
                break;
            case R.id.tv_delete_all:
                deleteDialog();
                break;
            case R.id.image_delete:
                deleteMsg();
                break;
            case R.id.tv_cancel:
                setSelectState(false);
                break;
            case R.id.tv_all_select:
                //全选
                String str = tvSelectAll.getText().toString();
                // The button toggles based on its current label: the initial label selects
                // everything, and any other label clears the selection.
                if ("全选".equals(str)) {
                    setSelectAll(true);
                } else {
                    setSelectAll(false);
                }
                break;
        }
    }

    /**
     * Joins the ids of checked messages with colons and trims the trailing one: ids 12 and 34 give
     * "12:34:" and then "12:34", a single id 5 gives "5:" and then "5", and no checked rows give
     * "".
     */
    private String getCheckedStr() {
        if (list == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (InfoMessageList.InfoMessage message : list) {
            if (message.isChecked()) {
                sb.append("" + message.getId());
                sb.append(":");
            }
        }
        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
    }


    /**
     * Sets every loaded message's checked flag to the same value and swaps the label so the next
     * tap does the opposite.
     */
    private void setSelectAll(boolean isSelcectAll) {
        if (isSelcectAll) {
            tvSelectAll.setText("取消全选");
        } else {
            tvSelectAll.setText("全选");
        }
        if (list != null) {
            for (InfoMessageList.InfoMessage message : list) {
                message.setChecked(isSelcectAll);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    private void setNoDataBg(){
        // The empty view shows when the list is null or has no items and hides otherwise.
        if (list == null || list.size() == 0) {
            rlNoMessage.setVisibility(View.VISIBLE);
        } else {
            rlNoMessage.setVisibility(View.GONE);
        }
    }
    /**
     * Marks every loaded message read in place, so all red dots clear after the adapter refreshes.
     */
    private void setReadAllView(){
        if (list != null) {
            for (InfoMessageList.InfoMessage message : list) {
                message.setIfread(1);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onReceiveMsg(Object response, int status) {
        if (status == REFRESH) {
            InfoMessageList messageList = (InfoMessageList) response;
            if (messageList.getState() == 0) {
                InfoMessageList.ResInfo resInfo = messageList.getResInfo();
                // Load-more is disabled once total is below pageSize times the page just received.
                // With total 20 and pageSize 15, page 1 gives 20 < 15 (false) and load-more stays
                // on; page 2 gives 20 < 30 and it turns off.
                if (resInfo.getTotal() < pageSize * pageNo) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                pageNo++;
                // A refresh replaces the whole list and sets a new adapter instead of merging with
                // earlier pages.
                list = resInfo.getList();
                adapter = new MessageAdapter(list);
                listView.setAdapter(adapter);
            } else {
                ToastTools.show(this, "获取数据失败");
            }
        }

        if (status == LOAD) {
            InfoMessageList messageList = (InfoMessageList) response;
            if (messageList.getState() == 0) {
                InfoMessageList.ResInfo resInfo = messageList.getResInfo();
                if (resInfo.getTotal() < pageSize * pageNo) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                pageNo++;
                // This local list holds only the new page; it shadows the field and is appended to
                // it.
                List<InfoMessageList.InfoMessage> list = resInfo.getList();
                if (this.list == null)
                    this.list = new ArrayList<>();
                this.list.addAll(list);
                // If no refresh has built an adapter yet, the first loaded page creates one.
                if (adapter == null) {
                    adapter = new MessageAdapter(this.list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastTools.show(this, "获取数据失败");
            }

        }

        if (status == DELETEALL) {
            MallBaseData data = (MallBaseData) response;
            if (data.getState() == 0) {
                // The list is cleared in place so the adapter, which holds the same object, shows
                // it empty.
                if (list != null) {
                    list.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                // Stored news entities are deleted as well, then select mode closes because
                // nothing remains.
                MessageUtils.deleteNewsEntity();
                if (list == null || list.size() == 0) {
                    setSelectState(false);
                }
            } else {
                ToastTools.show(this, "网络请求失败");
            }

        }

    }

    @Override
    public void onFinished() {
        // Resetting refreshState here lets the next pull start a request; both indicators are
        // stopped whichever kind of request finished.
        refreshState = 0;
        listView.stopLoadMore();
        listView.stopRefresh();
        setNoDataBg();
    }

    @Override
    public void onRefresh() {
        // A pull while a request is still in flight is ignored.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the page already stored in pageNo, which the previous successful
        // reply advanced.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            getData(LOAD);
        }
    }
}
