/*
 * Supplies the loading-state view for LoadingHelper from layout_loading and sizes its root to a
 * height fixed at construction: the full parent height by default, or a given pixel height.
 */
package com.example.basekotlin.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.example.basekotlin.R;
import com.example.basekotlin.utils.LoadingHelper;

/**
 * <p>Describe:LoadingHelper 加载中数据适配器</p>
 */

public class LoadingAdapter extends LoadingHelper.Adapter<LoadingHelper.ViewHolder> {
    /**
     * By default the loading view fills its parent; pass a pixel height to limit it.
     */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public LoadingAdapter() {
    }

    public LoadingAdapter(int height) {
        this.height = height;
    }

    @Override
    public LoadingHelper.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new LoadingHelper.ViewHolder(layoutInflater.inflate(R.layout.layout_loading, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(LoadingHelper.ViewHolder viewHolder) {
        // The root already has layout params because it was inflated against the parent; its
        // height is overwritten and the params are set back so the new height is applied.
        ViewGroup.LayoutParams layoutParams = viewHolder.getRootView().getLayoutParams();
        layoutParams.height = height;
        viewHolder.getRootView().setLayoutParams(layoutParams);
    }
}
