/*
 * Binds a list of ExhibiteEntity items into reused list rows that show a picture, name and
 * description. When needshow is true, each row also shows review buttons whose visibility and
 * label depend on the item's status. Taps on those buttons go to a ReviewExhibitionInterface
 * callback with an accept flag, the item and its position. The callback must be set through
 * setReviewExhibitionInterface before any button is tapped, because the listeners call it without
 * a null check.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.entity.ExhibiteEntity;

import java.util.List;

import org.xutils.x;

public class ReviewExhibitionAdapter extends BaseAdapter{

    private Context context;
    private List<ExhibiteEntity> list;
    /**
     * When false, every row hides both buttons and the divider, whatever the item's status.
     */
    private boolean needshow;
    private ReviewExhibitionInterface reviewExhibitionInterface;

    public ReviewExhibitionAdapter(Context context, List<ExhibiteEntity> list, boolean needshow) {
        this.context = context;
        this.list = list;
        this.needshow = needshow;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are reused: the ViewHolder stored as the view's tag saves repeating findViewById,
        // and the fields below are bound again on every call.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_review_exhibition,null);
            viewHolder.pic = (ImageView) view.findViewById(R.id.pic);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.summary = (TextView) view.findViewById(R.id.summary);
            viewHolder.deny = (TextView) view.findViewById(R.id.deny);
            viewHolder.agree = (TextView) view.findViewById(R.id.agree);
            viewHolder.line = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ExhibiteEntity exhibiteEntity = list.get(position);

        // xUtils loads the primary picture into the reused ImageView, so the row is returned
        // before the image arrives.
        x.image().bind(viewHolder.pic,exhibiteEntity.getPrimaryPic());

        viewHolder.title.setText(exhibiteEntity.getName());

        viewHolder.summary.setText(exhibiteEntity.getDescription());

        if(needshow){
            // Status 0 shows both buttons with the first label, status 1 hides deny and gives
            // agree the second label, and status -1 hides both buttons and the divider.
            if(exhibiteEntity.getStatus() == 0){
                viewHolder.deny.setVisibility(View.VISIBLE);
                viewHolder.agree.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.agree.setText("同意");
            }else if(1 == exhibiteEntity.getStatus()){
                viewHolder.deny.setVisibility(View.INVISIBLE);
                viewHolder.agree.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.agree.setText("拒绝");
            }else if(-1 == exhibiteEntity.getStatus()){
                viewHolder.deny.setVisibility(View.INVISIBLE);
                viewHolder.agree.setVisibility(View.INVISIBLE);
                viewHolder.line.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.deny.setVisibility(View.INVISIBLE);
            viewHolder.agree.setVisibility(View.INVISIBLE);
            viewHolder.line.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on each bind so that they capture this row's entity and position
        // rather than those of the item the recycled view showed before. Deny always reports
        // false.
        viewHolder.deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewExhibitionInterface.vertifyReview(false,exhibiteEntity,position);
            }
        });

        viewHolder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read at tap time: status 0 sends true, status 1 sends false through
                // the same button, and any other status sends nothing.
                if(exhibiteEntity.getStatus() == 0){
                    reviewExhibitionInterface.vertifyReview(true,exhibiteEntity,position);
                }else if(1 == exhibiteEntity.getStatus()){
                    reviewExhibitionInterface.vertifyReview(false,exhibiteEntity,position);
                }
            }
        });

        return view;
    }

    class ViewHolder {
        private ImageView pic;
        private TextView title;
        private TextView summary;

        private TextView deny;
        private TextView agree;

        private View line;
    }

    /**
     * The host implements this to act on review decisions. The flag is true only when agree is
     * tapped on a status-0 item.
     */
    public interface ReviewExhibitionInterface{
        void vertifyReview(boolean agree, ExhibiteEntity exhibiteEntity, int position);
    }

    public void setReviewExhibitionInterface(ReviewExhibitionInterface reviewExhibitionInterface) {
        this.reviewExhibitionInterface = reviewExhibitionInterface;
    }
}
