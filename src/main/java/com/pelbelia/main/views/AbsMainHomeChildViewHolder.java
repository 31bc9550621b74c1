/*
 * Base for views that live inside a parent ViewGroup. The constructor inflates getLayoutId() into
 * the parent, adds it, then calls init(). Because init() runs from the base constructor, a
 * subclass's own field initialisers have not run yet at that point.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's child views: inflates the layout into the parent and lets the
 * subclass find its views in init().
 */
public abstract class AbsMainHomeChildViewHolder {

    protected Context mContext;
    protected View mContentView;

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        // With attachToRoot false, mContentView is the inflated root and not the parent; addView
        // then attaches it.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        parentView.addView(mContentView);
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public abstract void loadData();

    /**
     * Searches only this holder's inflated layout, not the rest of the parent.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void onDestroy() {
    }
}
