/*
 * Builds timestamp-named output locations and opens the uCrop screen with one of two presets: a
 * square crop or a wider crop with a visible frame. A caller gets a destination from buildUri,
 * then passes the source, the destination and a request code to one of the start methods. uCrop
 * writes a JPEG to that destination. The three colours are read once from App resources when the
 * class loads, so App.getInstance() must already be set by then.
 */
package com.evbetor.rzp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.BaseFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Date;

public class CropUtils {
    /**
     * Holds the Uri most recently returned by buildUri; each call overwrites it.
     */
    private static Uri uri;
    private static int white = App.getInstance().getResources().getColor(R.color.white);
    private static int theme = App.getInstance().getResources().getColor(R.color.green);
    private static int text = App.getInstance().getResources().getColor(R.color.text_color);
    public static Uri buildUri(){
        File folder = new File(App.ImgPath);
        // The file name is the current time in milliseconds, so two calls within the same
        // millisecond give the same name.
        String time = new Date().getTime() + ".jpg";
        uri = Uri.fromFile(folder).buildUpon()
                .appendPath(time)
                .build();
        // Logged only while App.isDebug is true, through L.
        L.e("crop",uri.toString());
        return uri;
    }

    /**
     * 启动裁剪activity
     *
     * @param uri  uri为源图像
     * @param dest dest为输出图像的path
     */
    public static void startCropBGActivity(Activity activity, Uri uri, Uri dest, int reqCode) {
        UCrop uCrop = UCrop.of(uri, dest);
        // Uses the wider preset with a result bound of 320 by 340.
        intiBgCrop(uCrop, 320, 340);
        uCrop.start(activity, reqCode);
    }
    public static void startCropBackActivity(Activity activity, Uri uri, Uri dest, int reqCode) {
        UCrop uCrop = UCrop.of(uri, dest);
        intiCrop(uCrop, 500, 500);
        uCrop.start(activity, reqCode);
    }
    /**
     * 启动裁剪Fragment，用于在Fragment中启动裁剪
     */
    public static void startCropBackFmt(Context context, BaseFragment baseCameraFragment, Uri uri, Uri dest, int reqCode) {
        UCrop uCrop = UCrop.of(uri, dest);
        // Uses the same square preset as startCropBackActivity but is bounded to 300 by 300, and
        // the result returns to the given fragment.
        intiCrop(uCrop, 300, 300);
        uCrop.start(context, baseCameraFragment, reqCode);
    }

    private static void intiCrop(UCrop uCrop, int w, int h) {

        // Fixes the ratio at 1:1; withMaxResultSize then caps the output, for example at 500 by
        // 500 from startCropBackActivity.
        uCrop.withAspectRatio(1, 1);

        uCrop.withMaxResultSize(w, h);

        UCrop.Options ops = new UCrop.Options();
        ops.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // One gesture setting for each bottom tab of uCropActivity, in the order scale, rotate and
        // aspect ratio, so the rotate tab allows no gestures.
        ops.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        ops.setCompressionQuality(100);
        // No frame, grid or circular dim layer is drawn over the square preset.
        ops.setShowCropFrame(false);
        ops.setShowCropGrid(false);
        ops.setCircleDimmedLayer(false);
        ops.setMaxScaleMultiplier(5f);
        ops.setHideBottomControls(false);
        ops.setActiveWidgetColor(theme);
        ops.setToolbarColor(white);
        ops.setToolbarWidgetColor(text);
        ops.setStatusBarColor(theme);
        uCrop.withOptions(ops);
    }
    //背景
    private static void intiBgCrop(UCrop uCrop, int w, int h) {

        // Width to height is 340 to 320, about 1.06 to 1. Unlike the square preset, this one shows
        // the crop frame.
        uCrop.withAspectRatio(340f/320f, 1);

        uCrop.withMaxResultSize(w, h);

        UCrop.Options ops = new UCrop.Options();
        ops.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        ops.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        ops.setCompressionQuality(100);
        ops.setShowCropFrame(true);
        ops.setShowCropGrid(false);
        ops.setMaxScaleMultiplier(5f);
        ops.setHideBottomControls(false);
        ops.setActiveWidgetColor(theme);
        ops.setToolbarColor(white);
        ops.setToolbarWidgetColor(text);
        ops.setStatusBarColor(theme);
        uCrop.withOptions(ops);
    }

}
