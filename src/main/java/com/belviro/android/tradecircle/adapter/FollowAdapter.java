/*
 * Lists follow relations in a ListView and lets each row's button send a follow or unfollow
 * request. The flag picks the direction: 0 lists people the user follows and keys rows by
 * befollowname, while any other value lists followers and keys them by followname. That choice
 * also drives the button labels, the member name shown and the userName handed to
 * OthersHomeActivity. A button tap calls getfollow, which posts through HttpUtils with this
 * adapter as the JsonInterface callback and request type 1. onReceiveMsg then reads the TradeBase
 * state and, on success, asks the matching fragment's static mFragment to reload with REFRESHDATA.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.MyAreaFollowActivity;
import com.belviro.android.tradecircle.activity.OthersHomeActivity;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.FollowPeple;
import com.belviro.android.tradecircle.fragment.FollowedFragment;
import com.belviro.android.tradecircle.fragment.FollowingFragment;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FollowAdapter extends BaseAdapter implements JsonInterface {

    private Context mContext;
    /**
     * Read live by every BaseAdapter method here. The caller owns the list and must call
     * notifyDataSetChanged after changing it.
     */
    private List<FollowPeple> follows;
    /**
     * 0 means people being followed; any other value means followers. It is set once in the
     * constructor and read in getView, both click handlers and onReceiveMsg.
     */
    private int flag;

    public FollowAdapter(Context mContext, List<FollowPeple> follows, int flag) {

        this.mContext = mContext;
        this.follows = follows;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return follows.size();
    }

    @Override
    public Object getItem(int position) {

        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose ViewHolder sits in its tag, so
        // findViewById runs only once per inflated row.
        ViewHolder holder = null;
        final  FollowPeple follow = follows.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout, null);
            holder = new ViewHolder();
            holder.areaHeadPic = (ImageView) convertView.findViewById(R.id.id_img);
            holder.areaName = (TextView) convertView.findViewById(R.id.tv1);
            holder.leftName = (TextView) convertView.findViewById(R.id.tv2);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv3);
            holder.explaText = (TextView) convertView.findViewById(R.id.tv4);
            holder.agree = (Button) convertView.findViewById(R.id.bt_agree);
            holder.refuse = (Button) convertView.findViewById(R.id.bt_refuse);
            holder.bt = (LinearLayout) convertView.findViewById(R.id.bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared message_item_layout has two text views and a refuse button that this list
        // does not show, so they are hidden on every bind, whether the row is new or recycled.
        holder.leftName.setVisibility(View.GONE);
        holder.rightText.setVisibility(View.GONE);
        holder.refuse.setVisibility(View.GONE);
        // With flag 0 every row is someone already followed, so only the label is set; background
        // and text colour keep the layout defaults because this mode never changes them.
        if (flag == 0) {
            holder.agree.setText("已关注");
        } else {
            // In follower mode eachFollow chooses between the mutual style and a plain follow-back
            // style. Both branches set background and colour because a recycled row may still
            // carry the other style.
            if (follow.getEachFollow()) {
                holder.agree.setText("互相关注");
                holder.agree.setBackgroundResource(R.drawable.follow_bt_bg_each);
                holder.agree.setTextColor(mContext.getResources().getColor(R.color.business_bg));
            } else {
                holder.agree.setText("关注");
                holder.agree.setBackgroundResource(R.drawable.follow_bt_bg);
                holder.agree.setTextColor(mContext.getResources().getColor(R.color.shop_fragment_text1_color));
            }
        }
        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean passed to getfollow says whether the user already follows that
                // person: true sends cancelFollow, false sends follow. So with flag 0 and on
                // mutual rows a tap unfollows, and on a plain follower row it follows back.
                if (flag == 0) {
                    getfollow(true,follow.getBefollowname());
                } else {
                    if (follow.getEachFollow()) {
                        getfollow(true,follow.getFollowname());
                    } else {
                        getfollow(false,follow.getFollowname());
                    }
                }

            }
        });
        // The head picture path is relative and is joined to LOGIN_HOST, then cropped to a circle.
        String url = MyApplication.LOGIN_HOST + follow.getHeadPic();
        ImageOptions options = new ImageOptions.Builder()
                .setCircular(true)
                .build();
        x.image().bind(holder.areaHeadPic, url, options);
        holder.areaName.setText(follow.getNickName());
        if (flag == 0) {
        holder.explaText.setText("会员名:" + follow.getBefollowname());
        } else  {
            holder.explaText.setText("会员名:" + follow.getFollowname());
        }
        // Tapping the row opens that member's home page; the cast means mContext must be a
        // MyAreaFollowActivity or the tap throws ClassCastException.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OthersHomeActivity.class);
                if (flag == 0) {
                    intent.putExtra("userName", follow.getBefollowname());
                } else {
                    intent.putExtra("userName", follow.getFollowname());
                }
                ((MyAreaFollowActivity)mContext).startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Picks the endpoint from the current follow state and posts befollowName to EXHIBATION_HOST.
     * Nothing local changes here; the reply arrives later in onReceiveMsg(Object, int) as a
     * TradeBase with type 1, and the row only updates after the fragment reloads.
     */
    private void getfollow(Boolean follow,String name) {
        String url = "";
        if (!follow) {
            url = "/phone/followPeple/follow.do";
        } else{
            url = "/phone/followPeple/cancelFollow.do";
        }
        RequestParams rp = new RequestParams(MyApplication.EXHIBATION_HOST+url);
        rp.addQueryStringParameter("wd", "xUtils");
        rp.addBodyParameter("befollowName", name);
        PostEntity entity = new PostEntity(this, 1, TradeBase.class, rp);
        HttpUtils.getInstance().postEntity(entity);
    }

    @Override
    public void onReceiveMsg(Object object) {

    }

    @Override
    public void onReceiveMsg(Object object, int type) {

        // Type 1 matches the request type set in getfollow. State -1 goes to ToastTools.show,
        // state 0 counts as success, and any other state shows the server's stateInfo. On success
        // only flag 0 shows the unfollow toast, then the fragment for the current mode reloads
        // through its static mFragment, so that fragment must already exist.
        if (1 == type && object instanceof TradeBase) {
            TradeBase resBase = (TradeBase) object;
            if (-1 == resBase.getState()) {
                ToastTools.show(mContext);
            } else if (resBase.getState() == 0) {
                if (flag == 0) {
                    Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_LONG).show();
                    FollowingFragment.mFragment.getData(REFRESHDATA);
                } else {
                    FollowedFragment.mFragment.getData(REFRESHDATA);
                }

            } else {
                Toast.makeText(mContext, resBase.getStateInfo(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> datas) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> datas, int type) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int type) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Holds the looked-up child views of message_item_layout and is stored as the row view's tag.
     */
    public static class ViewHolder {
        public ImageView areaHeadPic;
        public TextView areaName;
        public TextView rightText;
        public TextView leftName;
        public TextView explaText;
        public LinearLayout bt;
        public Button agree;
        public Button refuse;
    }

    /**
     * Request code passed to the fragments' getData after a successful follow change.
     */
    private static final int REFRESHDATA = 10;
}
