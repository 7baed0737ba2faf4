package application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import application.ctl_1_21.utils.webview_plugin.WebAppInterface;
import com.braratra.application.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game page's part: starts the app as Robolectric does and talks to it over the bridge. */
public class Game {
    /**
     * Every class named here must be on the test classpath, because Class.forName throws
     * otherwise.
     */
    static final String[] STATE = {
        "application.ctl_1_21.CTLMainActivity", "application.ctl_1_21.CCommunicatorManager",
        "application.ctl_1_21.CPurchaseManager", "application.ctl_1_21.CDataManager",
        "application.ctl_1_21.ads.CAdsManager", "application.ctl_1_21.screen.CScreenManager",
        "application.ctl_1_21.play_services.CPlayService", "application.ctl_1_21.settings",
        "com.google.android.gms.games.PlayGames", "com.google.android.gms.games.SnapshotsClient",
        "com.google.android.gms.games.LeaderboardsClient", "com.google.android.gms.games.AchievementsClient",
        "com.android.billingclient.api.StoreStandIn"};

    final ActivityController<? extends MainActivity> controller;
    final MainActivity activity;

    /** A new process: the app's singletons and the stand-ins' servers start empty. */
    static void newProcess() throws Exception {
        for (String szClass : STATE) {
            for (Field f : Class.forName(szClass).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                // Lets private static fields be read and written.
                f.setAccessible(true);
                Object o = f.get(null);
                // A static field named "instance" becomes null and a non-final static boolean
                // becomes false. Other static maps and collections are emptied, and any other
                // static keeps its value.
                if (f.getName().equals("instance") || f.getType() == boolean.class && !Modifier.isFinal(f.getModifiers()))
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                else if (o instanceof Map) ((Map<?, ?>) o).clear();
                else if (o instanceof Collection) ((Collection<?>) o).clear();
            }
        }
        RecordingWebView.scripts.clear();
    }

    Game(Class<? extends MainActivity> cls) {
        // setup drives the activity through create, start and resume, then idle runs whatever they
        // posted.
        controller = Robolectric.buildActivity(cls).setup();
        activity = controller.get();
        idle();
    }

    Game() {
        this(MainActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    WebView webView() {
        return controller.get().findViewById(R.id.webview);
    }

    /** Posts a message as the page does. */
    void send(String szMessage) {
        ((WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android")).postMessage(szMessage);
    }

    /** Posts a message, then lets the app and the stand-ins answer. */
    Game post(String szMessage) {
        send(szMessage);
        idle();
        return this;
    }

    /** Each message the app sent to the page, as "action payload". */
    static List<String> sent() {
        List<String> list = new ArrayList<>();
        for (String s : RecordingWebView.scripts) {
            // Each script has the form externalToGameReceiveMessage("action", payload). Dropping
            // the prefix and the closing parenthesis and turning the first quote-comma into a
            // space gives, for example, pause {"value":true}.
            String szCall = s.substring("externalToGameReceiveMessage(\"".length(), s.length() - 1);
            list.add(szCall.replaceFirst("\",", " ").trim());
        }
        return list;
    }

    /** The payload of the last message with that action, or null when none was sent. */
    static JSONObject last(String szAction) throws Exception {
        JSONObject o = null;
        for (String s : sent()) {
            // Later matches overwrite earlier ones, so the last one wins. The trailing space keeps
            // a longer action that starts with the same name from matching.
            if (s.startsWith(szAction + " ")) o = new JSONObject(s.substring(szAction.length() + 1));
        }
        return o;
    }

    Intent nextStarted() {
        // Returns null once no started activity is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
