/*
 * Builds a request signature from parameter pairs given as a query string, a map or xUtils
 * RequestParams. Each input form is reduced to name/value pairs and then goes through the same
 * steps. Those steps drop the "sign" entry, sort by name, keep only names listed in
 * OpenApiCommon.SIGN_PARAM_ARRAY, and join them as name=value with '&'. Finally they append '&'
 * plus the key, hash the text with MD5Utils.encrypt and upper-case the result.
 */
package com.evbetor.rzp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

public class SignUtils {

    /**
     * 根据参数key生成sign
     */
    public static String sign(String param, String key) {
        Map<String, String> map = new HashMap<String, String>();
        String[] params = param.split("&");
        for (String temp : params) {
            String[] keyAndValue = temp.split("=");
            // Pieces that do not split into exactly two parts are skipped. "a=" yields one part,
            // because split drops trailing empty strings, and "a=b=c" yields three. Values are
            // used as written, without URL decoding.
            if (keyAndValue.length != 2) {
                continue;
            }
            map.put(keyAndValue[0], keyAndValue[1]);
        }
        return sign(map, key);
    }

    public static String sign(String param, String key, String charset) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            String[] params = param.split("&");
            for (String temp : params) {
                String[] keyAndValue = temp.split("=");
                if (keyAndValue.length != 2) {
                    continue;
                }
                // Names and values are URL-decoded first, so "a=x%20y" contributes a value with a
                // space. An unknown charset throws on the first decode and leaves the map empty.
                map.put(URLDecoder.decode(keyAndValue[0], charset),
                        URLDecoder.decode(keyAndValue[1], charset));
            }
        } catch (UnsupportedEncodingException e) {
        }

        return sign(map, key);
    }

    public static String sign(Map<String, String> params, String key) {
        // TreeMap orders names with String.compareTo, which is case-sensitive, so "B" sorts before
        // "a".
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        for (Map.Entry<String, String> item : params.entrySet()) {
            String name = item.getKey();
            String value = item.getValue();
            if (!"sign".equals(name)) {
                treeMap.put(name, value);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : treeMap.entrySet()) {
            String key_tmp = item.getKey();
            String value = item.getValue();

            if (OpenApiCommon.SIGN_PARAM_ARRAY.contains(key_tmp)) {
                sb.append("&");
                sb.append(key_tmp);
                sb.append("=");
                sb.append(value);
            }
        }
        // Removes the leading '&' of the first pair. At least one allowed parameter must be
        // present, since deleteCharAt(0) on an empty builder throws
        // StringIndexOutOfBoundsException. For example, {b=2, a=1, sign=x} with key K gives
        // "a=1&b=2&K" before hashing.
        sb.deleteCharAt(0);
        sb.append("&");
        sb.append(key);
        String sign = sb.toString();
        sign = MD5Utils.encrypt(sign).toUpperCase();
        return sign;
    }

    public static String sign(RequestParams params, String key) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // Only the query-string parameters are read, and "sign" is skipped as in the map version.
        for (KeyValue pair : params.getQueryStringParams()) {
            if (!"sign".equals(pair.key)) {
                treeMap.put(pair.key.toString(), pair.value.toString());
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : treeMap.entrySet()) {
            String key_tmp = item.getKey();
            String value = item.getValue();

            if (OpenApiCommon.SIGN_PARAM_ARRAY.contains(key_tmp)) {
                sb.append("&");
                sb.append(key_tmp);
                sb.append("=");
                sb.append(value);
            }
        }
        sb.deleteCharAt(0);
        sb.append("&");
        sb.append(key);
        String sign = sb.toString();
        sign = MD5Utils.encrypt(sign).toUpperCase();
        return sign;
    }
}
