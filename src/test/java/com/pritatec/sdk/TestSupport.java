package com.pritatec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Event;
import com.pritatec.sdk.control.Option;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Helpers of the tests: the main activity as the program starts it, its config, its log. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the control-config stand-in: stubs/ served by python3 on the port of
     * mili_control_config_url, as the app fetches it.
     */
    public static Process serveConfig() throws Exception {
        // Use the port of the app's own config URL so the fetch reaches this server.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.mili_control_config_url)).getPort();
        Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port),
                "--bind", "127.0.0.1", "--directory", "stubs").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Poll up to 101 times at 50 ms apart (about 5 s), then stop the server and rethrow.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return server;
            } catch (IOException e) {
                if (i == 100) {
                    server.destroy();
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /** Stands for other values of the string settings that Utils.GetResString reads. */
    @Implements(Utils.class)
    public static class ShadowResString {
        public static String value;

        @Implementation
        public static String GetResString(Context context, String key) {
            return value;
        }

        @Implementation
        public static String GetResString(Context context, int id) {
            return value;
        }
    }

    /** Starts the main activity as the splash does and waits for its config. */
    public static AdOfMainActivity startMain() throws InterruptedException {
        return awaitConfig(Robolectric.buildActivity(AdOfMainActivity.class).setup()).get();
    }

    /** Waits until the network config of a started main activity has been answered. */
    public static <T> T awaitConfig(T started) throws InterruptedException {
        // Wait up to 500 rounds of 20 ms real time; idle lets the config answer run on the main
        // looper.
        for (int i = 0; i < 500 && !logged(MiliLog.TAG, "onConfigCallback:"); i++) {
            Thread.sleep(20);
            idle();
        }
        return started;
    }

    /** Puts the given events, as config JSON, in place of the activity's config. */
    public static void setEvents(ImplBaseMainActivity activity, String eventsJson) {
        Map<String, Option[]> optionMap = new HashMap<>();
        // The JSON is wrapped as {events:[...]}, so "" gives an empty map. With duplicate ids the
        // last one wins.
        for (Event event : JSON.parseObject("{events:[" + eventsJson + "]}", Config.class).events) {
            optionMap.put(event.id, event.options);
        }
        // This replaces the private optionMap, dropping the config loaded at startup.
        ReflectionHelpers.setField(activity, "optionMap", optionMap);
    }

    public static void idle() {
        // This runs only the tasks that are already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // This advances the paused main looper clock by millis and runs each task as it falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static boolean logged(String tag, String start) {
        return logs(tag).stream().anyMatch(msg -> msg.startsWith(start));
    }
}
