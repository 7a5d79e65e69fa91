/*
 * Binds a list of ImageFileInfo to grid cells loaded through ImageLoader. Each item keeps its own
 * selected flag, and the adapter keeps a running count. Taps go to an ItemClickListener:
 * single-select mode passes the tapped path, while multi-select mode flips the flag, updates the
 * count and reports it, or reports that the limit is reached. Views and drawables are looked up by
 * name through ReflectResource.
 */
package com.taltevia.photoalbum_camera.photoalbum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFileInfo;
import com.taltevia.photoalbum_camera.photoalbum.util.ImageLoader;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;
import com.taltevia.widget.RecyclerView;

import java.util.List;

/**
 * The album's grid of images. In single-select mode a tap reports the image; in multi-select mode
 * a tap toggles its check mark, up to maxSelect images.
 */
public class PhotoAlbumAdapter extends RecyclerView.Adapter<PhotoAlbumAdapter.ViewHolder> {

    /** The album's grid has this many columns; its cells are square. */
    private static final int COLUMNS = 4;

    private final Context mContext;
    private List<ImageFileInfo> mList;
    private final boolean mIsSingleSelect;
    private final int mMaxSelect;
    private final ImageLoader mImageLoader;
    /**
     * Running count of selected items; it is never recomputed from the list, so a caller that
     * replaces the list must pass the matching count.
     */
    private int mSelectNum;
    private ItemClickListener mItemClickListener;

    public PhotoAlbumAdapter(Context context, List<ImageFileInfo> list, boolean isSingleSelect, int maxSelect, ImageLoader imageLoader) {
        mContext = context;
        mList = list;
        mIsSingleSelect = isSingleSelect;
        mMaxSelect = maxSelect;
        mImageLoader = imageLoader;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /** Shows list, with nothing counted as selected. */
    public void notifyDataSetChanged(List<ImageFileInfo> list) {
        notifyDataSetChanged(list, 0);
    }

    /** Shows list, of which selectedCount images are selected. */
    public void notifyDataSetChanged(List<ImageFileInfo> list, int selectedCount) {
        mList = list;
        mSelectNum = selectedCount;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_photoalbum");
        // Cell height is the parent's measured width divided by the column count, so each cell
        // comes out square; a 1080-pixel grid gives 270.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getMeasuredWidth() / COLUMNS));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageFileInfo info = mList.get(position);
        mImageLoader.displayImage(info.getImgPath(), holder.mImage);
        // The check mark is hidden in single-select mode, where taps never toggle selection.
        holder.mSelect.setVisibility(mIsSingleSelect ? View.GONE : View.VISIBLE);
        showSelect(holder, info.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener == null) {
                    return;
                }
                if (mIsSingleSelect) {
                    // getAdapterPosition gives the item's position at tap time rather than the
                    // position captured when the cell was bound.
                    mItemClickListener.itemSingleSelect(v, holder.getAdapterPosition(), info.getImgPath());
                    return;
                }
                // Only adding is blocked at the limit, and deselecting still works. With maxSelect
                // 9 and 9 chosen, tapping a tenth unchecked image reports full.
                if (!info.isSelect() && mSelectNum >= mMaxSelect) {
                    mItemClickListener.selectListIsFull();
                    return;
                }
                info.setSelect(!info.isSelect());
                // The count follows the new state, +1 on select and -1 on deselect, before the
                // listener sees it.
                mSelectNum += info.isSelect() ? 1 : -1;
                showSelect(holder, info.isSelect());
                mItemClickListener.itemListSelect(info.getImgPath(), info.isSelect(), mSelectNum);
            }
        });
    }

    private void showSelect(ViewHolder holder, boolean select) {
        holder.mSelect.setImageResource(ReflectResource.getInstance(mContext)
                .getDrawableId(select ? "mixsdk_ic_checkbox_checked" : "mixsdk_ic_checkbox_normal"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ListImageView mImage;
        final ListImageView mSelect;

        ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every rebind.
            mImage = (ListImageView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "mixsdk_iv_img");
            mSelect = (ListImageView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "mixsdk_iv_select");
        }
    }

    public interface ItemClickListener {
        void itemSingleSelect(View v, int position, String imagePath);

        void itemListSelect(String imagePath, boolean isSelect, int selectNum);

        void selectListIsFull();
    }
}
