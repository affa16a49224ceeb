/*
 * Supplies the empty-state view for LoadingHelper by inflating layout_empty into the given parent
 * without attaching it, so the parent only supplies its layout params.
 */
package com.example.basekotlin.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.example.basekotlin.R;
import com.example.basekotlin.utils.LoadingHelper;

/**
 * <p>Describe:LoadingHelper 空数据适配器</p>
 */

public class EmptyAdapter extends LoadingHelper.Adapter<LoadingHelper.ViewHolder> {

    @Override
    public LoadingHelper.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new LoadingHelper.ViewHolder(layoutInflater.inflate(R.layout.layout_empty, viewGroup, false));
    }

    /**
     * Nothing to bind, because the empty layout carries no per-use data.
     */
    @Override
    public void onBindViewHolder(LoadingHelper.ViewHolder viewHolder) {
    }
}
