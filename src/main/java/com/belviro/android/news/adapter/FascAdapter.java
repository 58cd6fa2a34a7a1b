/*
 * Binds InfoItemObj1 items into RecyclerView cells showing a cover image, title, type label,
 * publisher name and circular avatar. The constructor computes one cover width for two columns
 * from the screen width and padding dimensions. onBindViewHolder loads the cover through xUtils.
 * On a cache hit or a download it scales the image's height to that width and stores the width and
 * height on the item, so later binds size the ImageView before the image arrives. A tag object set
 * on each bind stops a recycled holder from showing an image loaded for an earlier bind.
 */
package com.belviro.android.news.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.entity.InfoItemObj1;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FascAdapter extends RecyclerView.Adapter <FascAdapter.FascHolder>{
    private List<InfoItemObj1> list;
    private Context context;
    /**
     * Prefix for cover paths that contain neither "http:" nor "https:".
     */
    private String INFO_IMG = MyApplication.INFO_IMG+"/";
    /**
     * Prefix for avatar paths that contain no scheme.
     */
    private String LOGIN_HOST = MyApplication.LOGIN_HOST+"/";
    private ImageOptions imageOptions = new  ImageOptions.Builder()
            .setImageScaleType( ImageView.ScaleType.CENTER_CROP)
            .build();
    /**
     * Avatars are drawn circular.
     */
    private ImageOptions imageOptions1 = new  ImageOptions.Builder()
            .setCircular(true)
            .build();
    /**
     * Cover width in pixels, computed once in the constructor and used to scale each loaded
     * image's height.
     */
    private int ivWidth;
    public FascAdapter(List<InfoItemObj1> list, Context context) {
        this.list = list;
        this.context = context;
        ivWidth = getitemWidth();
    }


    private int getitemWidth(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();


        int rcPadding = (int) context.getResources().getDimension(R.dimen.fasc_padding);
        int rcItemPadding = (int) context.getResources().getDimension(R.dimen.fasc_item_padding);

        // Two columns share the width left after the outer padding on both sides and item padding
        // four times; e.g. width 1080, rcPadding 20, rcItemPadding 10 gives (1080-40-40)/2 = 500.
        int ivWidth = (int) ((width - rcPadding*2 -rcItemPadding*4)/2.0f);
        Log.i("widthhhhhhhhhh",width+","+rcPadding+","+rcItemPadding+","+ivWidth);
        return ivWidth;
    }

    /**
     * Appends to the current list; neither this nor setDatas notifies the adapter, so callers must
     * do so.
     */
    public void addDatas(List<InfoItemObj1> lst){
        list.addAll(lst);
    }
    public void setDatas(List<InfoItemObj1> lst){
        this.list = lst;
    }
    @Override
    public FascHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_fasc_item, parent, false);
        final FascHolder fascHolder = new FascHolder(view);
        fascHolder.ivFasc = (ImageView) view.findViewById(R.id.iv_fasc);
        fascHolder.tvTit = view.findViewById(R.id.tv_title);
        fascHolder.tvFascType = view.findViewById(R.id.tv_fasc_type);
        fascHolder.tvReleaser = view.findViewById(R.id.tv_releaser);
        fascHolder.ivHead = view.findViewById(R.id.iv_head);

        return fascHolder;
    }

    @Override
    public void onBindViewHolder(final FascHolder holder, final int position) {

        String url = list.get(position).getImageLink();
        InfoItemObj1 obj =list.get(position);
        // A null cover URL is passed to the loader unchanged.
        if(url != null){
            // Any URL without "http:" or "https:" is treated as relative and gets the image host prefix.
            if(url.indexOf("http:")<0 && url.indexOf("https:")<0){
                url=INFO_IMG+url;
            }
        }
        if(list.get(position).getViewType()==1){

        }

        holder.tvTit.setText(list.get(position).getTitle());
        String title=list.get(position).getTitle();
        Log.i("Infoimg",title+"");

        Log.i("Infoimg",url+"");

        // These params are changed in place below to pre-size the cover.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ivFasc.getLayoutParams();

        holder.tvReleaser.setText(list.get(position).getUserName());

        String userImg = list.get(position).getUserPic();
        // Avatar paths with no scheme get LOGIN_HOST, not the cover host.
        if( userImg !=null ){
            if(userImg.indexOf("http:")<0 && userImg.indexOf("https:")<0){
                userImg =LOGIN_HOST+userImg;
            }
        }
        x.image().bind(holder.ivHead, userImg,imageOptions1);



        // width and height are set only by the load callbacks, so an item not yet loaded falls
        // back to WRAP_CONTENT.
        if(list.get(position).width != null){
            params.width = list.get(position).width;
        }else{
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if(list.get(position).height != null){
            params.height = list.get(position).height;
        }else{
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        String fascTypeStr = selectClass(list.get(position));
        holder.tvFascType.setText(fascTypeStr);
        // Clears the previous cover so a recycled holder does not show the old image while the new
        // one loads.
        holder.ivFasc.setImageDrawable(new BitmapDrawable());
        // A fresh tag for each bind; the callbacks compare against it, so a load that finishes
        // after the holder was rebound does not overwrite the newer image.
        final Object loadTag = new Object();
        holder.ivFasc.setTag(loadTag);
        // The click listener is attached only if one was registered before this bind.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time.
                    mOnItemClickListener.onItemClick(holder.itemView, position, list.get(position));
                }
            });
        }
        x.image().loadDrawable(url,imageOptions, new Callback.CacheCallback<Drawable>() {
            @Override
            public boolean onCache(Drawable result) {
                int width=result.getIntrinsicWidth();
                int height=result.getIntrinsicHeight();
                // Keeps the aspect ratio at the column width; e.g. an 800x600 image with ivWidth
                // 500 gives 600*(500/800) = 375.
                height= (int) (height * ((double)ivWidth/width) );
                list.get(position).width = ivWidth;
                list.get(position).height = height;
                if (holder.ivFasc.getTag() == loadTag) {
                    holder.ivFasc.setImageDrawable(result);
                }
                // Returning true accepts the cached drawable.
                return true;
            }

            @Override
            public void onSuccess(Drawable result) {
                int width=result.getIntrinsicWidth();
                int height=result.getIntrinsicHeight();
                // Same scaling as onCache, applied to a freshly loaded drawable.
                height= (int) (height * ((double)ivWidth/width) );
                list.get(position).width = ivWidth;
                list.get(position).height = height;
                if (holder.ivFasc.getTag() == loadTag) {
                    holder.ivFasc.setImageDrawable(result);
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

    public String selectClass(InfoItemObj1 obj){
        // Uses the third-level class name when present, otherwise the XiaoClassName value.
        String classfyName = obj.getXiaoClassName();
        if(obj.getThreeClass()!=null){
            classfyName=obj.getThreeClass();
        }
        return classfyName;
    }

    @Override
    public int getItemCount() {
        return list !=null?list.size():0;
    }





    /**
     * 点击的方法
     */
    public interface OnItemClickListener{
        public void onItemClick(View view,  int position, Object data);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }



    class FascHolder extends RecyclerView.ViewHolder{
        public ImageView ivFasc;
        public TextView tvTit;
        public TextView tvFascType;
        public TextView tvReleaser;
        public ImageView ivHead;


        public FascHolder(View itemView) {
            super(itemView);
        }
    }
}
