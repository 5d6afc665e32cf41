/*
 * Static helpers used across the app for package version lookups, layout inflation, storage and
 * process checks, and date and relative-time formatting. They also cover comma-list joining,
 * masking, version comparison, decimal rounding and converting numbers to Chinese unit text.
 * Several of them reach the application through App.getInstance() rather than a passed Context, so
 * those work only once the App instance exists. The methods are independent and keep no state
 * between calls.
 */
package com.evbetor.rzp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbetor.rzp.App;
import com.evbetor.rzp.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("unchecked")
public class U {

    /**
     * Only the static members are meant to be used; calling this constructor throws.
     */
    public U() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * 获取versionCode
     */
    public static int getVersionCode() {
        // Stays 0 when the package lookup fails; only NameNotFoundException is caught.
        int versionCode = 0;
        String packageName = App.getInstance().getPackageName();
        try {
            versionCode = App
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo(packageName,
                            0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static View getView(int id, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(App.getInstance());
        // With attachToRoot false, the parent only supplies layout params for the root and the
        // view is returned unattached. With a null parent, the root's layout_* attributes are not
        // applied.
        View view = inflater.inflate(id, parent, false);
        return view;
    }

    public static View getView(int id) {
        return getView(id, null);
    }

    /**
     * 获取versionName
     */
    public static String getVersionName() {
        String versionName = "";
        String packageName = App.getInstance().getPackageName();
        try {
            versionName = App
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo(packageName,
                            0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取外存卡的路径
     */
    public static String getExternalStoragePath() {
        // Returns null when storage is not mounted, so callers must check before building paths on
        // it.
        if (externalStorageExist()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    /**
     * 判断当前应用程序处于调试模式还是运行模式 android开发者选项
     */
    public static boolean isDebug() {
        try {
            ApplicationInfo info = App.getInstance().getApplicationInfo();
            // Tests the debuggable bit in the app's own ApplicationInfo flags; any exception
            // yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断外存卡是否存在
     */
    public static boolean externalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

    public static boolean checkApkIntegrity(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        boolean result = false;
        try {
            PackageInfo packinfo = packageManager
                    .getPackageArchiveInfo(filePath,
                            PackageManager.GET_ACTIVITIES);
            // getPackageArchiveInfo returns null for a file it cannot parse, so a non-null result
            // with application info counts as a readable package. Any exception gives false.
            if (packinfo != null
                    && packinfo.applicationInfo != null) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 创建文件夹
     *
     * @return 是否创建成功
     */
    public static boolean createDirs(String path) {
        File dirs = new File(path);
        // An existing directory counts as success without creating anything. Otherwise mkdirs
        // creates all missing parents and returns false if the path is an existing file or
        // creation fails.
        if (dirs.exists() && dirs.isDirectory()) {
            L.i("创建" + path + "文件夹失败");
            return true;
        } else {
            L.i("创建" + path + "成功");
            return dirs.mkdirs();
        }
    }

    /**
     * 获取屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 毫秒转换成正常格式的时间
     */
    public static String timeFormat(long mills, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // zone is fixed at UTC, so the output does not follow the device's zone: 0 prints as
        // 00:00:00 under the default pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // 获取时间的时区
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(mills);
    }

    public static String timeFormat(long mills) {
        return timeFormat(mills, "yyyy-MM-dd HH:mm:ss");
    }

    public static String strTimeFormat(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // parse reads only the leading year-month-day and ignores any trailing text such as a
        // time, and the result is reprinted zero-padded. The input must begin with a parsable
        // date.
        return sdf.format(sdf.parse(str, new ParsePosition(0)));
    }

    /**
     * 获取现在的毫秒
     */
    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * APP是否前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5 the task list holds only the app's own tasks, so the importance of the
        // app's own process tells instead.
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 判断APP后台有没有在运行
     */
    public static boolean isBgAppRuning(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects at most 100 tasks and returns true when one task has both its top and its base
        // activity in this package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName()
                    .equals(context.getPackageName())
                    && info.baseActivity.getPackageName().equals(
                    context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String listToString(List list, boolean reverse) {
        if (list.isEmpty())
            return "";
        // reverse == false reverses the order and true keeps it. Collections.reverse works in
        // place, so the caller's list stays reversed: [a, b, c] with false returns "c,b,a".
        if (!reverse)
            Collections.reverse(list);// 逆序
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // append(Object) writes null elements as "null".
            result.append(list.get(i));
            if (i < list.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    public static String listToString(List list) {
        return listToString(list, true);
    }

    public static List<String> stringToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Empty or null input returns null, not an empty list. Arrays.asList gives a fixed-size
        // list, so add or remove throws UnsupportedOperationException. split drops trailing empty
        // parts, so "a,b," gives [a, b], while "a,,b" keeps an empty middle entry.
        return Arrays.asList(str.split(","));
    }

    public static SpannableString setTextDoubleColor(String first, String last,
                                                     int color) {
        String text = first + last;
        SpannableString spannableString = new SpannableString(text);
        // color is a color resource id resolved here, not an ARGB value. The span colors only the
        // last part, from first.length() to the end.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(App
                .getInstance().getResources().getColor(color));
        spannableString.setSpan(colorSpan, first.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @param start include
     * @param end    exclude
     */
    public static String getStarString(String str, int start, int end) {
        String temp_str = "";
        // A start outside the string or an empty range returns the string unchanged. end must not
        // exceed the length, or substring throws. For example, "abcdefgh" with 2 and 5 gives
        // "ab***fgh".
        if (start >= str.length() || start < 0) {
            return str;
        }
        if (start >= end) {
            return str;
        }

        for (int i = start; i < end; i++) {
            temp_str += "*";
        }

        return str.substring(0, start) + temp_str
                + str.substring(end, str.length());
    }

    /**
     * 把所有的String拼接成一个
     */
    public static String StringsToString(String... str) {

        String result = "";
        for (String s : str) {
            if (!TextUtils.isEmpty(s)) {
                // Each kept part is trimmed and followed by a comma, and the last comma is cut
                // below. Null and empty parts are skipped, so (" a", null, "b ") gives "a,b". A
                // whitespace-only part still adds an empty entry: ("a", " ", "b") gives "a,,b".
                result += s.trim() + ",";
            }
        }
        return TextUtils.isEmpty(result) ? "" : result.substring(0, result.length() - 1);
    }


    /**
     * 把所有非空的String放入一个JSONArray
     */
    public static JSONArray StringsToJsonArray(String... str) {

        JSONArray array = new JSONArray();
        for (String s : str) {
            if (!TextUtils.isEmpty(s)) {
                // Unlike StringsToString, values are added untrimmed.
                array.add(s);
            }
        }
        return array;
    }


    /**
     * 获取当前系统时间
     */
    public static String[] getSysTime() {
        return getSysTime("yyyy-MM-dd");
    }


    /**
     * 获取当前系统时间(自定义格式)
     */
    public static String[] getSysTime(String format) {
        // The formatted text is split on '-', so the default pattern yields {year, month, day},
        // and a pattern without '-' gives a one-element array. Uses the device's zone, unlike
        // timeFormat.
        return new SimpleDateFormat(format).format(new Date(System
                .currentTimeMillis())).split("-");
    }

    /**
     * 此处通过Boolean的返回值判断，主要判断任意一个参数为null时，就返回true
     */
    public static boolean isNull(String... str) {
        // Returns true as soon as any argument is null or empty. With no arguments the loop does
        // not run and the result is false.
        for (String s : str) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 此处通过Boolean的返回值判断，主要判断任意一个参数不为null时，就返回true
     */
    public static boolean isExist(String... str) {
        // Returns true as soon as one argument has text. If every argument is null or empty, or
        // there are none, the result is false.
        for (String s : str) {
            if (!TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWeixinAvilible() {
        final PackageManager packageManager = App.getInstance().getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Scans the installed package list for one fixed package name, and a null list counts as
        // not installed.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断List为不为空和里面元素个数为不为空
     */
    public static boolean isEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置空试图
     */
    public static View getEmptyView(String type) {

        View emptyView = U.getView(R.layout.layout_list_empty);
        TextView tv_text = emptyView.findViewById(R.id.tv_text);
        ImageView iv_img = emptyView.findViewById(R.id.iv_img);
        String text = "暂时没有相应信息";
        int icon = R.drawable.ic_financial_null;
        // A switch on a String compares with equals and needs a non-null type. Unmatched labels
        // keep the default text and the ic_financial_null icon.
        switch (type) {
            case "无":
                text = "无~";
                break;
            case "购物车":
                text = "购物车空空如也，快去加购吧~";
                icon = R.drawable.ic_cart_null;
                break;
            case "搜索":
                text = "搜索无结果哦~";
                icon = R.drawable.ic_sousuo_null;
                break;
            case "暂无内容":
                text = "这里什么都没有哦~";
                icon = R.drawable.ic_no_content_null;
                break;
            case "满减券":
                text = "暂无满减券可用~";
                icon = R.drawable.ic_cart_null;
                break;
            case "折扣券":
                text = "暂无折扣券可用~";
                icon = R.drawable.ic_cart_null;
                break;
            case "该楼盘尚未上传方案":
                text = "该楼盘尚未上传方案";
                icon = R.drawable.ic_sousuo_null;
                break;
            case "该户型尚未上传方案":
                text = "该户型尚未上传方案";
                icon = R.drawable.ic_sousuo_null;
                break;
            default:
                break;
        }
        iv_img.setImageResource(icon);
        tv_text.setText(text);
        return emptyView;
    }


    /**
     * 朋友圈时间格式化
     */
    public static String getTimeFormatText(long time) {
        Date date = new Date(time);
        //得到当前时间的毫秒数
        long millisecondsNow = new Date().getTime();

        //得到发送时间到现在间隔的毫秒数
        long millisecondsInterval = millisecondsNow - date.getTime();

        // 2678400000 ms is 31 days, so a month here is 31 days and a year is 372. Each test is
        // strictly greater, so exactly 60000 ms still shows "刚刚". A 25-hour gap of 90000000 ms
        // divides to 1 and shows "1天前".
        if (millisecondsInterval > 2678400000L * 12) {
            long year = millisecondsInterval / (2678400000L * 12);
            return year + "年前";
        } else if (millisecondsInterval > 2678400000L) { // (1000*60*60*24*31)
            long month = millisecondsInterval / 2678400000L;
            return month + "个月前";
        } else if (millisecondsInterval > 86400000) {
            //大于1天
            long day = millisecondsInterval / 86400000;
            return day + "天前";
        } else if (millisecondsInterval > 3600000) {
            //大于1小时
            long hour = millisecondsInterval / 3600000;
            return hour + "个小时前";
        } else if (millisecondsInterval > 60000) {
            //大于1分钟
            long min = millisecondsInterval / 60000;
            return min + "分钟前";
        } else {
            // Also reached for a time in the future, where the interval is negative.
            return "刚刚";
        }
    }

    /**
     * 版本对比
     * 正数 是v1 > v2
     * 0 是v1 == v2
     * 负数 是v1 < v2
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 != null && version2 != null) {
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            int idx = 0;
            int minLength = Math.min(versionArr1.length, versionArr2.length);
            int diff = 0;
            // Each segment is compared by length first and then by characters, which matches
            // numeric order for digit-only segments without leading zeros. "1.10" vs "1.9" stops
            // at the second segment with diff 2 - 1 = 1, so 1.10 is greater. diff keeps the first
            // non-zero difference.
            while (idx < minLength
                    && (diff = versionArr1[idx].length()
                    - versionArr2[idx].length()) == 0
                    && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
                ++idx;
            }
            // When all shared segments match, the version with more segments is greater: "1.2" vs
            // "1.2.0" gives 2 - 3 = -1. Only the sign of the result carries meaning.
            diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
            return diff;
        } else {
            // If either version is null, the two compare as equal.
            return 0;
        }
    }

    /**
     * 按scale参数指定的精度四舍五入，结果为整数时不带小数。
     *
     * @param v1    数值
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 四舍五入后的字符串
     */
    public static String round(Double v1, int scale) {
        // A negative scale is rejected before any rounding.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        } else {
            BigDecimal big1 = v1 == null ? new BigDecimal("0.0")
                    : new BigDecimal(Double.toString(v1));
            // Going through Double.toString keeps the decimal digits, so 2.675 rounds to 2.68. Null
            // counts as 0 and gives "0". The double result drops trailing zeros, so 1.10 gives
            // "1.1" and 3.0 gives "3".
            double d = big1.divide(BigDecimal.ONE, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
            // A whole-number result prints through long, without ".0". Other results print through
            // the double's string form, which uses exponent notation from 10^7 up, so 12345678.25
            // gives "1.234567825E7".
            if (Math.round(d) - d == 0) {
                return (long) d + "";
            }
            return d + "";
        }
    }

    public static String round(Double value) {
        return round(value, 2);
    }

    public static String int2chineseNum(int num) {
        String[] chinese = {"零", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        String[] units = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};

        // Builds the text from the lowest digit. Each digit except zero stays an Arabic numeral
        // and gets the unit of its position. 1005 first becomes "1千零百零十5", and the regexes turn it
        // into "1千零零5" and then "1千零5". Zero or negative input skips the loop and returns an empty
        // string.
        int pos = 0;
        String result = "";
        while (num > 0) {
            result = chinese[num % 10] + units[pos] + result;
            num /= 10;
            pos++;
        }
        // Zeros before 万 or 亿 fold into that unit, and 亿 directly followed by 万 becomes 亿零. So
        // 100000000 collapses to "1亿零" and the trailing zero is dropped, leaving "1亿". Likewise 20
        // goes from "2十零" to "2十".
        return result.replaceAll("零[千百十]", "零")
                .replaceAll("零+万", "万").replaceAll("零+亿", "亿")
                .replaceAll("亿万", "亿零").replaceAll("零+", "零")
                .replaceAll("零$", "");

    }


    public static String int2chineseNum(String num) {
        // Integer.valueOf throws NumberFormatException for text that is not a decimal int.
        return int2chineseNum(Integer.valueOf(num));
    }
}
