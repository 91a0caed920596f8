package com.alnolia.phone.image;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image loading: views through the configured universal image loader, share thumbnails through Glide.
 */
public class ImageLoader {

    public static com.nostra13.universalimageloader.core.ImageLoader getInstance() {
        return ImageLoaderHelper.getImageLoader();
    }

    /** Loads the image at url as the bytes of a bitmap (a share thumbnail) into target. */
    public static void loadShareImage(Activity activity, String url, SimpleTarget<byte[]> target) {
        Glide.with(activity).load(url).asBitmap().toBytes().into(target);
    }
}
