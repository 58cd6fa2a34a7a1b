/*
 * Shows FileEntity thumbnails for an upload list using the xUtils image loader with 5dp rounded
 * corners. Entities of type 1 are the "add file" tile with no delete icon, while all other
 * entities load getImgUrl() and show a delete icon unless setShow(true) hid it. Tapping a picture
 * hands the entity and its holder to the optional listener. Tapping delete removes the entity from
 * the list passed to the constructor and animates the removal, so the caller's list shrinks as
 * well.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.oa.entity.FileEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UploadFileAdapter extends
        RecyclerView.Adapter<UploadFileAdapter.FilesViewHolder> {

    private Context context;

    /**
     * The caller's list object itself; delete clicks remove from it, so the caller sees the
     * change.
     */
    private List<FileEntity> list;

    /**
     * When true, file rows hide their delete icon; it is read only at bind time, so changing it
     * needs a refresh to affect visible rows.
     */
    private boolean isShow;
    /**
     * Built once in the constructor and shared by every bind.
     */
    ImageOptions imageOptions ;

    public interface OnItemClickListener {
        void onItemClick(FileEntity file, FilesViewHolder viewHolder);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Accepts a raw List, but every element is read back as a FileEntity, so the list must hold
     * only FileEntity objects.
     */
    public UploadFileAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        imageOptions= new ImageOptions.Builder()
                .setRadius(DiPUtils.dip2px(context,5.0F))
                .setConfig(null)
                .build();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public FilesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.upload_file_item, parent, false);
        FilesViewHolder viewHolder = new FilesViewHolder(view);
        viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_file);
        viewHolder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FilesViewHolder holder, int position) {
        // Final so the click listeners below capture the entity bound to this holder.
        final FileEntity entity = list.get(position);
        // type 1 is the "add file" placeholder item
        if (entity.getType() == 1) {
            holder.ivPic.setImageResource(R.mipmap.oa_add_file);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            // Loads the file image into the tile with the shared rounded-corner options.
            x.image().bind(holder.ivPic,entity.getImgUrl(),imageOptions);
            if (isShow) {
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
        }
        // The null check lets the listener be set or changed after binding; the holder is passed
        // so the listener can reach the tile's views.
        holder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(entity, holder);
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removal must come before the notify so the adapter sees the new size. A row
                // already being removed has no position and is left alone.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    list.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                }
            }
        });
    }

    public class FilesViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPic,ivDelete;

        public FilesViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
