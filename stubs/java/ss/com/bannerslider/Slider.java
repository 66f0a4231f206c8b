/*
 * Library stand-in for the banner slider (not served by any registry): a view that shows its adapter's slides one
 * after another, moving on every interval and starting again after the last when slides loop.
 */
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Unlike the library's slider, which pages slides in a swipeable list with indicator dots, this
 * stub has a single ImageView that each slide rebinds in turn, with no swiping and no indicators.
 */
public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;

    private final ImageView imageView;
    private SliderAdapter adapter;
    private int position;
    private int interval;
    private boolean loopSlides;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (position + 1 < adapter.getItemCount()) {
                showSlide(position + 1);
            } else if (loopSlides) {
                showSlide(0);
            }
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        if (adapter.getItemCount() > 0) {
            showSlide(0);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
        schedule();
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
        schedule();
    }

    private void showSlide(int position) {
        this.position = position;
        adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView, imageLoadingService));
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (adapter != null && interval > 0) {
            postDelayed(next, interval);
        }
    }
}
