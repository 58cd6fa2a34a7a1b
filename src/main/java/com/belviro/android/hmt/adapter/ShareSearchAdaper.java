/*
 * Binds search results into list rows that show an avatar chosen by result type, an optional
 * multi-select radio, and a title and content in which each occurrence of searchVal is painted
 * red. searchVal and the list are read at bind time, so the caller must notify the adapter after
 * setSearchVal or setLists. Each row's recycled ViewHolder is kept as the row view's tag.
 */
package com.belviro.android.hmt.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.SearchShareActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.hmt.vo.SearchVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShareSearchAdaper extends BaseAdapter {

    /**
     * The constructor turns a null list into an empty one; setLists can still replace it with
     * anything.
     */
    private List<SearchVo> lists;
    private SearchShareActivity context;
    private String searchVal;

    public ShareSearchAdaper(SearchShareActivity context, List<SearchVo> lists) {
        this.context = context;
        if (lists == null) {
            this.lists = new ArrayList<SearchVo>();
        } else {
            this.lists = lists;
        }
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry in lists makes this return null instead of a row.
        ViewHolder viewHolder;
        View view = null;
        SearchVo model = lists.get(position);
        if (model != null) {

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_search, null);
                viewHolder.headPic = (ImageView) convertView.findViewById(R.id.contactIcon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.contactname);
                viewHolder.contend = (TextView) convertView.findViewById(R.id.contacthistroy);
                viewHolder.mutipleRadio = (ImageView) convertView.findViewById(R.id.multiple_radio);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                convertView.setTag(viewHolder);
            }

            // Types are matched against enum names. A type outside the three listed leaves headPic
            // showing whatever the recycled row last displayed, and a null type throws.
            if (model.getType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
                x.image().bind(viewHolder.headPic, MyApplication.LOGIN_HOST + model.getImageUrl(), getImageOptions());
            } else if (model.getType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                viewHolder.headPic.setImageResource(R.mipmap.group_message);
            } else if (model.getType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                viewHolder.headPic.setImageResource(R.mipmap.custom_group);
            }

            //判断是否处于多选模式
            if (model.isMultiple()) {
                if (model.isMultipleSeleted())
                    viewHolder.mutipleRadio.setImageResource(R.mipmap.blue_selected);
                else
                    viewHolder.mutipleRadio.setImageResource(R.mipmap.blue_no_selected);
                viewHolder.mutipleRadio.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mutipleRadio.setVisibility(View.GONE);
            }
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(model.getTitle());
            setBuilderColor(titleBuilder, model.getTitle(), 0);
            viewHolder.title.setText(titleBuilder);
            // A null content is replaced with "" in the model object itself, not just for display.
            if (model.getContend() == null) {
                model.setContend("");
            }
            SpannableStringBuilder contendBuilder = new SpannableStringBuilder(model.getContend());
            setBuilderColor(contendBuilder, model.getContend(), 0);
            viewHolder.contend.setText(contendBuilder);
            view = convertView;
        }
        return view;
    }

    /**
     * Colours each non-overlapping occurrence of searchVal red. lastIndex is the offset of text
     * within builder. Example: title "abcab" with "ab" colours 0 to 2, then recurses on "cab" at
     * offset 2 and colours 3 to 5, then stops on "". A null or empty searchVal colours nothing.
     */
    private void setBuilderColor(SpannableStringBuilder builder, String text, int lastIndex) {
        if (searchVal != null && searchVal.length() > 0) {
            int index = text.indexOf(searchVal);
            if (index > -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, lastIndex + index, lastIndex + index + searchVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each match recurses once, so the recursion depth equals the number of matches in
                // the text.
                setBuilderColor(builder, text.substring(searchVal.length() + index), lastIndex + index + searchVal.length());
            }
        }
    }

    class ViewHolder {
        private ImageView headPic;
        private TextView title;
        private TextView contend;
        private ImageView mutipleRadio;
    }

    public List<SearchVo> getLists() {
        return lists;
    }

    /**
     * Stores the reference without notifying the list.
     */
    public void setLists(List<SearchVo> lists) {
        this.lists = lists;
    }

    public String getSearchVal() {
        return searchVal;
    }

    /**
     * Takes effect only on rows bound after the change.
     */
    public void setSearchVal(String searchVal) {
        this.searchVal = searchVal;
    }


    /**
     * 获取xutils图片通用参数
     *
     * @return
     */
    public ImageOptions getImageOptions() {
        // Builds a new options object on every call, i.e. once per private-message row bound. It
        // fades from 0.1 to full alpha over 300 ms, crops to a circle, and uses the same drawable
        // while loading and on failure.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1);
        animation.setDuration(300);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                // 设置加载失败的图片
                .setFailureDrawableId(R.mipmap.default_info_item1)
                // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.default_info_item1)
                // 设置显示圆形图片
                .setCircular(true)
                .setAnimation(animation)
                .setConfig(null)
                .build();
        return imageOptions;
    }


    /**
     * Serializable value holder with six string properties, each exposed through a plain getter
     * and setter.
     */
    public static class SearchModel implements Serializable {
        private String title;
        private String imageUrl;
        private String contend;
        private String id;
        private String type;
        private String name;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getContend() {
            return contend;
        }

        public void setContend(String contend) {
            this.contend = contend;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
