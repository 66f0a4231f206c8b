/*
 * Feeds the banner slider one image slide per URL. getItemCount is the list's size, and slide n
 * binds the n-th URL.
 */
package com.DraleTo.slider_new;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * One slide per image URL, in list order.
 */
public class MainSliderAdapter extends SliderAdapter {
    private final List<String> imageUrls;

    public MainSliderAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide(imageUrls.get(position));
    }
}
