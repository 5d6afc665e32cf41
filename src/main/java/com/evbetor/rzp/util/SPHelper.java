/*
 * Stores and reads app settings in one private SharedPreferences file reached through
 * App.getInstance(). Typed values go through put and get, which pick the SharedPreferences method
 * from the runtime class of the value or of the default. putObject stores an object as fastjson
 * text, and putUser and getUser store a UserBean as Java-serialized bytes in Base64. Writes from
 * put and putStringSet go to the nested compat class, which calls apply when it can and commit
 * otherwise. remove, removeAll and putUser commit synchronously, so their writes are finished when
 * they return.
 */
package com.evbetor.rzp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.App;
import com.evbetor.rzp.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 轻量级存储用
 */
public class SPHelper {
    /**
     * Name of the preferences file; every method here opens this same file, so all keys share one
     * namespace, including the fixed "UserBean" key.
     */
    private static final String APP_SHP_KEY = "ytzk_info";

    /**
     * Only the static members are meant to be used; calling this constructor throws.
     */
    public SPHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取编辑器
     */
    public static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public static SharedPreferences getSharedPreferences() {
        return App.getInstance().getSharedPreferences(APP_SHP_KEY,
                Context.MODE_PRIVATE);
    }

    /**
     * 删除一条
     */
    public static boolean remove(String key) {
        // commit blocks until the write is done and returns whether it succeeded.
        return getEditor().remove(key).commit();
    }

    /**
     * 删除所有
     */
    public static boolean removeAll() {
        // Clears every key in the file, the stored user included.
        return getEditor().clear().commit();
    }

    public static void putObject(String key, Object value) {
        // fastjson turns a bean into a JSON structure, and put then stores its toString text
        // through the fallback branch, so reading it back needs get with a String default and a
        // JSON parse.
        Object json = JSONObject.toJSON(value);
        put(key, json);
    }

    /**
     * 基本类型
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(APP_SHP_KEY, Context.MODE_PRIVATE)
                .edit();
        // Each boxed type maps to its own typed setter. Double, Short and any other type fall to
        // the string branch, so put(k, 1.5d) stores "1.5" and must be read with a String default.
        // A null object also reaches that branch and fails on toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // The write is queued through apply when available, so this returns before the data is on
        // disk.
        SharedPreferencesCompat.apply(editor);
    }

    public static void putUser(UserBean userBean) {
        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(APP_SHP_KEY, Context.MODE_PRIVATE)
                .edit();
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // UserBean must be Serializable, or writeObject throws NotSerializableException; that is
        // an IOException, so it is printed and nothing is stored.
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            // 将对象放入输出流

            oos.writeObject(userBean);
            // 将对象转换成byte数组，并将其进行base64编码

            String objectStr = new String(
                    Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 将base64编码后的字符串写入xml中
            editor.putString("UserBean", objectStr);
            // commit blocks until the value is saved, unlike the apply path used by put.
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UserBean getUser() {
        SharedPreferences sp = App.getInstance().getSharedPreferences(
                APP_SHP_KEY, Context.MODE_PRIVATE);
        String objectStr;
        UserBean userBean = null;
        objectStr = sp.getString("UserBean", "");
        // 读取字节
        ByteArrayInputStream bais = new ByteArrayInputStream(
                Base64.decode(objectStr.getBytes(), Base64.DEFAULT));
        // 封装到对象流
        ObjectInputStream bis;
        // Any read or cast failure is swallowed and leaves userBean null, so callers must handle a
        // null result, including when no user was ever stored.
        try {
            bis = new ObjectInputStream(bais);

            // 自定义类需要转换

            userBean = (UserBean) bis.readObject();

        } catch (IOException | ClassNotFoundException e) {
        }

        return userBean;
    }

    /**
     * 存储集合类型
     */
    public static void putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(APP_SHP_KEY, Context.MODE_PRIVATE)
                .edit();
        editor.putStringSet(key, values);
        // Saved through the same apply-or-commit path as put.
        SharedPreferencesCompat.apply(editor);
    }

    public static Set<String> getStringSet(String key,
                                           Set<String> defaultValue) {
        return App.getInstance().getSharedPreferences(APP_SHP_KEY,
                Context.MODE_PRIVATE).getStringSet(key, defaultValue);
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = App.getInstance().getSharedPreferences(
                APP_SHP_KEY, Context.MODE_PRIVATE);

        // The default's runtime class picks the getter, so it must match the type used when the
        // value was put; SharedPreferences throws ClassCastException on a mismatch. get(k, 0)
        // reads an int, while get(k, 0L) reads a long.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a null default or any other type, such as Double or a Set; sets are read
        // with getStringSet.
        return null;
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every call; it stays
         * null when Editor has no public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit。 commit:是同步提交数据，会阻塞线程，有可能会导致ANR(Application
         * Not Responding)；apply:是异步提交数据，不会阻塞线程
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply returns at once and writes in the background. A missing method or any of
                // the caught reflection failures falls through to a blocking commit, so the edit
                // is still saved.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
