/*
 * Shows the chosen share targets as text items labelled name(mark), with the part from the bracket
 * onward coloured black. Tapping an item asks ShareActivity to remove that target's source entity
 * from the selection. It uses context, list and the ViewHolder with its textView from
 * GalleryAdapter, and calls the base bind before its own.
 */
package com.belviro.android.hmt.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.mall.adapter.GalleryAdapter;

import java.util.List;

public class ShareSeletedAdapter extends GalleryAdapter {

    private ShareActivity shareActivity;

    public ShareSeletedAdapter(ShareActivity context, List list) {
        super(context, list);
        this.shareActivity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view, so the item layout's own layout parameters are not
        // applied.
        View view = View.inflate(context, R.layout.share_seleted_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_title);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ShareEntity shareEntity = (ShareEntity) list.get(position);
        if (shareEntity != null) {
            // Example: name "Team", mark "3" gives title "Team(3)", index 4, and black span 4 to
            // 7. indexOf finds the first match, so a name that already contains "(3)" starts the
            // span inside the name. A null name or mark appears as the text "null".
            String title = shareEntity.getName() + "(" + shareEntity.getMark() + ")";
            String content = "(" + shareEntity.getMark() + ")";
            int index = title.indexOf(content);
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
            titleBuilder.setSpan(redSpan, index, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(titleBuilder);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the source entity, not the ShareEntity, so removal works on the
                    // object the activity originally selected.
                    shareActivity.processRemoveSelet(shareEntity.getSourceEntity());
                }
            });
        }
    }

    /**
     * Colours each non-overlapping match of searchVal red; lastIndex is the offset of text within
     * builder, and each match recurses on the remainder.
     */
    private void setBuilderColor(SpannableStringBuilder builder, String text, String searchVal, int lastIndex) {
        if (searchVal != null) {
            int index = text.indexOf(searchVal);
            if (index > -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, lastIndex + index, lastIndex + index + searchVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setBuilderColor(builder, text.substring(searchVal.length() + index), searchVal, lastIndex + index + searchVal.length());
            }
        }
    }

}
