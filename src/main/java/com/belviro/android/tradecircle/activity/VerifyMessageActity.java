/*
 * Shows one circle's notification messages in a pull-to-refresh list loaded from the server page
 * by page, and lets the user accept or reject invitations and join applications from a row. Every
 * request goes through HttpUtils as a PostEntity carrying an integer code, and onReceiveMsg
 * branches on that code: 0 replaces the list, 1 appends a page, and 2 to 5 are replies to the
 * accept and reject actions, which are only shown as a toast. getNetListInfo advances currentPage
 * after each page it receives, so refresh resets it to 1 before asking again. refreshState blocks
 * a second refresh or load-more until onFinished runs.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.AreaMessAdapter;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.AreaMessage;
import com.belviro.android.tradecircle.entity.myArea.MessageCircle;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 查看消息页面
 */
public class VerifyMessageActity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The refresh and load-more gestures of this list call back onRefresh and onLoadMore on this
     * activity.
     */
    private XListView listView;
    private TextView tvTop;
    private LinearLayout lyBack;
    /**
     * Backing list of VerifyLvAdapter; a refresh reply replaces it and a load-more reply appends
     * to it.
     */
    private List<MessageCircle> messageList = new ArrayList<MessageCircle>();
    private VerifyLvAdapter verifyLvAdapter;
    private int refreshState = 1;//0表示刷新中，此时不再发起新的刷新或加载，完成后重置为1
    /**
     * Sent as circleId in the list request; it is 0 when the starting intent has no such extra.
     */
    private int circleId;
    private Gson gson = new Gson();
    /**
     * Sent to the server as the page size, and used by getNetListInfo to decide whether another
     * page can exist.
     */
    private int pageSize = 15;
    //从1开始
    private int currentPage = 1;
    /**
     * Request code for a first-page load; it has the same value as REFRESH and is the code
     * onReceiveMsg treats as replacing the list.
     */
    public static final int LOADING = 0;
    /**
     * Request code for a next-page load; it has the same value as LOAD, and onReceiveMsg appends
     * its rows.
     */
    public static final int START = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);

        listView = (XListView) findViewById(R.id.lv_circles);
        // The listener is registered before the first request so that pull gestures reach this
        // activity.
        listView.setXListViewListener(this);
        circleId = getIntent().getIntExtra("circleId", 0);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        lyBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        tvTop.setText("圈子消息");
        // This first load does not go through onRefresh, so refreshState stays 1 and a pull during
        // it is not blocked.
        refresh();
    }

    /**
     * Resets the page to 1 so the reply is requested and handled as a fresh first page.
     */
    private void refresh() {
        currentPage = 1;
        getVerifyMessage(LOADING);
    }

    /**
     * The state argument is the code onReceiveMsg receives back with the reply, so it decides
     * whether the page replaces or extends the list. The page requested is whatever currentPage
     * holds at this moment, so callers set it or leave it before calling.
     */
    public void getVerifyMessage(final int state) {
        String url = MyApplication.EXHIBATION_HOST + "/phone/message/getCircle.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId", circleId + "");
        params.addBodyParameter("currentPage", currentPage + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // The reply is parsed as AreaMessage, which is the type getNetListInfo later casts it to.
        PostEntity<Object> postEntity = new PostEntity<Object>(this, state, AreaMessage.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Extracts the rows of one reply and advances paging. A null list gives an empty list and
     * leaves currentPage unchanged, while a non-null list moves currentPage on by one. With
     * pageSize 15, a reply of 9 rows (or 0) turns load-more off because there can be no next page.
     * A reply of 15 rows leaves load-more on, and after a first load the next load-more asks for
     * page 2.
     */
    private List<MessageCircle> getNetListInfo(Object t) {
        AreaMessage entity = (AreaMessage) t;
        List<MessageCircle> list = entity.getResInfo().getListCircle();
        if (list == null) {
            list = new ArrayList<MessageCircle>();
        } else {
            currentPage++;
            if (list.size() < pageSize || list.size() == 0) {
                listView.setPullLoadEnable(false);
            }
        }
        return list;
    }

    /**
     * Request codes for the accept and reject calls. They must differ from 0 and 1, or
     * onReceiveMsg would treat a TradeBase reply as a list page. Rejecting an application uses the
     * literal 4.
     */
    private static final int AGREE_JOIN = 2;

    private static final int LOAD = 1;

    private static final int REFRESH = 0;

    private static final int REFUSE_JOIN = 3;

    private static final int AGREE_INVIT = 5;

    /**
     * Accepts an invitation to the circle; the reply comes back with code AGREE_INVIT (5) and is
     * shown by callbackResult.
     */
    public void agreeInvit(String circleId, String processor) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleMember/acceptInvit.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId", circleId);
        params.addBodyParameter("processor", processor);

        PostEntity<Object> postEntity = new PostEntity<Object>(this, AGREE_INVIT, TradeBase.class,
                params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Rejects an invitation; the reply is tagged with REFUSE_JOIN (3).
     */
    public void refuseInvit(String circleId, String processor) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleMember/rejectInvite.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId", circleId);
        params.addBodyParameter("processor", processor);

        PostEntity<Object> postEntity = new PostEntity<Object>(this, REFUSE_JOIN, TradeBase.class,
                params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Accepts a member's application, with the applicant sent as applyName; the reply is tagged
     * with AGREE_JOIN (2).
     */
    public void agreeApply(String circleId, String applyName) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleMember/acceptApply.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId", circleId);
        params.addBodyParameter("applyName", applyName);

        PostEntity<Object> postEntity = new PostEntity<Object>(this, AGREE_JOIN, TradeBase.class,
                params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Rejects an application; the reply is tagged with code 4, which onReceiveMsg also routes to
     * callbackResult.
     */
    public void refuseApply(String circleId, String applyName) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleMember/rejectApply.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId", circleId);
        params.addBodyParameter("applyName", applyName);

        PostEntity<Object> postEntity = new PostEntity<Object>(this, 4, TradeBase.class,
                params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Shows the outcome of an accept or reject call. A server state of -1 goes to ToastTools.show,
     * and any other state shows the server's stateInfo text as a long toast. Results that are not
     * TradeBase are ignored.
     */
    private void callbackResult(Object result) {
        if (result instanceof TradeBase) {
            final TradeBase base = (TradeBase) result;
            if (-1 == base.getState()) {
                ToastTools.show(VerifyMessageActity.this);
            } else {
                Toast.makeText(VerifyMessageActity.this, base.getStateInfo(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Routes each reply by the code it was requested with. The list is not reloaded after an
     * accept or reject, so a row's status changes only on a later refresh.
     */
    @Override
    public void onReceiveMsg(Object t, int state) {
        if (state == 0) {
            // Load-more is switched back on before getNetListInfo runs, because getNetListInfo may
            // switch it off again for a short page. In the reverse order, a short first page would
            // leave load-more on.
            listView.setPullLoadEnable(true);
            messageList = getNetListInfo(t);
            // The adapter reads messageList through the activity field, so the new adapter shows
            // the replaced list.
            verifyLvAdapter = new VerifyLvAdapter();
            listView.setAdapter(verifyLvAdapter);
        }

        // Load-more appends to messageList.
        if (state == 1) {
            List<MessageCircle> list = getNetListInfo(t);
            // The appended rows follow those already shown; a reply with a null list adds nothing.
            messageList.addAll(list);
            if (verifyLvAdapter != null) {
                verifyLvAdapter.notifyDataSetChanged();
            } else {
                // An adapter is created here only when a load-more reply arrives before any first
                // page has been shown.
                verifyLvAdapter = new VerifyLvAdapter();
                listView.setAdapter(verifyLvAdapter);
            }
        }

        if (AGREE_INVIT == state || AGREE_JOIN == state || REFUSE_JOIN == state || 4 == state) {
            callbackResult(t);
        }
    }


    class ViewHolder1 {

        public ImageView ivHead;
        public TextView tvAgree;
        public TextView tvCircleName;
        public TextView tvDoneMessage;
        public TextView tvMessage;
        public TextView tvRefuse;
        public TextView tvVerifyMessage;

    }

    public static class ViewHolder {

        public ImageView areaHeadPic;
        public TextView areaName;
        public TextView leftName;
        public TextView rightText;
        public TextView explaText;
        public Button agree;
        public Button refuse;
        public LinearLayout bt;

    }

    /**
     * Adapter over messageList. As an inner class it always reads the activity's current
     * messageList field, not a copy of it.
     */
    class VerifyLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder type comes from AreaMessAdapter; it also carries refuseLabel, which the
            // holders declared in this class lack.
            final AreaMessAdapter.ViewHolder holder;
            final MessageCircle message = messageList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(VerifyMessageActity.this).inflate(R.layout.message_item_layout, null);
                holder = new AreaMessAdapter.ViewHolder();
                holder.areaHeadPic = (ImageView) convertView.findViewById(R.id.id_img);
                holder.areaName = (TextView) convertView.findViewById(R.id.tv1);
                holder.leftName = (TextView) convertView.findViewById(R.id.tv2);
                holder.rightText = (TextView) convertView.findViewById(R.id.tv3);
                holder.explaText = (TextView) convertView.findViewById(R.id.tv4);
                holder.agree = (Button) convertView.findViewById(R.id.bt_agree);
                holder.refuse = (Button) convertView.findViewById(R.id.bt_refuse);
                // The button's label from the layout is saved once for each inflated row. A
                // recycled row whose button was relabelled to a handled status can then get its
                // original label back.
                holder.refuseLabel = holder.refuse.getText();
                holder.bt = (LinearLayout) convertView.findViewById(R.id.bt);
                convertView.setTag(holder);

            } else {
                holder = (AreaMessAdapter.ViewHolder) convertView.getTag();
            }
            String url = message.getHeadpic();
            ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
            // Loads the head picture into the row through xUtils, cropped to a circle.
            x.image().bind(holder.areaHeadPic, url, imageOptions);
            holder.areaName.setText(message.getTitle());
            //移除圈子
            if ("circle_be_kickout".equals(message.getSubtype())) {
                // Each subtype branch sets the visibility of all five views because rows are
                // recycled, and a view left out would keep whatever the row's previous message
                // set. At most one branch matches, since each tests a different string.
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);

                holder.rightText.setText("已将你移除圈子");
                holder.explaText.setText("处理人:" + message.getPrcessornickname());
            }
            //邀请
            if ("circle_invit_join".equals(message.getSubtype())) {
                // Only invitations and join applications show the action buttons, and these are
                // the two subtypes the click handlers act on.
                holder.bt.setVisibility(View.VISIBLE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.GONE);

                holder.rightText.setText(message.getPrcessornickname() + "　邀请你加入");
            }
            //设置管理员
            if ("circle_set_admin".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);

                holder.rightText.setText("将你设置为管理员");
                holder.explaText.setText("处理人:" + message.getPrcessornickname());
            }
            //取消管理员
            if ("circle_cancle_admin".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);
                holder.rightText.setText("已取消你的管理员身份");
                holder.explaText.setText("处理人:" + message.getPrcessornickname());
            }
            //解散圈子
            if ("circle_dismiss".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.GONE);
                holder.rightText.setText("圈子已被解散");
            }
            //接受邀请加入后的通知消息
            if ("circle_has_join".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.GONE);

                holder.rightText.setText(message.getPrcessornickname() + "　已加入");
            }
            //同意申请加入后的通知消息
            if ("circle_accept_has_join".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);
                // For this subtype the text comes from the message content, not from a fixed
                // phrase.
                holder.rightText.setText(message.getContend());
                holder.explaText.setText("处理人:" + message.getPrcessornickname());
            }
            //请求加入
            if ("circle_apply_join".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.VISIBLE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);
                // For an application, the buttons send this message's getPrcessor value as the
                // applicant.
                holder.rightText.setText(message.getPrcessornickname() + "　申请加入");
                holder.explaText.setText(message.getContend());
            }
            //强制解散后的通知消息
            if ("circle_be_deactivate".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.GONE);
                holder.rightText.setText(message.getContend());
            }

            if ("circle_be_reject".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);
                holder.rightText.setText("拒绝我加入");
                holder.explaText.setText("处理人:" + message.getPrcessornickname());
            }

            //申请加入圈子的通知消息
            if ("circle_subject_be_delete".equals(message.getSubtype())) {
                holder.bt.setVisibility(View.GONE);

                holder.areaName.setVisibility(View.VISIBLE);
                // This is the only subtype that shows leftName, so the nickname is placed before
                // the fixed phrase.
                holder.leftName.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.explaText.setVisibility(View.VISIBLE);

                holder.leftName.setText(message.getPrcessornickname());
                holder.rightText.setText("申请加入");
                holder.explaText.setText("验证:" + message.getContend());
            }

            // 同意和拒绝的状态
            if (message.getStatus() != null) {
                // A pending message shows both buttons and restores the saved refuse label.
                if (message.getStatus().equals(MessageCircle.STATUS_NO_PROCESS)) {
                    holder.agree.setVisibility(View.VISIBLE);
                    holder.refuse.setVisibility(View.VISIBLE);
                    holder.refuse.setText(holder.refuseLabel);
                }

                if (message.getStatus().equals(MessageCircle.STATUS_REJECT)) {
                    // Once the message is handled, agree is hidden and the refuse button stays
                    // visible as a status label.
                    holder.agree.setVisibility(View.GONE);
                    holder.refuse.setVisibility(View.VISIBLE);
                    holder.refuse.setText("已拒绝");
                }

                if (message.getStatus().equals(MessageCircle.STATUS_ACCEPT)) {
                    holder.agree.setVisibility(View.GONE);
                    holder.refuse.setVisibility(View.VISIBLE);
                    holder.refuse.setText("已同意");
                }
            }


            // Listeners are set again on each bind so that they use this position's message; a
            // recycled row would otherwise act on the message it showed before. Subtypes other
            // than invitation and application do nothing on click.
            holder.agree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("circle_invit_join".equals(message.getSubtype())) {
                        agreeInvit(message.getCircleid() + "", message.getPrcessor());
                    } else if ("circle_apply_join".equals(message.getSubtype())) {
                        agreeApply(message.getCircleid() + "", message.getPrcessor());
                    }
                }
            });

            // 拒绝
            holder.refuse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    android.util.Log.e("", "");
                    // Only a pending message sends a reject. Tapping a refuse button that now
                    // shows "已拒绝" or "已同意" does nothing.
                    if (message.getStatus() == null || !message.getStatus().equals(MessageCircle.STATUS_NO_PROCESS)) {
                        return;
                    }

                    if ("circle_invit_join".equals(message.getSubtype())) {
                        refuseInvit(message.getCircleid() + "", message.getPrcessor());
                    } else if ("circle_apply_join".equals(message.getSubtype())) {
                        // For applications, the message's processor value is sent as the applicant
                        // name.
                        refuseApply(message.getCircleid() + "", message.getPrcessor());
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is ignored while refreshState is 0, which means a previous list request
        // has not finished yet.
        if (refreshState != 0) {
            refreshState = 0;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more requests currentPage as getNetListInfo left it, for example page 2 after a
        // first page of 15 rows, and it is skipped while a request is in flight.
        if (refreshState != 0) {
            refreshState = 0;
            getVerifyMessage(START);
        }
    }

    @Override
    public void onFinished() {
        // The only place that stops the list's refresh and load-more indicators and sets
        // refreshState back to 1, which opens both gestures again.
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState = 1;
    }
}
