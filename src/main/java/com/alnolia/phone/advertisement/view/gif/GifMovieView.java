/*
 * Shows either an animated GIF or a still image loaded from a file path. loadSource chooses by
 * extension: GIF paths become a GifDrawable set as the view's image, and other paths go through
 * DrawableLoader into the background. Each branch clears the other slot so only one shows, and the
 * current GifDrawable is kept so releaseGif can recycle it.
 */
package com.alnolia.phone.advertisement.view.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alnolia.phone.advertisement.util.DrawableLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifMovieView extends GifImageView {

    /**
     * Null when no GIF is shown or after releaseGif; set only after a GIF loads successfully.
     */
    private GifDrawable gifDrawable;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean loadSource(String path) {
        boolean isSucc = false;
        if (!TextUtils.isEmpty(path)) {
            if (isGifPath(path)) {
                try {
                    GifDrawable newDrawable = new GifDrawable(path);
                    // The new GIF is installed before the old one is recycled, so the view never
                    // draws a recycled drawable; if the constructor throws, the previous GIF stays
                    // and false is returned.
                    super.setImageDrawable(newDrawable);
                    releaseGif();
                    gifDrawable = newDrawable;

                    // Clears a still image left in the background by an earlier non-GIF load.
                    super.setBackgroundDrawable(null);// 去掉背景
                    isSucc = true;
                } catch (Exception e) {
                }
            } else {
                isSucc = loadImageDrawable(path);
            }
        }
        return isSucc;
    }

    private boolean loadImageDrawable(String path) {
        boolean isSucc = false;
        Drawable drawable = new DrawableLoader().load(path);
        if (drawable != null) {
            setBackgroundDrawable(drawable);
            // Clears any GIF image so it does not cover the new background.
            super.setImageDrawable(null);
            isSucc = true;
        }

        return isSucc;
    }

    private boolean isGifPath(String path) {
        // Matches only all-lower or all-upper extensions, so "a.Gif" goes to the still-image
        // branch.
        return path.endsWith(".gif") || path.endsWith(".GIF");
    }

    public void releaseGif() {
        try {
            if (gifDrawable != null) {
                gifDrawable.recycle();
                gifDrawable = null;
            }
        } catch (Exception e) {
        }
    }
}
