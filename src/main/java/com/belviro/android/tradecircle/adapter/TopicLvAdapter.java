/*
 * Feeds a ListView with topic rows from a shared list of CircleSubjectVo and ties each row's
 * actions to HTTP calls against MyApplication.EXHIBATION_HOST. getView binds a recycled row
 * through a ViewHolder and attaches click handlers that call likeTopic, collectTopic, cancelTopic,
 * showPop or addPupView for that row's topic. The constructor creates two pieces of UI that all
 * rows share: a centered edit/delete PopupWindow driven by one OperateClickListener, and a single
 * floating collect/like/share view (pupView) that addPupView moves between rows and resetPupView
 * rebinds. Each server reply is parsed with Gson into TradeBase, and only state 0 leads to a local
 * update of the topic. The context must be an Activity, because it is cast for the window, the
 * inflater and the activity launches.
 */
package com.belviro.android.tradecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.CreateTopicActivity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.android.tradecircle.activity.OthersHomeActivity;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.fragment.CircleHomeFragment;
import com.belviro.android.tradecircle.utils.GoInsideCIrcleUtils;
import com.belviro.android.tradecircle.utils.TradeDateUtils;
import com.belviro.android.tradecircle.view.ImageNineGridLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TopicLvAdapter extends BaseAdapter{

    private Context context;
    private List<CircleSubjectVo> topicList;
    /**
     * Avatar loading options shared by every row: the head picture is drawn circular and scaled to
     * fit inside the ImageView.
     */
    public ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .setCircular(true)
            .build();
    /**
     * Edit and delete entries of the centered operate popup; setOperate(1) hides tvEdit for the
     * whole adapter.
     */
    private TextView tvEdit;
    private TextView tvDelete;
    private PopupWindow popupWindow;
    /**
     * Attributes of the hosting Activity's window, kept so showPop can dim the screen to alpha 0.8
     * and the dismiss listener can restore 1.
     */
    private WindowManager.LayoutParams params;
    private Window window;
    /**
     * One listener shared by both popup entries; showPop stores the target topic in it before
     * showing, so it always acts on the last topic opened.
     */
    private OperateClickListener operateClickListener;
    /**
     * Adapter-wide mode flag: 0 (the default) hides each row's operate icon in getView, and 1
     * hides the edit entry in the popup.
     */
    private int operate;
    /**
     * When false (the default), getView hides the circle-name label on every row.
     */
    private boolean hasCircleName;
    private PopupWindow positionPupWindow;
    /**
     * The one floating collect/like/share view, inflated in initPopWindow; it is added to at most
     * one row container at a time and carries its current topic as its tag.
     */
    private View pupView;
    private CircleHomeFragment circleHomeFragment;

    /**
     * Only affects the divider of the first row; rows after position 0 always show it.
     */
    public void setShowFirstLine(boolean showFirstLine) {
        this.showFirstLine = showFirstLine;
    }

    private boolean showFirstLine = true;

    /**
     * Row container that most recently received pupView; it stays null until the first addPupView
     * call and is what removePupView and clickRemovePupView detach from.
     */
    private RelativeLayout rlPupContainer;

    public TopicLvAdapter(Context context , List<CircleSubjectVo> topicList) {
        this.context = context;
        this.topicList = topicList;
        // Both initializers cast the context to Activity, so constructing the adapter with a
        // non-Activity context fails here.
        initPopupWindow();
        initPopWindow();
    }

    /**
     * Call once after the adapter is attached, so that scrolling or touching the list closes the
     * floating menu and it does not stay over a row that moves away.
     */
    public void setListView(ListView lv){
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                removePupView();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                removePupView();
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // handles clicks normally.
                return false;
            }
        });
    }

    /**
     * Detaches pupView only if it is currently a child of the last container it was added to; with
     * no container yet, nothing happens.
     */
    private void removePupView(){
        if (rlPupContainer != null) {
            for (int i = 0; i < rlPupContainer.getChildCount(); i++) {
                View view = rlPupContainer.getChildAt(i);
                if(pupView.equals(view)){
                    rlPupContainer.removeView(pupView);
                }
            }
        }
    }

    /**
     * Builds the centered edit/delete popup. The local pupView declared below is a separate view
     * from the pupView field, which holds the second layout.
     */
    public void initPopupWindow(){
        window = ((Activity)context).getWindow();
        params=window.getAttributes();

        operateClickListener = new OperateClickListener();
        View pupView = LayoutInflater.from(context).inflate(R.layout.circle_topic_opreate_pup,null,false);
        tvEdit = (TextView) pupView.findViewById(R.id.tv_edit);
        tvDelete = (TextView) pupView.findViewById(R.id.tv_delete);
        tvEdit.setOnClickListener(operateClickListener);
        tvDelete.setOnClickListener(operateClickListener);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(pupView);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // A background drawable together with setFocusable(true) lets touches outside the popup
        // and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the one in OperateClickListener.onClick, and
                // removes the dimming that showPop applied.
                params.alpha=1f;
                window.setAttributes(params);
            }
        });
    }

    /**
     * The topic is handed to the shared listener before showing, so Edit or Delete act on this
     * row. The window alpha is then lowered to 0.8 to dim the screen behind the popup.
     */
    public void showPop(View view,CircleSubjectVo circleSubjectVo){
        operateClickListener.setCircleSubjectVo(circleSubjectVo);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        params.alpha=0.8f;
        window.setAttributes(params);
    }

    /**
     * Inflates the second popup layout into the pupView field; the same view is later inserted
     * directly into row containers by addPupView.
     */
    public void initPopWindow(){
        pupView =((Activity)context).getLayoutInflater().inflate(R.layout.circle_topic_opreate_pup2,null);
        positionPupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        positionPupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        positionPupWindow.setBackgroundDrawable(new BitmapDrawable());
        positionPupWindow.setFocusable(true);
    }

    /**
     * Opened from a row's share area; it builds a new PopupMenu anchored to the tapped view on
     * each call and fills it from the menu_chat menu resource.
     */
    public void showPositionPup(View view,CircleSubjectVo circleSubjectVo){
        int[] layout = new int[2];
        view.getLocationOnScreen(layout);

        PopupMenu popupMenu = new PopupMenu(context, view);
        ((Activity)context).getMenuInflater().inflate(R.menu.menu_chat,popupMenu.getMenu());
        popupMenu.show();

    }

    /**
     * Besides storing the mode, operate 1 hides the edit entry of the shared popup immediately, so
     * it stays hidden for every topic afterwards.
     */
    public void setOperate(int operate) {
        this.operate = operate;
        if(operate==1){
            this.tvEdit.setVisibility(View.GONE);
        }
    }

    public void setHasCircleName(boolean hasCircleName) {
        this.hasCircleName = hasCircleName;
    }

    public void setFragment(CircleHomeFragment circleHomeFragment) {
        this.circleHomeFragment = circleHomeFragment;
    }

    /**
     * Dispatches the edit/delete popup entries for the topic last set through setCircleSubjectVo.
     */
    public class OperateClickListener implements View.OnClickListener{

        private CircleSubjectVo circleSubjectVo;

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the action, and this also triggers the dismiss
            // listener that restores the window alpha.
            popupWindow.dismiss();
            switch (v.getId()){
                case R.id.tv_delete:
                    deleteTopic();
                    break;
                case R.id.tv_edit:
                    editTopic();
                    break;
            }
        }

        /**
         * Posts a one-element JSON array of ids as subjectIds. For example, topic id 37 is sent as
         * ["37"].
         */
        private void deleteTopic(){

            final Gson gson = new Gson();
            // Captured when the request starts, so a later setCircleSubjectVo call for another
            // topic cannot change which item the success branch removes.
            final CircleSubjectVo deletedVo = circleSubjectVo;
            final List<String> list = new ArrayList<>();
            list.add(""+circleSubjectVo.getId());
            final String topicNames = gson.toJson(list);

            String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/remove.do";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
            requestParams.addBodyParameter("subjectIds",topicNames);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    TradeBase tradeBase = gson.fromJson(result, TradeBase.class);
                    if (tradeBase.getState() == 0) {
                        // The row is removed from the shared list only after the server reports
                        // state 0; any other state shows the server's stateInfo text instead.
                        topicList.remove(deletedVo);
                        TopicLvAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastTools.show(context, tradeBase.getStateInfo());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastTools.show(context, "删除失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        /**
         * Opens CreateTopicActivity in edit mode for this topic id; the result comes back to the
         * hosting Activity with request code 1.
         */
        private void editTopic(){
            Intent intent = new Intent(context, CreateTopicActivity.class);
            intent.putExtra("pageType", "topicEidt");
            intent.putExtra("topicId",circleSubjectVo.getId());
            ((Activity) context).startActivityForResult(intent, 1);
        }

        public void setCircleSubjectVo(CircleSubjectVo circleSubjectVo) {
            this.circleSubjectVo = circleSubjectVo;
        }
    }

    /**
     * Marks the topic as liked on the server. On state 0 it sets the local flag and adds one to
     * the count (4 becomes 5), then rebinds the floating menu so its like icon and number update.
     */
    public void likeTopic(CircleSubjectVo circleSubjectVo){
        String url = MyApplication.EXHIBATION_HOST + "/phone/like/like.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        requestParams.addBodyParameter("markid",""+circleSubjectVo.getId());
        requestParams.addBodyParameter("liketype","SUBJECT");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TradeBase tradeBase = gson.fromJson(result, TradeBase.class);
                if (tradeBase.getState() == 0) {
                    circleSubjectVo.setLike(true);
                    int likeCount = circleSubjectVo.getLikeCount();
                    circleSubjectVo.setLikeCount(likeCount+1);
                    // Only the floating menu is refreshed here; the list row's own like icon and
                    // count change the next time getView binds that row.
                    resetPupView(circleSubjectVo);
                } else {
                    ToastTools.show(context, tradeBase.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Removes the topic from the user's collection. On state 0 it clears the local flag and calls
     * notifyDataSetChanged so every visible row is rebound with the plain collect icon.
     */
    public void cancelTopic(final CircleSubjectVo circleSubjectVo){
        String url = MyApplication.EXHIBATION_HOST + "/phone/sujbectCollect/cancelCollect.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        requestParams.addBodyParameter("subjectid",""+circleSubjectVo.getId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TradeBase tradeBase = gson.fromJson(result, TradeBase.class);
                if (tradeBase.getState() == 0) {
                    ToastTools.show(context,"已取消收藏成功");
                    circleSubjectVo.setCollect(false);
                    TopicLvAdapter.this.notifyDataSetChanged();
                } else {
                    ToastTools.show(context, tradeBase.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Adds the topic to the user's collection. On state 0 it sets the local flag and rebinds the
     * floating menu; the list row picks up the new icon on its next bind.
     */
    public void collectTopic(final CircleSubjectVo circleSubjectVo){
        String url = MyApplication.EXHIBATION_HOST + "/phone/sujbectCollect/collect.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        requestParams.addBodyParameter("subjectid",""+circleSubjectVo.getId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TradeBase tradeBase = gson.fromJson(result, TradeBase.class);
                if (tradeBase.getState() == 0) {
                    circleSubjectVo.setCollect(true);
                    ToastTools.show(context,"收藏成功");
                    resetPupView(circleSubjectVo);
                } else {
                    ToastTools.show(context, tradeBase.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(final int position) {
        return topicList.get(position);
    }

    /**
     * Every row reports id 0, so the ListView cannot tell rows apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CircleSubjectVo subjectVo = topicList.get(position);
        final ViewHolder holder;
        // First use of a row view: look up all children once and keep them in a ViewHolder stored
        // as the view's tag; recycled views reuse it.
        if(convertView==null){

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.trade_topic_item,parent,false);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.lyCollect = (LinearLayout) convertView.findViewById(R.id.ly_collect);
            holder.lyLike = (LinearLayout) convertView.findViewById(R.id.ly_like);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.ivCollect = (ImageView) convertView.findViewById(R.id.iv_collect);
            holder.lyShare = (LinearLayout) convertView.findViewById(R.id.ly_share);
            holder.tvLikeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
            holder.ivTopicOpreate = (ImageView) convertView.findViewById(R.id.iv_topic_operate);
            holder.tvCircleName = (TextView) convertView.findViewById(R.id.tv_circle_name);
            holder.rlPupContainer = (RelativeLayout) convertView.findViewById(R.id.rl_pup_container);
            holder.ivShowPup = (ImageView) convertView.findViewById(R.id.iv_showPup);
            holder.lyShowPup = (LinearLayout) convertView.findViewById(R.id.ly_show_pup);
            holder.viewLine = convertView.findViewById(R.id.view_line);
            holder.ivNineImg = (ImageNineGridLayout) convertView.findViewById(R.id.iv_ngrid_layout);
            holder.ivNineImg.setIsShowAll(false);
            holder.ivNineImg.setCanClick(true);
            holder.ivNineImg.setSpacing(10);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider above position 0 follows showFirstLine; other positions force it visible
        // again, because a recycled view may have had it hidden.
        if(position==0){
            if(showFirstLine){
                holder.viewLine.setVisibility(View.VISIBLE);
            }else{
                holder.viewLine.setVisibility(View.GONE);
            }
        }else{
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        String picStr = "";
        // Without a user object, an empty string is passed to the image loader instead of the
        // host-prefixed head picture path.
        if(subjectVo.getUser() != null) {
            picStr = MyApplication.LOGIN_HOST + subjectVo.getUser().getHeadpic();
        }
        Log.d("tag", "getView: "+picStr);
        x.image().bind(holder.ivHead,picStr,imageOptions);

        // The username is the fallback; when a user object is present, its nickname is shown
        // instead.
        String name = subjectVo.getUsername();
        if(subjectVo.getUser()!=null){
            name = subjectVo.getUser().getNickname();
        }
        holder.tvName.setText(name);
        holder.tvTitle.setText(subjectVo.getTitle());
        String timeStr = TradeDateUtils.longToStr(subjectVo.getCreatetime());
        holder.tvTime.setText(timeStr);
        // TextUtils.isEmpty is true for both null and "", so the content line collapses in either
        // case.
        if(TextUtils.isEmpty(subjectVo.getContend())){
            holder.tvContent.setVisibility(View.GONE);
        }else{
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        holder.tvContent.setText(subjectVo.getContend());
        holder.tvLikeCount.setText(""+subjectVo.getLikeCount());
        holder.tvCircleName.setText(subjectVo.getCircleName());
        holder.tvCircleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoInsideCIrcleUtils(context).goCircleDetail(subjectVo.getCircleid());
            }
        });
        // Visibility is set in both branches, so a recycled row never keeps the label state of its
        // previous topic.
        if(hasCircleName){
            holder.tvCircleName.setVisibility(View.VISIBLE);
        }else{
            holder.tvCircleName.setVisibility(View.GONE);
        }
        if(subjectVo.isLike()){
            holder.ivLike.setImageResource(R.mipmap.trade_like_selected);
        }else{
            holder.ivLike.setImageResource(R.mipmap.trade_like);
        }
        if(subjectVo.isCollect()){
            holder.ivCollect.setImageResource(R.mipmap.trade_collect_selected);
        }else{
            holder.ivCollect.setImageResource(R.mipmap.trade_collect);
        }
        holder.lyCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap toggles: an already collected topic is uncollected, otherwise it is
                // collected, based on the local flag at tap time.
                if(subjectVo.isCollect()){
                    cancelTopic(subjectVo);
                }else{
                    collectTopic(subjectVo);
                }
            }
        });
        holder.lyLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeTopic(subjectVo);
            }
        });
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users always go to OthersHomeActivity. A logged-in user whose name
                // equals the topic's username opens ExhibitionActivity with pageNum 2; anyone else
                // opens OthersHomeActivity for that username.
                if(!MyApplication.instance.isLogin){
                    Intent intent = new Intent(context, OthersHomeActivity.class);
                    intent.putExtra("userName",  subjectVo.getUsername());
                    context.startActivity(intent);
                }else{
                    if(MyApplication.instance.getCurrentUser().getName().equals(subjectVo.getUsername())){
                        Intent intent = new Intent(context, ExhibitionActivity.class);
                        intent.putExtra("pageNum", 2);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, OthersHomeActivity.class);
                        intent.putExtra("userName",  subjectVo.getUsername());
                        context.startActivity(intent);
                    }
                }


            }
        });

        holder.lyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPositionPup(holder.lyShare,subjectVo);
            }
        });

        // Hides the operate icon only when operate is 0; in any other mode the icon keeps its
        // default visibility from the layout.
        if(operate==0){
            holder.ivTopicOpreate.setVisibility(View.GONE);
        }
        holder.ivTopicOpreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(holder.ivTopicOpreate,subjectVo);
            }
        });


        holder.ivNineImg.setUrlList(subjectVo.getImages());

        // Turns the grid's URL list into PhotoEntity objects and opens the picture viewer at the
        // tapped index, with the grid as the view handed to showPv.
        holder.ivNineImg.setClickNineLayoutImage(new ImageNineGridLayout.clickNineLayoutImage() {
            @Override
            public void clickImage(int position, List<String> urlList) {
                PictureViewerUtils pictureViewerUtils = new PictureViewerUtils((Activity) context);
                List<PhotoEntity> list = new ArrayList<>();
                for(String url : urlList){
                    PhotoEntity photo = new PhotoEntity(url);
                    list.add(photo);
                }
                pictureViewerUtils.showPv(position, list, holder.ivNineImg);
            }
        });

        // Toggles the floating menu inside this row's container; see addPupView for how the same
        // row and a different row are handled.
        holder.lyShowPup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPupView(holder.rlPupContainer ,subjectVo);
            }
        });

        return convertView;
    }

    // Binds the floating collect/like/share menu to the given topic
    private void resetPupView(final CircleSubjectVo circleSubjectVo){

        // Child views are looked up again on every call because the one pupView is rebound for
        // whichever topic it shows. Setting new listeners below replaces the old ones, so taps
        // always act on the latest topic.
        LinearLayout lyCollect = (LinearLayout) pupView.findViewById(R.id.ly_collect);
        LinearLayout lyLike = (LinearLayout) pupView.findViewById(R.id.ly_like);
        LinearLayout lyShare = (LinearLayout) pupView.findViewById(R.id.ly_share);
        final ImageView ivCollect = (ImageView) pupView.findViewById(R.id.iv_collect);
        final ImageView ivLike = (ImageView) pupView.findViewById(R.id.iv_like);
        final TextView tvLike = (TextView) pupView.findViewById(R.id.tv_like);
        final ImageView ivShare = (ImageView) pupView.findViewById(R.id.iv_share);



        // Icons mirror the local flags at bind time; likeTopic and collectTopic call this method
        // again after a successful request.
        if(circleSubjectVo.isCollect()){
            ivCollect.setImageResource(R.mipmap.topic_has_collect);
        }else{
            ivCollect.setImageResource(R.mipmap.topic_no_collect);
        }

        if(circleSubjectVo.isLike()){
            ivLike.setImageResource(R.mipmap.topic_has_like);
        }else{
            ivLike.setImageResource(R.mipmap.topic_no_like);
        }
        tvLike.setText("" + circleSubjectVo.getLikeCount());
        // The share icon is reset to the same resource on every bind, whatever the topic.
        ivShare.setImageResource(R.mipmap.topic_no_share);

        lyCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(circleSubjectVo.isCollect()){
                    cancelTopic(circleSubjectVo);
                }else{
                    collectTopic(circleSubjectVo);
                }
            }
        });
        lyLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeTopic(circleSubjectVo);
            }
        });
        lyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows; one instance
     * lives in each row view's tag.
     */
    public class ViewHolder{

        public LinearLayout lyCollect;
        public LinearLayout lyLike;
        public LinearLayout lyShare;

        public ImageView ivCollect;
        public ImageView ivLike;

        public TextView tvLikeCount;

        public ImageView ivHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivTopicOpreate;
        public TextView tvCircleName;
        public RelativeLayout rlPupContainer;
        public ImageView ivShowPup;
        public LinearLayout lyShowPup;
        public View viewLine;
        public ImageNineGridLayout ivNineImg;
    }

    /**
     * A different row means pupView is detached at once. For the same row, it first shrinks
     * horizontally toward its right edge over 150 ms and is removed only in onAnimationEnd.
     */
    private void clickRemovePupView(boolean isSameItem){
        if (!isSameItem) {
            rlPupContainer.removeView(pupView);
        } else {
            // X scales from 1 to 0 and Y stays at 1; the pivot is at 100% of the view's own width,
            // so the menu collapses into its right edge.
            ScaleAnimation sHide = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 1);
            sHide.setDuration(150);
            sHide.setInterpolator(new AccelerateDecelerateInterpolator());
            sHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlPupContainer.removeView(pupView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pupView.startAnimation(sHide);
        }
    }

    /**
     * If pupView is already showing, its tag is compared with the requested topic by id. The same
     * id closes it with an animation and returns, which makes a second tap a toggle. A different
     * id removes it at once and goes on to show it in the new row.
     */
    private void addPupView(RelativeLayout container , CircleSubjectVo subjectVo){

        if (rlPupContainer != null) {
            for (int i = 0; i < rlPupContainer.getChildCount(); i++) {
                View view = rlPupContainer.getChildAt(i);
                if(pupView.equals(view)){
                    CircleSubjectVo subjectTag = (CircleSubjectVo) pupView.getTag();
                    boolean isSameItem = false;
                    // A null tag cannot match, so the tapped topic is treated as a different item
                    // and the menu is moved.
                    if (subjectTag != null && subjectTag.getId().equals(subjectVo.getId())) {
                        isSameItem = true;
                    }
                    clickRemovePupView(isSameItem);
                    if(isSameItem){
                        return;
                    }
                }
            }
        }

        // Rebinding happens before the view is attached, so icons, count and listeners already
        // belong to the new topic when it appears.
        resetPupView(subjectVo);
        // The container is remembered so that removePupView, clickRemovePupView and the next
        // addPupView can find and detach pupView from this row.
        rlPupContainer = container;
        //show

        ScaleAnimation sShow = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 1);
        // The mirror of the hide animation: X grows from 0 to 1 around the right edge over 150 ms,
        // so the menu opens leftward.
        sShow.setDuration(150);
        sShow.setInterpolator(new AccelerateDecelerateInterpolator());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the menu to the left of the row's ly_show_pup button inside the RelativeLayout
        // container.
        params.addRule(RelativeLayout.LEFT_OF, R.id.ly_show_pup);
        // The tag is what the next addPupView call compares ids against to decide between a toggle
        // and a move.
        pupView.setTag(subjectVo);
        rlPupContainer.addView(pupView, params);
        pupView.startAnimation(sShow);
    }
}
