/*
 * Loads images into ImageViews through Picasso and fetches drawables in the way the running API
 * level supports. Both loaders return early without a context or view. They turn an empty URL into
 * null, so Picasso skips the request instead of rejecting an empty path. When asked, they call
 * fit() so the image is resized to the view's measured size. Only the first loader shows the
 * placeholder color while loading and on error. getDrawable uses Context.getDrawable from Lollipop
 * on and the Resources lookup before it.
 */
package com.drarivo.hottubevideo.ga.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.drarivo.hottubevideo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang.StringUtils;

public class ImageUtils {

    /**
     * Does nothing without a context or view. When isFit is set, fit() scales the image to the
     * view's laid-out size.
     */
    public static void loadImage(Context context, String url, ImageView view, boolean isFit) {
        if (context == null || view == null) return ;
        if(StringUtils.isEmpty(url)) url = null;

        RequestCreator rc = Picasso.with(context).load(url).placeholder(R.color.image_placeholder).error(R.color.image_placeholder);
        if(isFit) rc.fit();
        rc.into(view);
    }

    public static void loadImageWithoutPlaceHolder(Context context, String url, ImageView view, boolean isFit) {
        if (context == null || view == null) return ;
        if(StringUtils.isEmpty(url)) url = null;

        RequestCreator rc = Picasso.with(context).load(url);
        if(isFit) rc.fit();
        rc.into(view);
    }

    public static Drawable getDrawable(Context context, int id){
        Drawable myDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           myDrawable =  context.getDrawable(id);
        } else {
            myDrawable = context.getResources().getDrawable(id);
        }
        return myDrawable;
    }
}
