/*
 * Binds a list of ExhabateEntity items to rows showing a picture, name, review-status icon and
 * description, plus edit, delete and cover controls. getView reuses rows through a tagged
 * ViewHolder. It chooses which controls appear from the adapter-wide exStatus mode and from each
 * item's status, where 0, 1 and -1 pick the waiting, approved and rejected icons. Clicks are not
 * handled here; each one is forwarded with the item and its position to the
 * EditExhabationInterface registered through setExhabationInterface.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.entity.ExhabateEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AddExhabateAdapter extends BaseAdapter {
    private Context context;
    private List<ExhabateEntity> list;
    /**
     * Receives every click from the rows; it must be set through setExhabationInterface before any
     * row is clicked, because each listener calls through this field with no null check.
     */
    private EditExhabationInterface exhabationInterface;
    /**
     * Mode flag fixed at construction: 0 shows edit and delete on every row and lets approved
     * items be chosen as cover, while any other value restricts the actions by each item's review
     * status.
     */
    private int exStatus;

    public AddExhabateAdapter(Context context, List<ExhabateEntity> list, int exStatus) {
        this.context = context;
        this.list = list;
        this.exStatus = exStatus;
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
        // The id is just the position, so it does not follow an item if the list is reordered or
        // shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the item layout's root
            // are not applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_exhabation, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.vitify_status = (ImageView) convertView.findViewById(R.id.vitify_status);
            viewHolder.goods_summery = (TextView) convertView.findViewById(R.id.goods_summery);
            viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.cover = (TextView) convertView.findViewById(R.id.cover);
            viewHolder.set_cover = (TextView) convertView.findViewById(R.id.set_cover);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            // The holder is stored as the tag so a recycled row skips the view lookups on its next
            // bind.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ExhabateEntity exhabateEntity = (ExhabateEntity) getItem(position);
        // Example: with exStatus 0 and status 1 the row shows either the cover marker or the
        // set-cover button; with status 0 or -1 both are hidden, so in this mode an unapproved
        // item can never be made cover.
        if (exStatus == 0) {
            if (1 == exhabateEntity.getStatus()) {
                showCover(viewHolder, exhabateEntity);
            } else {
                viewHolder.cover.setVisibility(View.GONE);
                viewHolder.set_cover.setVisibility(View.GONE);
            }
        } else {
            //exStatus 非0时展示封面标记，但不允许设置封面
            showCover(viewHolder, exhabateEntity);
            // showCover may have just made set_cover visible; hiding it afterwards leaves only the
            // marker on the item that is already the cover.
            viewHolder.set_cover.setVisibility(View.GONE);
        }

        // Options are rebuilt on every bind; RGB_565 stores two bytes per pixel instead of four,
        // and the loading and failure drawables fill the image while the picture is fetched or if
        // it cannot be loaded.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.pic_load_failue)
                .setLoadingDrawableId(R.mipmap.pic_load_loading)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();
        x.image().bind(viewHolder.image, exhabateEntity.getPrimaryPic(), imageOptions);

        viewHolder.title.setText(exhabateEntity.getName());
        //未审核
        if (exhabateEntity.getStatus() == 0) {
            viewHolder.vitify_status.setImageResource(R.mipmap.wait_vertify);
        } else if (1 == exhabateEntity.getStatus()) {
            //已审核
            viewHolder.vitify_status.setImageResource(R.mipmap.has_vertify);
        } else if (-1 == exhabateEntity.getStatus()) {
            //未通过
            viewHolder.vitify_status.setImageResource(R.mipmap.no_vertify);
        }
        viewHolder.goods_summery.setText(exhabateEntity.getDescription());

        if(exStatus == 0){
            viewHolder.ll_edit.setVisibility(View.VISIBLE);
            viewHolder.ll_delete.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
        }else {
            //已审核，隐藏编辑和删除
            if(1 == exhabateEntity.getStatus()){
                viewHolder.ll_edit.setVisibility(View.GONE);
                viewHolder.ll_delete.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
            }else {
                //未审核通过，只能删除
                viewHolder.ll_edit.setVisibility(View.VISIBLE);
                viewHolder.ll_delete.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.tv_edit.setText("删除");
            }
        }

        // Listeners are reassigned on every bind so that they capture this bind's entity and
        // position rather than those of the item the recycled row showed before.
        viewHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the visibility rules above: in the restricted mode, the edit slot
                // of an item that is not approved sends deleteExhabate, which matches its
                // relabelled text.
                if(exStatus==0){
                    exhabationInterface.editExhabate(exhabateEntity, position);
                }else {
                    if(1 == exhabateEntity.getStatus()){
                        exhabationInterface.editExhabate(exhabateEntity, position);
                    }else {
                        //未审核通过，点击即删除
                        exhabationInterface.deleteExhabate(exhabateEntity, position);
                    }
                }
            }
        });

        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exhabationInterface.deleteExhabate(exhabateEntity, position);
            }
        });

        //设置为封面
        viewHolder.set_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exhabationInterface.setExhabateCover(exhabateEntity, position);
            }
        });

        return convertView;
    }

    /**
     * Shows exactly one of the two cover views: the marker if this item is the cover, otherwise
     * the button that makes it the cover.
     */
    private void showCover(ViewHolder viewHolder, ExhabateEntity exhabateEntity) {
        if (exhabateEntity.isCover()) {
            viewHolder.cover.setVisibility(View.VISIBLE);
            viewHolder.set_cover.setVisibility(View.GONE);
        } else {
            viewHolder.cover.setVisibility(View.GONE);
            viewHolder.set_cover.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        ImageView vitify_status;
        TextView goods_summery;
        LinearLayout ll_edit;
        LinearLayout ll_delete;
        TextView cover;
        TextView set_cover;
        View line;
        TextView tv_edit;
    }

    /**
     * Callbacks receive the entity and its list position; the adapter never changes the list
     * itself, so the receiver has to update it and call notifyDataSetChanged for the rows to
     * change.
     */
    public interface EditExhabationInterface {
        void editExhabate(ExhabateEntity exhabateEntity, int index);

        void deleteExhabate(ExhabateEntity exhabateEntity, int index);

        void setExhabateCover(ExhabateEntity exhabateEntity, int index);
    }

    public void setExhabationInterface(EditExhabationInterface exhabationInterface) {
        this.exhabationInterface = exhabationInterface;
    }
}
