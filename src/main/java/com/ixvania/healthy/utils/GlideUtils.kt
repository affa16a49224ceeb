/*
 * Loads images into ImageViews with Glide, using one fixed option set for both loaders: center
 * crop, no fade animation, memory cache skipped, and the same large placeholder while loading and
 * on error. The two loaders differ only in whether the path gets the API image host as a prefix.
 */
package com.ixvania.healthy.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixvania.healthy.R
import com.ixvania.healthy.common.API

object GlideUtils {


    /** 加载图片 */
    fun LoadImage(
        context: Context,
        photoUrl: String?,
        view: ImageView
    ) {
        // The host constant and the path are joined by plain concatenation, so photoUrl is
        // expected to be a path relative to that host.
        Glide.with(context).load("${API.API_LOAD_IMAGE}$photoUrl")
            .apply(
                RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .error(R.mipmap.pic_placeholder_big)
                    .placeholder(R.mipmap.pic_placeholder_big)
            ).into(view)
    }

    /** 加载图片 */
    fun LoadImageNoHost(
        context: Context,
        photoUrl: String?,
        view: ImageView
    ) {
        // Loads photoUrl as given, for values that are already complete sources, such as the
        // top-three head photos in WalkActivity.
        Glide.with(context).load(photoUrl)
            .apply(
                RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .error(R.mipmap.pic_placeholder_big)
                    .placeholder(R.mipmap.pic_placeholder_big)
            ).into(view)
    }
}
