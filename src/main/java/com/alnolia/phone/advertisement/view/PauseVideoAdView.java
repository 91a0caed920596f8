package com.alnolia.phone.advertisement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alnolia.phone.advertisement.util.AdvertisementManager;
import com.alnolia.phone.data.advertisement.Advertisement;

/**
 * The ad shown over a paused video: shown only when an ad is available (AdvertisementManager), hidden again when
 * playback goes on.
 */
public class PauseVideoAdView extends ImageView {

    public PauseVideoAdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public PauseVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show() {
        Advertisement ad = AdvertisementManager.getInstance().getAdvertisement(getContext());
        if (ad != null && ad.items != null && ad.items.length > 0) {
            setContentDescription(ad.items[0].clickLink);
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
