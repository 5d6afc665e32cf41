/*
 * Banner image loader that casts each banner item to HomeBean.MallMaterialModel and passes its
 * logo to X.setImg with the target view.
 */
package com.evbetor.rzp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evbetor.rzp.bean.HomeBean;
import com.evbetor.rzp.util.X;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner's data list must hold MallMaterialModel objects, or this cast throws
        // ClassCastException.
        HomeBean.MallMaterialModel bean = (HomeBean.MallMaterialModel) path;
        X.setImg(context,imageView, bean.getLogo());
    }
}
