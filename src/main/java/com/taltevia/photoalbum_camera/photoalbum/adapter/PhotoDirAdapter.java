/*
 * Backs the folder list: a row is built from a layout named through ReflectResource, and its three
 * widgets are found by name in the ViewHolder. onBindViewHolder fills a row from the
 * ImageFloderDir at that position. A click on the row goes to the one listener set by
 * setItemClickListener, with the row's position at tap time and the item bound to the row.
 */
package com.taltevia.photoalbum_camera.photoalbum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;
import com.taltevia.widget.RecyclerView;

import java.util.List;

/**
 * The folder list: each row shows a folder's thumbnail, name and number of images, and a tap
 * reports the folder.
 */
public class PhotoDirAdapter extends RecyclerView.Adapter<PhotoDirAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, not copied, so the caller's list is what the adapter shows; after
     * changing it, the caller must notify the adapter before the next layout.
     */
    private final List<ImageFloderDir> mList;
    /**
     * Can be null or set at any time; taps are read against the current value, so a listener set
     * after binding still gets them.
     */
    private ItemClickListener mItemClickListener;

    public PhotoDirAdapter(Context context, List<ImageFloderDir> list) {
        mContext = context;
        mList = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is made by layout name, not by inflating into parent, so the view gets no layout
        // params from the parent.
        View view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_photodir");
        // Explicit params make each row as wide as the list and as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageFloderDir item = mList.get(position);
        // The folder's bitmap can still be null, and setImageBitmap(null) then leaves the
        // thumbnail empty.
        holder.mImage.setImageBitmap(item.getBitmap());
        holder.mName.setText(item.getName());
        // The image count is shown followed by a fixed unit suffix, so 12 images show as "12" plus
        // that suffix.
        holder.mCount.setText(item.getCount() + "\u5f20");
        // A new listener is set on each bind and replaces the one from the row's earlier item, so
        // a reused row never reports its old folder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition gives the position at tap time, which can differ from the
                    // bind-time position, or be NO_POSITION (-1) while an update is pending; item
                    // is the folder captured at bind.
                    mItemClickListener.itemClick(v, holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Not static, so the constructor can reach the adapter's mContext for ReflectResource.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final ListImageView mImage;
        final TextView mName;
        final TextView mCount;

        ViewHolder(View itemView) {
            super(itemView);
            ReflectResource res = ReflectResource.getInstance(mContext);
            mImage = (ListImageView) res.getWidgetView(itemView, "mixsdk_iv_dir_img");
            mName = (TextView) res.getWidgetView(itemView, "mixsdk_tv_dir_name");
            mCount = (TextView) res.getWidgetView(itemView, "mixsdk_tv_dir_count");
        }
    }

    public interface ItemClickListener {
        void itemClick(View v, int position, ImageFloderDir item);
    }
}
