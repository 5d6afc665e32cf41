/*
 * Wraps xUtils HTTP calls and Glide image loading for the app. API posts go to NetConfig.API_HOST.
 * Each post first gets a common block of body fields: app key, timestamp, version, format, a
 * random nonce, the method name and a signature over those fields, plus the session key when
 * wanted and the user is logged in. The caller's parameters are added after that block. Every post
 * path ends in the protected post(RequestParams, ...), which logs the request URI. The image
 * helpers set the placeholder, animation and crop or rounding options before loading into an
 * ImageView.
 */
package com.evbetor.rzp.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.util.net.NetConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class X {

    /**
     * Uses the overload without a flag, which defaults hasSession to true, so the session key is
     * sent whenever the user is logged in.
     */
    public static <T> Callback.Cancelable post(String method, Map<String, String> paramsMap, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(NetConfig.API_HOST);
        requestParams = addCommonInfo(requestParams, method, paramsMap);
        return post(requestParams, callback);
    }

    /**
     * Passing hasSession false sends the request without sessionKey even for a logged-in user; the
     * common fields and the signature stay the same.
     */
    public static <T> Callback.Cancelable post(String method, Map<String, String> paramsMap, boolean hasSession, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(NetConfig.API_HOST);
        requestParams = addCommonInfo(requestParams, method, paramsMap, hasSession);
        return post(requestParams, callback);
    }

    /**
     * A plain GET to any URL, without the common fields or a signature; entries whose value is
     * null or empty are dropped from the query string.
     */
    public static <T> Callback.Cancelable get(String url, Map<String, String> paramsMap, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        return x.http().get(requestParams, callback);
    }

    /**
     * Caller entries with a null or empty value are left out, so a key mapped to "" is never sent.
     */
    public static RequestParams addCommonInfo(RequestParams requestParams, String method, Map<String, String> paramsMap) {
        requestParams = addCommonInfo(requestParams, method);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return requestParams;
    }

    public static RequestParams addCommonInfo(RequestParams requestParams, String method, Map<String, String> paramsMap, boolean hasSession) {
        requestParams = addCommonInfo(requestParams, method, hasSession);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return requestParams;
    }

    public static RequestParams addCommonInfo(RequestParams requestParams, String method) {
        return addCommonInfo(requestParams, method, true);
    }

    /**
     * Builds the six common fields in a fresh map and adds each one as a body parameter.
     */
    public static RequestParams addCommonInfo(RequestParams requestParams, String method, boolean hasSession) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("appKey", NetConfig.APPKEY);
        paramsMap.put("timestamp", "" + U.getNowMills());
        paramsMap.put("ver", "1.0");
        paramsMap.put("format", "json");
        paramsMap.put("nonce", UUID.randomUUID().toString());
        paramsMap.put("method", method);
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // The signature is computed over only the six entries in this map; sessionKey, entryVer,
        // appName and any caller parameters are added afterwards and are not covered by it.
        requestParams.addBodyParameter("sign", SignUtils.sign(paramsMap, NetConfig.APPSECRET));
        // The session key is read only after isLogin() holds, and only when the caller asked for
        // it.
        if (User.isLogin() && hasSession) {
            requestParams.addBodyParameter("sessionKey", User.getInstance().getUser().getSessionKey());
        }

        requestParams.addBodyParameter("entryVer", NetConfig.ENTRY_VER);
        requestParams.addBodyParameter("appName", "xly-mall-app");
        return requestParams;
    }

    /**
     * The request is handed to xUtils first, and the URI is logged afterwards; the returned
     * Cancelable lets the caller stop the request.
     */
    protected static <T> Callback.Cancelable post(RequestParams requestParams, Callback.CommonCallback<T> callback) {
        Callback.Cancelable cancelable = x.http().post(requestParams, callback);
        L.e("params   " + requestParams.getUri());
        return cancelable;
    }


    /**
     * 设置图片
     */
    public static void setImg(Context context, ImageView imageView, String obj) {
        // Shows the color placeholder while loading, then fades the center-cropped image in.
        Glide.with(context).load(obj).placeholder(R.color.ic_default_bg_color).crossFade().centerCrop().into(imageView);
    }

    /**
     * 设置图片
     */
    public static void setHeadImg(Context context, ImageView imageView, String obj) {
        setHeadImg(context, imageView, obj, R.drawable.ic_head_df);
    }

    /**
     * 设置图片
     */
    public static void setHeadImg(Context context, ImageView imageView, String obj, int defaultRes) {
        // dontAnimate makes the head image appear without the fade that the other setImg helpers
        // use.
        Glide.with(context).load(obj).placeholder(defaultRes).dontAnimate().centerCrop().into(imageView);
    }


    /**
     * 设置图片
     */
    public static void setImgs(Context context, ImageView imageView, String obj) {
        Glide.with(context).load(obj).into(imageView);
    }

    public static void setLocalImg(Context context, ImageView imageView, int res) {
        Glide.with(context).load(res).crossFade().centerCrop().into(imageView);
    }

    public static void setUriImg(Context context, ImageView imageView, Uri u) {
        Glide.with(context).load(u).crossFade().centerCrop().into(imageView);
    }

    public static void setImg(Context context, ImageView imageView, String obj, int defaultRes) {
        Glide.with(context).load(obj).placeholder(defaultRes).crossFade().centerCrop().into(imageView);
    }


    /**
     * Center-cropping runs first, so RoundTransformation rounds an image that already fills the
     * view.
     */
    public static void setRadiusImg(Context context, ImageView imageView, String obj, int r, int defaultRes) {
        Glide.with(context).load(obj)
                .placeholder(defaultRes)
                .transform(new CenterCrop(context), new RoundTransformation(context, r))
                .into(imageView);
    }

    public static void setRadiusImg(Context context, ImageView imageView, File file, int r) {
        Glide.with(context).load(file)
                .transform(new CenterCrop(context), new RoundTransformation(context, r))
                .into(imageView);
    }

    public static void setRadiusImg(Context context, ImageView imageView, String obj, int r) {
        setRadiusImg(context, imageView, obj, r, R.color.ic_default_bg_color);
    }

    /**
     * Delegates unchanged to setRadiusImg, so it uses the same rounding and the default color
     * placeholder.
     */
    public static void setRadiusTopImg(Context context, ImageView imageView, String obj, int r) {
        setRadiusImg(context, imageView, obj, r);
    }

    /**
     * Uses a radius of 4, in whatever unit RoundTransformation takes.
     */
    public static void setRadiusImg(Context context, ImageView imageView, String obj) {
        setRadiusImg(context, imageView, obj, 4);
    }

    public static void setRadiusImg(Context context, ImageView imageView, File file) {
        setRadiusImg(context, imageView, file, 4);
    }

    /**
     * xUtils saves the response body to path and hands the File to the callback; caller entries
     * are added unfiltered, unlike in get().
     */
    public static <T> Callback.Cancelable down(String url, String path, Map<String, String> paramsMap, Callback.ProgressCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        // Auto-resume lets xUtils continue a partial download, and progress callbacks are spaced
        // according to the 500 ms update span.
        requestParams.setAutoResume(true);
        requestParams.setLoadingUpdateMaxTimeSpan(500);
        requestParams.setSaveFilePath(path);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(requestParams, callback);
    }


    /**
     * Single-file upload: the common fields and the filtered caller parameters come first, then
     * the file under the field name "file", sent as multipart.
     */
    public static <T> Callback.Cancelable upLoad(String method, Map<String, String> paramsMap, File file, final Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(NetConfig.API_HOST);
        requestParams = addCommonInfo(requestParams, method, paramsMap);
        requestParams.addBodyParameter("file", file);
        requestParams.setMultipart(true);

        // Connect and read timeouts are raised to 60,000 ms, that is 60 seconds each, for this
        // upload only.
        requestParams.setConnectTimeout(60000);
        requestParams.setReadTimeout(60000);

        return post(requestParams, callback);
    }

    /**
     * Only the common fields go through addCommonInfo; the caller entries are added afterwards
     * without the empty-value filter.
     */
    public static <T> Callback.Cancelable upLoad(String method, Map<String, String> paramsMap, List<File> files, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(NetConfig.API_HOST);
        requestParams = addCommonInfo(requestParams, method);

        for (int i = 0; i < files.size(); i++) {
            // Files go under indexed names, so a list of two yields "files[0]" and "files[1]"; an
            // empty list sends no file fields.
            requestParams.addBodyParameter("files[" + i + "]", files.get(i));
        }

        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        requestParams.setMultipart(true);
        return post(requestParams, callback);
    }
}
