/*
 * Shared singleton that loads a URL into an ImageView through Glide with placeholder and error
 * images and no transition animation.
 */
package com.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideProxy {

    private static final GlideProxy INSTANCE = new GlideProxy();

    public static GlideProxy getInstance() {
        return INSTANCE;
    }

    /** 加载圆形头像；不用淡入动画，以免 CircleImageView 显示异常 */
    public void loadCircleImage(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).dontAnimate().into(imageView);
    }
}
