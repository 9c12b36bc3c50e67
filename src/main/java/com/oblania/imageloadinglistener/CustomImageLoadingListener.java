/*
 * Image loading callback that changes each target view's scale type as a load starts, fails,
 * completes or is cancelled. On completion it can also fade the view in. For ScaleImageView
 * targets, completion first sizes the view to the screen width minus 20 dp, keeping the bitmap's
 * aspect ratio, and then stretches the image with FIT_XY. Other views get CENTER_CROP. The record
 * of already-faded URIs lives in this listener instance, so sharing one instance across views
 * fades each URI in only once across all of them.
 */
package com.oblania.imageloadinglistener;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ixvinia.utils.UIUtils;
import com.oblania.anada.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.view.plalist.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载图片监听器
 *
 */
public class CustomImageLoadingListener implements ImageLoadingListener {

    private Context context;
    /**
     * URIs that have already been faded in, checked with a linear scan.
     */
    private List<String> cache = new ArrayList<String>();

    public CustomImageLoadingListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ((ImageView) view).setScaleType(ScaleType.CENTER);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setScaleType(ScaleType.CENTER);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view instanceof ScaleImageView) {
            setImageSize((ScaleImageView) view, loadedImage);
            ((ScaleImageView) view).setScaleType(ScaleType.FIT_XY);
        } else {
            ((ImageView) view).setScaleType(ScaleType.CENTER_CROP);
        }

        // Only the first completion for a URI animates; a repeat load of the same URI shows
        // without the fade.
        if(!cache.contains(imageUri)) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            view.startAnimation(animation);
            cache.add(imageUri);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancelled loads only change views that are non-null and currently shown.
        if (view != null && view.isShown()) {
            ((ImageView) view).setScaleType(ScaleType.CENTER);
        }
    }

    /**
     * 设置图片尺寸
     *
     * @param imageView 图片控件
     * @param bmp 图片的bitmap
     */
    private void setImageSize(ScaleImageView imageView, Bitmap bmp) {
        // 图片原宽度、高度
        int initalImageWidth = bmp.getWidth();
        int initalImageHeight = bmp.getHeight();

        // Target width in pixels: the full screen width less 20 dp of margin.
        int width = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 20);

        // 按比例缩放后的高度
        double scale = width / (double) initalImageWidth;
        // Height keeps the bitmap's aspect ratio and is truncated. For example, a 1000x1500 bitmap
        // on a 1040 px width gives scale 1.04 and height 1560.
        int height = (int) (initalImageHeight * scale);

        imageView.setImageWidth(width);
        imageView.setImageHeight(height);

    }
}
