package com.example.basekotlin.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * <p>Describe:图片选择与预览</p>
 * Picks come back to the activity's onActivityResult with PictureConfig.CHOOSE_REQUEST; every pick
 * is compressed, so its compressPath (or cutPath after a crop) is set.
 */

public class BCPhotoUtils {
    private static final BCPhotoUtils INSTANCE = new BCPhotoUtils();

    /**
     * The picker and the preview draw every image with Glide.
     */
    private final ImageEngine imageEngine = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };

    public static BCPhotoUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Up to maxCount images from the gallery or the camera.
     */
    public void initRectangle(Activity activity, int maxCount) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .selectionMode(maxCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(maxCount)
                .isCamera(true)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * One image, cropped square with a round frame (an avatar).
     */
    public void initCircle(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Full-screen preview of the images, starting at position.
     */
    public void previewImg(Activity activity, int position, List<LocalMedia> list) {
        PictureSelector.create(activity)
                .themeStyle(com.luck.picture.lib.R.style.picture_default_style)
                .imageEngine(imageEngine)
                .openExternalPreview(position, list);
    }

    /**
     * Deletes the picker's cached files (compressed and cropped copies).
     */
    public void cleanCache(Activity context) {
        PictureFileUtils.deleteAllCacheDirFile(context);
    }
}
