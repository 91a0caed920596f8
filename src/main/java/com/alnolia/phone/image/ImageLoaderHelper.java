package com.alnolia.phone.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's configured image loader and the display options its screens start from (memory and disk cache).
 */
public class ImageLoaderHelper {

    public static ImageLoader getImageLoader() {
        PhoneVodImageLoader.getInstance();
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions.Builder getOptionsBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }
}
