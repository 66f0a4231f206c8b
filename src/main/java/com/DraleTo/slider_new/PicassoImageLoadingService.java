package com.DraleTo.slider_new;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads banner images with a Picasso instance built from the given context.
 */
public class PicassoImageLoadingService implements ImageLoadingService {
    private final Picasso picasso;

    public PicassoImageLoadingService(Context context) {
        picasso = new Picasso.Builder(context).build();
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        picasso.load(url).into(imageView);
    }
}
