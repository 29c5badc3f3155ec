package com.cts.commonlibrary.view;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder cache for adapters: the child views already looked up are kept in a SparseArray on
 * the convert view's tag, so each id is searched with findViewById only once per row view.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The view's tag must be null or this SparseArray. Any other tag throws ClassCastException
        // here.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A missing id stores null, so it is searched again on each call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
