/*
 * Identifies the device's Android ROM family and builds a version string for it from Build fields
 * and system properties. getRomName tests the families in a fixed order, returns the first match,
 * and otherwise falls back to Build.DISPLAY. System properties come from running getprop in a
 * child process. getSystemProperty runs each read on one shared single-thread executor, waits at
 * most three seconds, and turns timeouts, interrupts and failures into an empty string. The MIUI
 * check caches its answer in two public static flags.
 */
package com.bytedance.sdk.openadsdk.g;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RomUtils {
    public static boolean miuiDetected = false;
    /**
     * Set on the first isMiui call whatever the outcome, so the class lookup runs at most once
     * unless a caller resets the flag.
     */
    public static boolean miuiChecked = false;


    public static boolean isOnePlus() {
        try {
            // When MANUFACTURER is null, trim throws and the catch returns false.
            return Build.MANUFACTURER.trim().toLowerCase().contains("oneplus");
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Order matters: a device matching several families gets the name from the first test it
     * passes. For example, an OPPO build without MIUI or Flyme gives "coloros_" +
     * ro.build.version.opporom + "_" + Build.DISPLAY.
     */
    public static String getRomName() {
        if (isMiui()) {
            return getMiuiName();
        }
        if (isFlyme()) {
            return getFlymeDisplay();
        }
        if (isOppo()) {
            return getColorOsName();
        }
        // EMUI and EUI have no separate test here; an empty name means that family did not match.
        String emotionUiName = getEmotionUiName();
        if (!TextUtils.isEmpty(emotionUiName)) {
            return emotionUiName;
        }
        if (isFuntouch()) {
            return getVivoRomName();
        }
        if (isAmigo()) {
            return getAmigoRomName();
        }
        if (is360OrQiku()) {
            return get360RomName();
        }
        String euiName = getEuiName();
        if (!TextUtils.isEmpty(euiName)) {
            return euiName;
        }
        return Build.DISPLAY;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY.contains("Flyme") || Build.USER.equals("flyme");
    }

    public static String get360RomName() {
        return getSystemProperty("ro.build.uiversion") + "_" + Build.DISPLAY;
    }

    public static boolean is360OrQiku() {
        // Manufacturer and brand are joined so a match in either one counts; for example, "QIKU"
        // with "360" becomes "qiku360" after lowercasing.
        String manufacturerAndBrand = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(manufacturerAndBrand)) {
            return false;
        }
        String lowerCase = manufacturerAndBrand.toLowerCase();
        if (lowerCase.contains("360") || lowerCase.contains("qiku")) {
            return true;
        }
        return false;
    }

    public static boolean isMiui() {
        if (!miuiChecked) {
            try {
                // Class.forName throws when the class is absent, so on other devices the empty
                // catch leaves miuiDetected false.
                if (Class.forName("miui.os.Build") != null) {
                    miuiDetected = true;
                }
            } catch (Exception ignored) {
            }
        }
        miuiChecked = true;
        return miuiDetected;
    }

    public static String getVivoRomName() {
        return getSystemProperty("ro.vivo.os.build.display.id") + "_" + getSystemProperty("ro.vivo.product.version");
    }

    public static boolean isFuntouch() {
        String displayId = getSystemProperty("ro.vivo.os.build.display.id");
        // A null or empty value counts as not Funtouch, and that includes the empty string from a
        // timed-out read.
        return !TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains(funtouchName);
    }

    private static final CharSequence sonyName = "sony";

    private static final CharSequence funtouchName = "funtouch";

    public static boolean isAmigo() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains(amigoName);
    }

    public static String getAmigoRomName() {
        return Build.DISPLAY + "_" + getSystemProperty("ro.gn.sv.version");
    }

    public static String getEuiName() {
        if (isLetv()) {
            return "eui_" + getSystemProperty("ro.letv.release.version") + "_" + Build.DISPLAY;
        }
        return "";
    }

    public static boolean isLetv() {
        return !TextUtils.isEmpty(getSystemProperty("ro.letv.release.version"));
    }

    private static final CharSequence amigoName = "amigo";

    public static String getMiuiName() {
        if (isMiui()) {
            return "miui_" + getSystemProperty("ro.miui.ui.version.name") + "_" + Build.VERSION.INCREMENTAL;
        }
        return "";
    }

    public static String getEmotionUiName() {
        String emuiVersion = getEmuiVersion();
        // The null check is needed because the shell read returns null when getprop prints no
        // line; the match ignores case.
        if (emuiVersion == null || !emuiVersion.toLowerCase().contains("emotionui")) {
            return "";
        }
        return emuiVersion + "_" + Build.DISPLAY;
    }

    public static String getEmuiVersion() {
        // Reads through the shell on the caller's thread, without the executor timeout that
        // getSystemProperty adds, and can return null.
        return readSystemPropertyByShell("ro.build.version.emui");
    }

    public static String getFlymeDisplay() {
        String display = Build.DISPLAY;
        // Only DISPLAY decides here, ignoring case, whereas isFlyme also accepts Build.USER.
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return "";
        }
        return display;
    }

    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("oppo");
    }

    public static String getColorOsName() {
        if (isOppo()) {
            return "coloros_" + getSystemProperty("ro.build.version.opporom") + "_" + Build.DISPLAY;
        }
        return "";
    }

    public static boolean isHuawei() {
        boolean huawei = false;
        try {
            // BRAND is checked before MANUFACTURER; either one starting with "huawei" in any case
            // is enough, and any exception leaves the result false.
            if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith("huawei")) {
                huawei = true;
            } else if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {
                huawei = true;
            }
        } catch (Throwable ignored) {
        }
        return huawei;
    }

    /**
     * Shared by every getSystemProperty call, so property reads run one at a time in submission
     * order. A read that is still running after its caller's timeout keeps the thread until it
     * finishes.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean isEmotionUi(String emuiVersion) {
        // An empty argument triggers a fresh EMUI property read; a Huawei brand or manufacturer
        // makes the result true even without the EMUI prefix.
        if (TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = getEmuiVersion();
        }
        return (!TextUtils.isEmpty(emuiVersion) && emuiVersion.toLowerCase().startsWith("emotionui")) || isHuawei();
    }

    private static String readSystemPropertyByShell(String property) {
        BufferedReader bufferedReader = null;
        String value = "";
        try {
            Process process = Runtime.getRuntime().exec("getprop " + property);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // readLine gives getprop's first output line, or null when there is no output, and
            // that null is returned as is.
            value = bufferedReader.readLine();
            process.destroy();
        } catch (Throwable th) {
            p.b("ToolUtils", "Unable to read sysprop " + property, th);
        } finally {
            // The reader is closed on every path, including after an exec or read failure.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    p.b("ToolUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return value;
    }

    /**
     * Callable wrapper that lets a shell property read run on the executor, so the caller can wait
     * on it with a timeout.
     */
    public static class SystemPropertyTask implements Callable<String> {
        private String property;

        @Override
        public String call() throws Exception {
            return read();
        }

        public SystemPropertyTask(String property) {
            this.property = property;
        }

        public String read() throws Exception {
            long startTime = System.currentTimeMillis();
            String value = RomUtils.readSystemPropertyByShell(this.property);
            p.b("RomUtils", "property:" + value + ",getSystemProperty use time :" + (System.currentTimeMillis() - startTime));
            return value;
        }
    }

    private static String getSystemProperty(String property) {
        String value;
        try {
            SystemPropertyTask propertyTask = new SystemPropertyTask(property);
            FutureTask<String> futureTask = new FutureTask<>(propertyTask);
            executor.execute(futureTask);
            // The caller blocks for up to three seconds; on timeout it gets "" while the submitted
            // task is not cancelled.
            value = futureTask.get(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            p.b("RomUtils", "RomUtils#getSystemPropertyTask throw exception:", e);
            value = "";
        } catch (ExecutionException e) {
            p.b("RomUtils", "RomUtils#getSystemPropertyTask throw exception:", e);
            value = "";
        } catch (TimeoutException e) {
            p.b("RomUtils", "RomUtils#getSystemPropertyTask throw exception:", e);
            value = "";
        }
        // An empty getprop output is turned from null into "", so callers always get a non-null
        // string here.
        return value == null ? "" : value;
    }
}
