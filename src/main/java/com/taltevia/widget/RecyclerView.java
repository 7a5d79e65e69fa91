package com.taltevia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The album's RecyclerView: the support library's recyclerview-v7 under this name, so the album's
 * imports and XML tags keep working. Its nested Adapter, ViewHolder and LayoutManager types are the
 * inherited ones.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one layout inflation calls for an XML tag.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
