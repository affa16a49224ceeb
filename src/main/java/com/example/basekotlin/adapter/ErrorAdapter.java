/*
 * Supplies the error-state view for LoadingHelper: it inflates layout_error, and on bind wires the
 * layout's btn_reload button to the reload listener kept by the view holder, so a tap asks the
 * caller to reload.
 */
package com.example.basekotlin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.basekotlin.R;
import com.example.basekotlin.utils.LoadingHelper;

/**
 * <p>Describe:LoadingHelper 异常数据适配器</p>
 */

public class ErrorAdapter extends LoadingHelper.Adapter<ErrorAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.layout_error, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder) {
        viewHolder.btnReload.setOnClickListener(view -> {
            // The listener is looked up at click time, so one set after binding still fires; with
            // none set the tap does nothing.
            if (viewHolder.getOnReloadListener() != null) {
                viewHolder.getOnReloadListener().onReload();
            }
        });
    }

    public static class ViewHolder extends LoadingHelper.ViewHolder {
        private final View btnReload;

        ViewHolder(View itemView) {
            super(itemView);
            btnReload = itemView.findViewById(R.id.btn_reload);
        }
    }
}
