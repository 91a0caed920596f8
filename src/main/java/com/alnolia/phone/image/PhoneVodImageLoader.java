/*
 * A lazy, synchronized singleton whose construction sets up the shared Universal Image Loader with
 * its default configuration. ImageLoaderHelper calls getInstance before handing out the loader, so
 * setup comes before any load.
 */
package com.alnolia.phone.image;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader: the first getInstance configures Universal Image Loader for the application.
 */
public class PhoneVodImageLoader {
    private static PhoneVodImageLoader instance;

    private PhoneVodImageLoader() {
        // Skips setup when the loader was already initialised, so that configuration is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(PhoneKankanApplication.appContext));
        }
    }

    public static synchronized PhoneVodImageLoader getInstance() {
        if (instance == null) {
            instance = new PhoneVodImageLoader();
        }
        return instance;
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
