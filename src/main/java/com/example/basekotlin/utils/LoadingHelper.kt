package com.example.basekotlin.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Loading/error/empty views: an adapter per view type makes each view.
 */
class LoadingHelper {

    companion object {
        /**
         * Registers the adapters every screen starts with (set by the Application).
         */
        var defaultAdapterPool: (AdapterPool.() -> Unit)? = null
    }

    class AdapterPool {
        val adapters = HashMap<Any, Adapter<*>>()

        fun register(viewType: Any, adapter: Adapter<*>) {
            adapters[viewType] = adapter
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

        abstract fun onBindViewHolder(holder: VH)
    }

    open class ViewHolder(val rootView: View) {
        var onReloadListener: OnReloadListener? = null
    }

    interface OnReloadListener {
        fun onReload()
    }
}

enum class ViewType {
    LOADING, ERROR, EMPTY
}
