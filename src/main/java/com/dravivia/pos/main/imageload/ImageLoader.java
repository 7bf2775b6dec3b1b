/*
 * A single shared instance whose load overloads pass a URL to Glide, bound to the given Context,
 * and put the result into an ImageView. Optional placeholder and error images can be given. The
 * overload with one image id uses it for both the loading and the error image. The boolean
 * overload skips both memory and disk cache when cacheable is false, so each call fetches the URL
 * again.
 */
package com.dravivia.pos.main.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A second accessor that returns the same instance as getInstance.
     */
    public static ImageLoader ImageLoader() {
        return INSTANCE;
    }

    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * @param cacheable false 时不使用缓存（如会变化的二维码）
     */
    public void load(Context context, String url, ImageView imageView, boolean cacheable) {
        if (cacheable) {
            load(context, url, imageView);
            return;
        }
        Glide.with(context).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
