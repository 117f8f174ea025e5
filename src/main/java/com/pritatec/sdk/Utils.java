/*
 * Static helpers for an Android SDK: a depth-first search of a view tree for views of a given
 * class with an optional predicate, a reflective read of the window manager's attached root views
 * to find the topmost one, resource-string lookup by name with a fallback, runtime permission
 * checks and requests, a portrait test on the requested orientation, and "{n}" placeholder
 * formatting. The methods keep no shared state. GetTopView builds on GetWindowManagerViews, and
 * NeedRequestPermissions builds on GetRequestPermissions.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.sdk.utils.Callback1;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static <T extends View> T GetView(final Class<T> classof, View root) {
        return GetView(classof, root, null);
    }

    public static <T extends View> T GetView(final Class<T> classof, View root, final Callback1<Boolean, T> callback1) {
        return GetView(classof, root, callback1, 0);
    }

    /**
     * Pre-order depth-first search: root is tested before its children, and children are visited
     * in index order, so the first match in that order wins. A view of the right class that fails
     * the predicate is not returned, but its children are still searched. Returns null when
     * nothing in the subtree matches.
     */
    private static <T extends View> T GetView(Class<T> classof, View root, Callback1<Boolean, T> callback1, int level) {
        // 是想要的对象
        if (classof.isInstance(root)) {
            if (callback1 != null) {
                boolean b = callback1.call((T) root);
                if (b) return (T) root;
            } else return (T) root; // 直接返回第一个结果
        }

        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                T r = GetView(classof, viewGroup.getChildAt(i), callback1, level + 1);
                if (r != null) return r;
            }
        }

        return null;
    }

    public static <T extends View> List<T> GetViews(final Class<T> classof, View root) {
        return GetViews(classof, root, null);
    }

    public static <T extends View> List<T> GetViews(final Class<T> classof, View root, final Callback1<Boolean, T> callback1) {
        return GetViews(classof, root, callback1, 0);
    }

    /**
     * Same walk as GetView, but it collects every match instead of stopping. Each call builds its
     * own list and appends its children's lists, so results come as root first, then each child's
     * subtree in index order. It returns an empty list, never null, when nothing matches.
     */
    private static <T extends View> List<T> GetViews(Class<T> classof, View root, Callback1<Boolean, T> callback1, int level) {
        List<T> rlist = new ArrayList<>();

        // 是想要的对象
        if (classof.isInstance(root)) {
            if (callback1 != null) {
                boolean b = callback1.call((T) root);
                if (b) rlist.add((T) root);
            } else rlist.add((T) root); // 无过滤条件时直接加入结果
        }

        // 遍历子孩子
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                rlist.addAll(GetViews(classof, viewGroup.getChildAt(i), callback1, level + 1));
            }
        }

        return rlist;
    }

    /**
     * get current TopView
     */
    public static View GetTopView() {
        View view = null;
        // 顶层View
        List<View> viewList = GetWindowManagerViews();
        // The last entry is taken as the topmost window view. Null is returned when the list is
        // empty, which includes the case where reflection failed.
        if (viewList.size() > 0) {
            view = viewList.get(viewList.size() - 1);
        }
        return view;
    }

    /**
     *
     *  反射获取到Activity内的视图
     *
     * WindowManagerImpl-API14-16
     * WindowManagerGlobal-API17以上
     * WindowManager是Android中的窗口管理工具类。Activity,Dialog,PopupWindow以及Toast和Menu等等都有一个外观窗口Window的概念，就相当于是你看到的应用界面。
     * Window只是一个抽象基类，它的具体实现是PhoneWindow。而WindowManager则是窗口视图(Window)的管理员，其接口如下：
     * > Interface to the window manager.
     * > public interface WindowManager extends ViewManager{}
     *  WindowManager继承了ViewManager，它有一个实现就是WindowManagerImpl。同时，WindowManagerImpl中还有一个很重要的实现，
     *  那就是WindowManagerGlobal，它保存了当前应用的任何View。
     *
     * 顶部 WindowsManager 中保存了此前应用储存的View,里面的顺序就是View的层级顺序，即最后一个是最上层的View，所以只需要读取集合最后一个位置，就是顶层，也可以去遍历集合，检索 mParam 确定顶部View
     */
    public static List<View> GetWindowManagerViews() {

        try {
            Class windowManager;
            Object windowManagerObj;
            // Picks the class and its singleton accessor by API level:
            // WindowManagerImpl.getDefault() from ICE_CREAM_SANDWICH up to below JELLY_BEAN_MR1,
            // and WindowManagerGlobal.getInstance() from JELLY_BEAN_MR1 on. Below
            // ICE_CREAM_SANDWICH neither branch runs and an empty list results.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // WindowManager
                windowManager = Class.forName("android.view.WindowManagerImpl");
                Method getDefault = windowManager.getMethod("getDefault");
                windowManagerObj = getDefault.invoke(null);
                return GetViewsFromWM(windowManager, windowManagerObj);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager = Class.forName("android.view.WindowManagerGlobal");
                Method getDefault = windowManager.getMethod("getInstance");
                windowManagerObj = getDefault.invoke(null);
                return GetViewsFromWM(windowManager, windowManagerObj);
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, method or field, is printed and
            // turns into an empty list instead of an exception.
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    private static List<View> GetViewsFromWM(Class windowManager, Object windowManagerObj) throws Exception {
        // The private mViews field may hold either a List or a View array, and both come back as a
        // List. Arrays.asList yields a fixed-size list backed by the array, so callers cannot add
        // to it or remove from it.
        Field field = windowManager.getDeclaredField("mViews");
        field.setAccessible(true);
        Object views = field.get(windowManagerObj);
        if (views instanceof List) {
            return (List<View>) views;
        } else if (views instanceof View[]) {
            return Arrays.asList((View[]) views);
        } else {
            return new ArrayList<>();
        }
    }

    public static String GetResString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Unlike the three-argument form, a missing key gives an empty string plus an error log
     * instead of null.
     */
    public static String GetResString(Context context, String key) {
        String text = GetResString(context, key, null);
        if (text == null) {
            text = "";
            MiliLog.e("invalid res string, key:" + key);
        }
        return text;
    }

    public static String GetResString(Context context, String key, String defaultText) {
        // getIdentifier returns 0 for an unknown name. getString(0) then throws
        // Resources.NotFoundException, which is caught, so defaultText is returned.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        String text = defaultText;
        try {
            text = context.getResources().getString(id);
        } catch (Exception e) {
            // 资源不存在时返回默认值
        }
        return text;
    }

    public static List<String> GetRequestPermissions(Context context, String ...permissions) {
        List<String> list = new ArrayList<>();

        // Permissions are checked from API 23 on. Below API 23 the list stays empty, so nothing is
        // reported as missing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p: permissions) {
                int res = context.checkSelfPermission(p);
                if(res != PackageManager.PERMISSION_GRANTED) list.add(p);
            }
        }

        return list;
    }

    public static boolean NeedRequestPermissions(Activity activity, int requestCode, String ...permissions) {
        List<String> list = Utils.GetRequestPermissions(activity, permissions);
        // The SDK check is repeated because requestPermissions exists only from API 23. Returns
        // true only when a request was actually issued; the answer arrives later in the activity's
        // permission-result callback with requestCode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && list.size() > 0) {
            activity.requestPermissions(list.toArray(new String[list.size()]), requestCode);
            return true;
        }
        return false;
    }

    public static boolean IsPortraitOrLandscape(Activity activity) {
        int orientation = activity.getRequestedOrientation();
        // True only for the four portrait-type requested orientations. Any other value, including
        // SCREEN_ORIENTATION_UNSPECIFIED, returns false, so callers treat it as landscape.
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                ;
    }

    /**
     * Distinct placeholders are collected in order of first appearance, then each is replaced
     * everywhere by args[n].toString(). quoteReplacement keeps "$" and "\" in arguments literal.
     * Example: Format("{0}-{1}-{0}", "a") collects {0} and {1}, replaces {0} with a, and skips {1}
     * since 1 > 0, giving "a-{1}-a".
     */
    public static String Format(String format, Object...args) {
        // A null varargs array is treated as no arguments, so every placeholder is left as
        // written.
        if(args == null) args = new Object[]{};

        Pattern pattern = Pattern.compile("\\{\\d+\\}");
        Matcher matcher = pattern.matcher(format);
        List<String> plist = new ArrayList<>();
        while (matcher.find()) {
            String p = matcher.group();
            if(!plist.contains(p)) plist.add(p);
        }
        for (String p: plist
             ) {
            int n = Integer.parseInt(p.substring(1, p.length() -1));
            if(n > args.length - 1) continue;
            format = format.replaceAll("\\{" + n + "\\}", Matcher.quoteReplacement(args[n].toString()));
        }

        return format;
    }

}
