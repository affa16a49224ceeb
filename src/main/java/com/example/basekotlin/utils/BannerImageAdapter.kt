/*
 * Binds each banner page by loading that entry's URL string into the holder's image view with
 * Glide, so each list entry becomes one page.
 */
package com.example.basekotlin.utils

import com.bumptech.glide.Glide
import com.youth.banner.holder.BannerImageHolder

/**
 * Banner pages showing the image at each URL.
 */
class BannerImageAdapter(urls: List<String>) : com.youth.banner.adapter.BannerImageAdapter<String>(urls) {

    override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
        Glide.with(holder.itemView).load(data).into(holder.imageView)
    }
}
