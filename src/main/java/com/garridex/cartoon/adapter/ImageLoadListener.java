/*
 * Image-loading callbacks for one ImagePlayAdapter.ImagePlayHolder, which show its progress bar
 * while an image loads and hide it when loading completes, fails or is cancelled. A start resets
 * the image and the optional number text to the holder's frameParams. A successful load then gives
 * both a height scaled to the adapter width, keeping the bitmap's aspect ratio.
 */
package com.garridex.cartoon.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final ImagePlayAdapter.ImagePlayHolder holder;

    ImageLoadListener(ImagePlayAdapter.ImagePlayHolder holder) {
        this.holder = holder;
    }

    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        holder.progressBar.setVisibility(View.VISIBLE);
        // numberText is optional in the holder, hence the null check here and again after loading.
        if (holder.numberText != null) {
            holder.numberText.setLayoutParams(holder.frameParams);
        }
        holder.imageView.setLayoutParams(holder.frameParams);
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
        super.onLoadingFailed(imageUri, view, failReason);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null) {
            int pre_width = loadedImage.getWidth();
            int pre_height = loadedImage.getHeight();
            // A copy, so the holder's frame params keep the size the next load resets to.
            ViewGroup.LayoutParams  para = new FrameLayout.LayoutParams(view.getLayoutParams());
            // Multiplying before dividing keeps integer precision: an 800x1200 bitmap with adapter
            // width 720 gets height 1200 * 720 / 800 = 1080.
            para.height = pre_height * holder.adapter.width / pre_width;
            if (holder.numberText != null) {
                holder.numberText.setLayoutParams(para);
            }
            view.setLayoutParams(para);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        holder.progressBar.setVisibility(View.GONE);
        super.onLoadingCancelled(imageUri, view);
    }
}
