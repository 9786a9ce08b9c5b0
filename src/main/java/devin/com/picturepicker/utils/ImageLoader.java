/*
 * Loads an image URL into an ImageView with Glide, showing the same default picture while loading
 * and when loading fails.
 */
package devin.com.picturepicker.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import devin.com.picturepicker.R;

/**
 * 图片加载
 */
public class ImageLoader {

    public static void load(Context cxt, String url, ImageView target){
        Glide.with(cxt).load(url).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(target);
    }
}
