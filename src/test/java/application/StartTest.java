/*
 * Robolectric tests of how the game activity starts and how it answers the page's first messages.
 * Each test runs against fresh state from Game.newProcess in @Before, builds a Game, and may post
 * JSON messages to it as the page would. It then checks the activity, the WebView shadow and what
 * Game.sent recorded, in order. Each sent entry begins with its action name. Game.last looks a
 * sent message up by action and gives its data as a JSONObject.
 */
package application;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import application.ctl_1_21.settings;
import com.braratra.application.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The page URL is on the asset loader's default domain, so the WebView client serves it from
     * the app instead of the network.
     */
    static final String PAGE = "https://appassets.androidplatform.net/assets/game/index.html";
    /**
     * A game_init message whose params field is itself a JSON string, hence the double escaping;
     * decoded, it names the game goose and asks for landscape.
     */
    static final String GAME_INIT_LANDSCAPE =
            "{\"action\":\"game_init\",\"params\":\"{\\\"gamename\\\":\\\"goose\\\",\\\"orientation\\\":\\\"landscape\\\"}\"}";

    @Before
    public void newProcess() throws Exception {
        Game.newProcess();
    }

    @Test
    public void startServesThePlaceholderPageOverTheBridgeWithTheBannerHidden() throws Exception {
        Game game = new Game();
        assertEquals(PAGE, shadowOf(game.webView()).getLastLoadedUrl());
        WebViewClient client = shadowOf(game.webView()).getWebViewClient();
        // The client answers the page URL with HTML from the app, but gives null for the same path
        // on another host and for an asset that does not exist.
        WebResourceResponse page = client.shouldInterceptRequest(game.webView(), PAGE);
        assertEquals("text/html", page.getMimeType());
        assertTrue(new String(page.getData().readAllBytes(), UTF_8).contains("<body"));
        assertNull(client.shouldInterceptRequest(game.webView(), "https://example.org/assets/game/index.html"));
        assertNull(client.shouldInterceptRequest(game.webView(), "https://appassets.androidplatform.net/assets/game/none.html"));
        // The page talks to the app through a JavaScript interface registered under the name
        // Android.
        assertNotNull(shadowOf(game.webView()).getJavascriptInterface("Android"));
        // The banner container stays hidden until game_ready arrives; see the game_ready test.
        assertEquals(View.GONE, game.activity.findViewById(R.id.framelayout).getVisibility());
        // Loading the page alone sends nothing back to it.
        assertTrue(Game.sent().isEmpty());
    }

    @Test
    public void remoteDebuggingIsOnOnlyInADebuggableBuild() throws Exception {
        new Game();
        assertFalse(RecordingWebView.debugging);
        // Resets state before a second Game is started in the same test.
        Game.newProcess();
        // Marks the Robolectric application debuggable, so the second Game starts as a debuggable
        // build would.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new Game();
        assertTrue(RecordingWebView.debugging);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void gameInitTurnsLandscapeThenSendsPreloaderAndSafeArea() throws Exception {
        Game game = new Game().post(GAME_INIT_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.activity.getRequestedOrientation());
        List<String> sent = Game.sent();
        // Exactly two messages: the preloader start first, then the safe area.
        assertEquals(2, sent.size());
        assertEquals("start_preloader", sent.get(0));
        JSONObject area = Game.last("set_safearea");
        for (String key : new String[] {"screen_left", "screen_top", "screen_right", "screen_bot"})
            assertEquals(0, area.getDouble(key), 0);
        assertTrue(area.getDouble("screen_width") > 0 && area.getDouble("screen_height") > 0);
        // The landscape banner is the fixed one, not the taller adaptive one of an 800 dp width.
        float density = game.activity.getResources().getDisplayMetrics().density;
        // For comparison, the stub adaptive size at 800 dp wide would be 800*50/320 = 125 dp,
        // capped at min(90, 15% of 480 = 72) = 72 dp.
        assertEquals(Math.round(settings.BANNER_CONTAINER_HEIGHT_DP * density), area.getDouble("banner_pixel_height"), 0);
    }

    @Test
    public void gameReadySendsLanguageThenAppDataAndShowsTheBannerContainer() throws Exception {
        Game game = new Game().post("{\"action\":\"game_ready\"}");
        // set_language must come first after game_ready; the split keeps only the action name.
        assertEquals("set_language", Game.sent().get(0).split(" ")[0]);
        // The code is the default locale as a language tag, such as en-US.
        assertEquals(Locale.getDefault().toLanguageTag(), Game.last("set_language").getString("lang_code"));
        JSONObject data = Game.last("get_app_data");
        // With nothing bought or saved, app data reports no ad-free purchase, null save data and
        // empty username and purchase info.
        assertFalse(data.getBoolean("ads_free_purchased"));
        assertEquals("2.07", data.getString("version"));
        assertTrue(data.isNull("save_data"));
        assertEquals("", data.getString("username"));
        assertEquals("", data.getString("purchase_info"));
        // game_ready makes the banner container visible.
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.framelayout).getVisibility());
    }

    @Test
    public void messagesWithoutActionThrowAndUnknownFieldsAreIgnored() throws Exception {
        Game game = new Game();
        // A message without an action, or text that is not JSON, ends in a NullPointerException
        // instead of being skipped.
        assertThrows(NullPointerException.class, () -> game.post("{\"params\":\"x\"}"));
        assertThrows(NullPointerException.class, () -> game.post("not json"));
        // Extra fields next to action are ignored, and the usual app data still goes out.
        game.post("{\"action\":\"game_ready\",\"unknown\":{\"a\":1}}");
        assertEquals("2.07", Game.last("get_app_data").getString("version"));
    }
}
