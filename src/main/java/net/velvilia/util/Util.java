/*
 * Static helpers built on App's global context. They cover null-tolerant string and array checks,
 * a version comparator, and the object-to-text formatting shared by toast and xlog. They also keep
 * once-per-version flags in SharedPreferences and fire intents to view images or install a
 * downloaded apk. download links a Downloads job to a MsgCenter listener through a shared message
 * name.
 */
package net.velvilia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.velvilia.file.SdAppFile;
import net.velvilia.net.Downloads;
import net.velvilia.theme.TextSize;
import net.velvilia.util.app.App;

public final class Util {
    private Util() {
    }

    /** 按中文习惯排序字符串, null 在前 */
    public static final java.util.Comparator<String> stringComparator = new java.util.Comparator<String>() {
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(String a, String b) {
            if (a == null || b == null) {
                // compare(null, "a") is -1, compare("a", null) is 1 and two nulls are equal; only
                // non-null pairs reach the collator.
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            return collator.compare(a, b);
        }
    };

    public static boolean isDebug() {
        return App.DEBUG;
    }

    public static String toText(Object obj) {
        if (obj == null) return "null";
        // Object[] goes through deepToString so nested arrays print their contents; other
        // primitive arrays, such as char[], fall through to toString(), and a Throwable prints its
        // full stack trace.
        if (obj instanceof Object[]) return Arrays.deepToString((Object[]) obj);
        if (obj instanceof byte[]) return Arrays.toString((byte[]) obj);
        if (obj instanceof int[]) return Arrays.toString((int[]) obj);
        if (obj instanceof long[]) return Arrays.toString((long[]) obj);
        if (obj instanceof Throwable) return android.util.Log.getStackTraceString((Throwable) obj);
        return obj.toString();
    }

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    public static int textLength(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(CharSequence s) {
        return !empty(s);
    }

    public static int size(int[] a) {
        return a == null ? 0 : a.length;
    }

    public static List<Integer> asList(int... a) {
        List<Integer> list = new ArrayList<>(a.length);
        for (int i : a) list.add(i);
        return list;
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 比较版本号 ("1.2.10" > "1.2.9"): 按点分段, 数字段按数值比, 缺的段当 0; 非数字段按文字比.
     */
    public static int compare(String v1, String v2) {
        // A null version has no segments, so each segment of the other side is compared with "0":
        // compare(null, "0.0") is 0, and compare(null, "1") is negative.
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                // BigInteger keeps digit runs longer than a long comparable; "1.2.10" against
                // "1.2.9" compares 10 with 9 and is positive.
                c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
            } else {
                // A non-numeric segment compares as text, so "1.0-beta" sorts after "1.0" because
                // "0-beta" is longer than "0"; only the sign of the result is meaningful.
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    public static long parseLong(String s, long defaultValue) {
        if (s == null) return defaultValue;
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.2" or an out-of-range
            // value gives defaultValue.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String[] toStringArray(Collection<?> c) {
        String[] a = new String[c == null ? 0 : c.size()];
        int i = 0;
        if (c != null) {
            for (Object o : c) a[i++] = o == null ? null : o.toString();
        }
        return a;
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Object getSystemService(String name) {
        return App.context().getSystemService(name);
    }

    /**
     * 本版本第一次调用时为 true, 之后为 false (记在 SharedPreferences).
     * @param version 版本; null 为当前版本
     */
    public static boolean isFirst(String key, String version) {
        String ver = version == null ? App.getVersionName() : version;
        SharedPreferences sp = App.context().getSharedPreferences("util.first", Context.MODE_PRIVATE);
        // The flag key joins key and version, so isFirst("guide", null) is true again after the
        // app's versionName changes.
        String k = key + "@" + ver;
        if (sp.getBoolean(k, false)) return false;
        // apply() writes asynchronously, but the in-memory preferences hold the flag at once, so a
        // second call right away returns false.
        sp.edit().putBoolean(k, true).apply();
        return true;
    }

    /** TextView 的默认字号 */
    public static void setupTextView(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize.medium());
    }

    /** 用系统的图片查看器打开 */
    public static void viewImage(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // Lets the chosen viewer read a content Uri it holds no permission for itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Downloads url as fileName into the app's download folder in the background; when done the apk is
     * opened with the installer, else a toast says the download failed.
     */
    public static void download(String fileName, String url) {
        final File file = new File(SdAppFile.INSTANCE.dir("download"), fileName);
        final String msgName = "download:" + url;
        // Registered before the job is added, so a result fired as soon as add returns still finds
        // the listener; it unregisters on the first message, so it reacts only once.
        MsgCenter.register(msgName, new MsgListener() {
            @Override
            public void onMessage(Msg msg) {
                MsgCenter.unregister(this);
                if (msg.flagFirst) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // Needed because the activity is started from the Application context, not
                    // from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.get().startActivity(intent);
                } else {
                    ToastUtil.show("下载失败");
                }
            }
        });
        // Progress callbacks do nothing; the outcome arrives only as the msgName message handled
        // above.
        Downloads.INSTANCE.add(url, file, new Progress() {
            public void onComplete() {
            }

            public void onProgress(int progress) {
            }

            public void onUpdate(int progress, int value, int total) {
            }
        }, msgName);
    }
}
