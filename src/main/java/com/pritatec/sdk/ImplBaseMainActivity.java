/*
 * Runs configurable event handling for an activity. Each event id maps to an ordered array of
 * options, loaded first from a channel-specific asset and then replaced by a config fetched over
 * HTTP on a background thread. Calling event runs that event's options one after another through a
 * chain of callbacks that ends in the caller's callback; each option may be delayed or skipped,
 * depending on how many times the event has already fired. Ad options go through eventAd: banners
 * run at once, while other ad types wait in a queue so that one runs at a time, with an optional
 * loading mask and timed reloads. The protected eventAd*, eventTrace* and eventKit* methods are
 * hooks, and the shown bodies report UNDEFINED or true straight away so a chain moves on.
 */
package com.pritatec.sdk;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Event;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.control.OptionType;
import com.pritatec.sdk.utils.Action1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ImplBaseMainActivity extends OriginMainActivity {
    /**
     * Name of a layout looked up at runtime in getAdBannerView; getIdentifier returns 0 when the
     * host package has no layout by this name, and the SDK's own banner root layout is used
     * instead.
     */
    public static String LAYOUT_BANNER_ROOT = "mili_layout_banner_root";
    /**
     * Permissions passed to Utils.GetRequestPermissions before each ad; if any come back,
     * runEventAd reports ERROR instead of showing the ad.
     */
    public static String[] REQUEST_PERMISSIONS = {};
    /**
     * Shared zero-length result so callers of getOptions can loop without a null check.
     */
    private Option[] emptyOptions = new Option[0];
    /**
     * Started on a worker thread from onCreate, so it must not touch views; results reach the UI
     * only through runOnUiThread.
     */
    private Runnable loadNetConfig = new Runnable() {
        @Override
        public void run() {
            try {
                String packageName = getPackageName();
                PackageManager packageManager = getPackageManager();
                String versionNameStr = packageManager.getPackageInfo(packageName, 0).versionName;
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String appNameStr = Utils.GetResString(ImplBaseMainActivity.this, appInfo.labelRes);
                String channelIdStr = appInfo.metaData.getString("UMENG_CHANNEL");
                // The version segment drops everything from the last dot, so "1.2.3" becomes
                // "1.2"; a version name with no dot makes substring throw, which lands in the
                // catch and reports false.
                String controlUrlStr = Utils.Format(Utils.GetResString(ImplBaseMainActivity.this, R.string.mili_control_config_url), appNameStr, versionNameStr.substring(0, versionNameStr.lastIndexOf('.')), channelIdStr);
                MiliLog.i("mili-control-url:" + controlUrlStr);
                URL configUrl = new URL(controlUrlStr);
                HttpURLConnection conn = (HttpURLConnection) configUrl.openConnection();
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                byte[] buff = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                while ((len = is.read(buff)) > 0) {
                    baos.write(buff, 0, len);
                }
                is.close();
                conn.disconnect();
                String configJson = baos.toString("utf8");
                MiliLog.i("mili-control-config-url:" + configJson);
                Config config = JSON.parseObject(configJson, Config.class);
                // A fresh map is filled completely before it is published; if two events share an
                // id, the later one's options win.
                Map<String, Option[]> netOptionMap = new HashMap<>();
                for (Event event : config.events) {
                    netOptionMap.put(event.id, event.options);
                }
                // One volatile write swaps the whole map in, so UI-thread readers see either the
                // old config or the complete new one; on failure the local config stays in place.
                optionMap = netOptionMap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConfigCallback(true);
                    }
                });
            } catch (Exception e) {
                MiliLog.e("config init url fail.", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConfigCallback(false);
                    }
                });
            }
        }
    };
    /**
     * Written by the background loader and read on the UI thread, hence volatile; null until a
     * config loads.
     */
    private volatile Map<String, Option[]> optionMap;
    /**
     * Lazily built container for banner ads, cached after the first getAdBannerView call.
     */
    private ViewGroup adBannerView = null;
    /**
     * FIFO of {Option, result callback} pairs for non-banner ads, created on first use.
     */
    private Queue<Object[]> adQueue;
    /**
     * At most one pending reload per option type, stored as {Runnable, callback, last AdResult};
     * removeAdWorker cancels the runnable by reading element 0.
     */
    private Map<OptionType, Object[]> cachedAdWorkerMap;
    /**
     * How many times each event id has fired; read before an event's options run and passed to
     * Option.isCounterEnabled.
     */
    private Map<String, Integer> eventCounterMap;
    /**
     * Set while a queued ad is in flight and cleared when that ad reports CLOSE, UNDEFINED or
     * ERROR, so a queued ad holds the queue until it ends.
     */
    private boolean isRunningEventAd;
    /**
     * Created with the activity on the main thread, so delayed options and reloads run there.
     */
    protected Handler uiHandler = new Handler();
    /**
     * No-op end of chain used when event is called without a callback.
     */
    private Action1<Boolean> emptyEventCallback = new Action1<Boolean>() {
        @Override
        public void act(Boolean flag) {

        }
    };

    /**
     * Returns emptyOptions both before any config has loaded and for ids the config does not list.
     */
    public Option[] getOptions(String eventId) {
        return optionMap != null && optionMap.containsKey(eventId) ? optionMap.get(eventId) : emptyOptions;
    }

    /**
     * The local config is read synchronously first, so getOptions has data right away; the network
     * result may replace it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init local config
        loadLocalConfig();
        // init net config
        new Thread(loadNetConfig).start();
    }

    /**
     * Reads the asset whose name is built from the channel meta-data value; any failure is logged
     * and leaves optionMap unchanged (null on first start).
     */
    private void loadLocalConfig() {
        try {
            String packageName = getPackageName();
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String channelIdStr = appInfo.metaData.getString("UMENG_CHANNEL");
            String configFileName = Utils.Format("control_config_{0}.json", channelIdStr);
            InputStream is = getAssets().open(configFileName);
            int len = is.available();
            byte[] bytes = new byte[len];
            is.read(bytes);
            is.close();
            String configJson = new String(bytes, "utf8");
            MiliLog.d("mili-control-config-local:" + configJson);
            Config config = JSON.parseObject(configJson, Config.class);
            // Filling the map in place is only safe because this runs before the network thread is
            // started in onCreate.
            optionMap = new HashMap<>();
            for (Event event : config.events) {
                optionMap.put(event.id, event.options);
            }
        } catch (Exception e) {
            MiliLog.e("config init local fail.", e);
        }
    }

    /**
     * Called on the UI thread after the network load, with true on success and false on any
     * failure; the base version only logs.
     */
    protected void onConfigCallback(Boolean result) {
        MiliLog.i("onConfigCallback:" + result);
    }

    /**
     * Calls getAdBannerView, so the container is inflated first if it does not exist yet.
     */
    protected void destroyAdBanner() {
        ViewGroup view = getAdBannerView();
        view.removeAllViews();
    }

    /**
     * The first call inflates the banner layout into the window's content view (attached, since
     * the container is passed as the root) and then finds mili_banner_root inside it.
     */
    protected ViewGroup getAdBannerView() {
        if (adBannerView == null) {
            ViewGroup container = getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater inflater = LayoutInflater.from(this);
            int bannerLayoutId = this.getResources().getIdentifier(LAYOUT_BANNER_ROOT, "layout", this.getPackageName());
            inflater.inflate(bannerLayoutId > 0 ? bannerLayoutId : R.layout.mili_layout_banner_root, container);
            adBannerView = findViewById(R.id.mili_banner_root);
        }
        return adBannerView;
    }

    /**
     * An event that has never fired reads as 0.
     */
    public int getEventCounter(String eventId) {
        return eventCounterMap != null && eventCounterMap.containsKey(eventId) ? eventCounterMap.get(eventId) : 0;
    }

    public void setEventCount(String eventId, int count) {
        if (eventCounterMap == null) {
            eventCounterMap = new HashMap<>();
        }
        eventCounterMap.put(eventId, count);
    }

    /**
     * Defaults data to "", which eventTrace treats as a string label.
     */
    public void event(final String eventId) {
        event(eventId, null, "");
    }

    public void event(String eventId, Action1<Boolean> callback) {
        event(eventId, callback, "");
    }

    public void event(String eventId, String data) {
        event(eventId, null, data);
    }

    /**
     * The map is later passed to the map form of eventTraceCustom.
     */
    public void event(String eventId, Map<String, String> data) {
        event(eventId, null, data);
    }

    /**
     * Builds n+1 steps for n options: step i runs options[i] and hands off to step i+1, and the
     * last entry is the caller's callback. With two options the list is [step0, step1, fcb]. The
     * count is captured once, so every option in one firing sees the same value, and the first
     * firing sees 0. Each step ignores the flag it receives; only the caller's callback sees the
     * last option's result.
     */
    public <T> void event(final String eventId, final Action1<Boolean> callback, final T data) {
        final Action1<Boolean> fcb = callback == null ? emptyEventCallback : callback;
        final int eventCount = getEventCounter(eventId);
        final Option[] options = getOptions(eventId);
        // With no options the event is traced under its own id, and the callback gets true
        // synchronously.
        if (options.length == 0) {
            eventTrace(eventId, data);
            fcb.act(true);
        } else {
            final List<Action1<Boolean>> funcs = new ArrayList<>();
            for (int i = 0; i < options.length; i++) {
                final int cur = i;
                funcs.add(new Action1<Boolean>() {
                    @Override
                    public void act(Boolean flag) {
                        final Option curOption = options[cur];
                        // Looked up when the step runs, after fcb has been appended, so index
                        // cur+1 exists even for the last option.
                        final Action1<Boolean> nextCallback = funcs.get(cur + 1);
                        if (curOption.isCounterEnabled(eventCount)) {
                            // runOption is always posted, even with a zero delay, so it runs after
                            // event has returned and the counter has been bumped.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOption(eventId, curOption, nextCallback, data);
                                }
                            }, curOption.delay);
                        } else {
                            // A disabled option is skipped at once, passing true on.
                            nextCallback.act(true);
                        }
                    }
                });
            }
            funcs.add(fcb);
            // Starts the chain synchronously; only the first option's counter check happens inside
            // this call.
            funcs.get(0).act(true);
        }
        setEventCount(eventId, eventCount + 1);
    }

    /**
     * Turns each option into a call to nextCallback. Banner types move on as soon as they OPEN,
     * while insert, n_insert and video wait for CLOSE. ERROR passes false on and UNDEFINED passes
     * true; other AdResult values do not advance the chain.
     */
    private <T> void runOption(String eventId, final Option option, final Action1<Boolean> nextCallback, T data) {
        MiliLog.d("-->option type:%s value:%s", option.type, option.getValue());
        switch (option.type) {
            case banner: {
                // One-element array so the anonymous callback can change the flag it passes on.
                final Boolean[] flags = {true};
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult rst) {
                        switch (rst) {
                            case ERROR:
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(ImplBaseMainActivity.this, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                // No break: ERROR falls into the shared case and passes false on.
                                flags[0] = false;
                            case OPEN:
                            case UNDEFINED: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case n_banner: {
                final Boolean[] flags = {true};
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult rst) {
                        switch (rst) {
                            case ERROR:
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(ImplBaseMainActivity.this, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                flags[0] = false;
                            case OPEN:
                            case UNDEFINED: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case insert: {
                final Boolean[] flags = {true};
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult rst) {
                        switch (rst) {
                            // UNDEFINED covers an empty option value or a hook with nothing to
                            // show, so the chain moves on at once.
                            case UNDEFINED: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                            case ERROR: {
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(ImplBaseMainActivity.this, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                // No break: ERROR falls into CLOSE and passes false on.
                                flags[0] = false;
                            }
                            case CLOSE: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case n_insert: {
                final Boolean[] flags = {true};
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult rst) {
                        switch (rst) {
                            case UNDEFINED: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                            case ERROR: {
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(ImplBaseMainActivity.this, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                flags[0] = false;
                            }
                            case CLOSE: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case video: {
                final Boolean[] flags = {true};
                eventAd(option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult rst) {
                        switch (rst) {
                            case UNDEFINED: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                            case ERROR: {
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(ImplBaseMainActivity.this, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                flags[0] = false;
                            }
                            case CLOSE: {
                                nextCallback.act(flags[0]);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            // Runs another event's whole chain with nextCallback as its final callback, so this
            // chain resumes after that one ends; this also bumps the other event's counter.
            case redirect: {
                event(option.getRedirectId(), nextCallback, data);
                break;
            }
            case exit: {
                eventKitExit(nextCallback);
                break;
            }
            case rater: {
                eventKitRater(nextCallback);
                break;
            }
            case c_banner: {
                // Clears the banner container, then continues synchronously with true.
                destroyAdBanner();
                nextCallback.act(true);
                break;
            }
            case c_insert: {
                destroyAdInsert();
                nextCallback.act(true);
                break;
            }
            case trace: {
                // The trace key comes from the option, given this event's id.
                eventTrace(option.getTraceKey(eventId), data);
                nextCallback.act(true);
                break;
            }
            case levelstart: {
                // The level value is data's string form; with the default "" from the event
                // overloads, that is an empty string.
                eventTraceLevelStart(option.getTraceKey(eventId), data.toString());
                nextCallback.act(true);
                break;
            }
            case levelend: {
                eventTraceLevelEnd(option.getTraceKey(eventId), data.toString());
                nextCallback.act(true);
                break;
            }
            case levelfail: {
                eventTraceLevelFail(option.getTraceKey(eventId), data.toString());
                nextCallback.act(true);
                break;
            }
            case playerlevel: {
                eventTracePlayerLevel(option.getTraceKey(eventId), data.toString());
                nextCallback.act(true);
                break;
            }
            // Unknown types are logged and skipped with true so the chain does not stall.
            default: {
                MiliLog.e("invalid option. id:%s type:%s", eventId, option.type);
                nextCallback.act(true);
                break;
            }
        }
    }

    /**
     * Cancels any pending reload for this option type and forgets it; the map must already exist,
     * which addAdWorker ensures before calling.
     */
    private void removeAdWorker(Option option) {
        if (cachedAdWorkerMap.containsKey(option.type)) {
            Runnable worker = (Runnable) cachedAdWorkerMap.get(option.type)[0];
            uiHandler.removeCallbacks(worker);
            cachedAdWorkerMap.remove(option.type);
        }
    }

    /**
     * Wraps an ad callback so that, after forwarding each result, it schedules eventAd again when
     * the option's delay for that result is positive. Entering here first cancels any scheduled
     * reload of the same type, so a fresh request supersedes it. For example, with close_reload
     * 30000, CLOSE reruns the ad 30000 ms later with the original callback, and runEventAd wraps
     * it again.
     */
    private Action1<AdResult> addAdWorker(final Option option, final Action1<AdResult> callback) {
        if (cachedAdWorkerMap == null) {
            cachedAdWorkerMap = new HashMap<>();
        }
        removeAdWorker(option);
        return new Action1<AdResult>() {
            @Override
            public void act(AdResult rst) {
                callback.act(rst);
                // Results other than OPEN, ERROR and CLOSE keep a delay of 0 and never reload.
                long delay = 0;
                switch (rst) {
                    case OPEN:
                        delay = option.open_reload;
                        break;
                    case ERROR:
                        delay = option.error_reload;
                        break;
                    case CLOSE:
                        delay = option.close_reload;
                        break;
                }
                if (delay > 0) {
                    removeAdWorker(option);
                    Runnable worker = new Runnable() {
                        @Override
                        public void run() {
                            eventAd(option, callback);
                        }
                    };
                    uiHandler.postDelayed(worker, delay);
                    cachedAdWorkerMap.put(option.type, new Object[]{worker, callback, rst});
                }
            }
        };
    }

    /**
     * An option with an empty value reports UNDEFINED before it reaches the queue. Banner types
     * bypass the queue and can run alongside a queued ad; every other type is queued, and
     * runEventAd(null) starts it only if nothing queued is running.
     */
    private void eventAd(Option option, final Action1<AdResult> cb) {
        MiliLog.d("--->eventAd type:%s value:%s", option.type, option.getValue());
        if (TextUtils.isEmpty(option.getValue())) {
            cb.act(AdResult.UNDEFINED);
            return;
        }
        Object[] obj = new Object[]{option, cb};
        switch (option.type) {
            case n_banner:
            case banner: {
                runEventAd(obj);
                break;
            }
            default: {
                if (adQueue == null) {
                    adQueue = new LinkedList<>();
                }
                adQueue.offer(obj);
                runEventAd(null);
                break;
            }
        }
    }

    /**
     * A non-null ev is a direct run; null means take the next queued item, unless one is already
     * running or the queue is empty.
     */
    private void runEventAd(Object[] ev) {
        boolean isQueue = ev == null;
        if (isQueue) {
            if (isRunningEventAd || adQueue.size() == 0) {
                return;
            }
            // The flag is set before polling, so nested runEventAd(null) calls made while this ad
            // is active return without starting another.
            isRunningEventAd = true;
            ev = adQueue.poll();
        }
        final Option option = (Option) ev[0];
        final Action1<AdResult> cb = (Action1<AdResult>) ev[1];
        MiliLog.d("---->%s eventAd type:%s value:%s", isQueue ? "queue" : "direct", option.type, option.getValue());
        // Any permission still missing fails the ad with ERROR after showing the option's error
        // text.
        List<String> noPermissions = Utils.GetRequestPermissions(this, REQUEST_PERMISSIONS);
        if (noPermissions.size() > 0) {
            if (!TextUtils.isEmpty(option.getError())) {
                Toast.makeText(this, option.getError(), Toast.LENGTH_SHORT).show();
            }
            // A queued ad frees the queue on this ERROR too, as the wrapper below does.
            if (isQueue) {
                isRunningEventAd = false;
                runEventAd(null);
            }
            cb.act(AdResult.ERROR);
            MiliLog.e("request permission:" + TextUtils.join(",", noPermissions));
            return;
        }
        // The reload wrapper sits inside the queue wrapper below, so queue release and dialog
        // dismissal happen before the reload logic sees a result.
        Action1<AdResult> func = option.isReloadAble() ? addAdWorker(option, cb) : cb;
        if (isQueue) {
            final Action1<AdResult> finalFunc = func;
            // Only queued ads can show the mask: a non-cancelable "loading" dialog that stays up
            // until the first result.
            final ProgressDialog dialog = option.isMaskAble() ? new ProgressDialog(this) : null;
            if (option.isMaskAble()) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("loading");
                dialog.show();
            }
            func = new Action1<AdResult>() {
                @Override
                public void act(AdResult rst) {
                    switch (rst) {
                        // OPEN only dismisses the dialog; the queue stays held until the ad ends.
                        case OPEN: {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            break;
                        }
                        case CLOSE:
                        case UNDEFINED:
                        case ERROR: {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            isRunningEventAd = false;
                            // The next queued ad starts before finalFunc runs, so with hooks that
                            // answer synchronously the queue drains recursively, and later ads
                            // begin before this ad's own callback fires.
                            runEventAd(null);
                            break;
                        }
                    }
                    finalFunc.act(rst);
                }
            };
        }
        switch (option.type) {
            case banner: {
                eventAdBanner(option, func);
                break;
            }
            case n_banner: {
                eventAdNativeBanner(option, func);
                break;
            }
            case insert: {
                eventAdInsert(option, func);
                break;
            }
            case n_insert: {
                eventAdNativeInsert(option, func);
                break;
            }
            case video: {
                eventAdVideo(option, func);
                break;
            }
        }
    }

    /**
     * Base hook reports UNDEFINED synchronously, so the option chain continues as if no ad were
     * configured.
     */
    protected void eventAdBanner(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.UNDEFINED);
    }

    /**
     * Native banners default to the banner hook.
     */
    protected void eventAdNativeBanner(Option option, Action1<AdResult> callback) {
        eventAdBanner(option, callback);
    }

    protected void eventAdInsert(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.UNDEFINED);
    }

    /**
     * Native inserts default to the insert hook.
     */
    protected void eventAdNativeInsert(Option option, Action1<AdResult> callback) {
        eventAdInsert(option, callback);
    }

    /**
     * Video defaults to the insert hook, which reports UNDEFINED in the base version.
     */
    protected void eventAdVideo(Option option, Action1<AdResult> callback) {
        eventAdInsert(option, callback);
    }

    /**
     * Dispatches on data's runtime type: a String goes to the label form and a Map to the map
     * form, with an unchecked cast to Map<String, String>; anything else is logged.
     */
    private <T> void eventTrace(String key, T data) {
        if (data instanceof String) {
            eventTraceCustom(key, String.valueOf(data));
        } else if (data instanceof Map) {
            eventTraceCustom(key, (Map<String, String>) data);
        } else {
            MiliLog.e("invalid trace type:%s", data.getClass());
        }
    }

    protected void eventTraceCustom(String eventId, String label) {
        MiliLog.i("eventTraceCustom key:%s value:%s", eventId, label);
    }

    /**
     * The base version serializes the map to JSON for the log line.
     */
    protected void eventTraceCustom(String eventId, Map<String, String> data) {
        MiliLog.i("eventTraceCustom key:%s value:%s", eventId, JSON.toJSONString(data));
    }

    /**
     * The level hooks fall back to the generic label trace with the level as the label.
     */
    protected void eventTraceLevelStart(String key, String level) {
        eventTrace(key, level);
    }

    protected void eventTraceLevelEnd(String key, String level) {
        eventTrace(key, level);
    }

    protected void eventTraceLevelFail(String key, String level) {
        eventTrace(key, level);
    }

    protected void eventTracePlayerLevel(String key, String level) {
        eventTrace(key, level);
    }

    /**
     * The base exit and rater hooks continue the chain with true.
     */
    protected void eventKitExit(Action1<Boolean> callback) {
        callback.act(true);
    }

    protected void eventKitRater(Action1<Boolean> callback) {
        callback.act(true);
    }

    /**
     * Returns false if any option of the event has visible set to false, and true for an event
     * with no options.
     */
    public boolean isAdVisible(String eventId) {
        Option[] options = getOptions(eventId);
        for (Option option : options) {
            if (!option.visible) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hook used by c_insert options; the base version does nothing before the chain continues.
     */
    protected void destroyAdInsert() {

    }

}
