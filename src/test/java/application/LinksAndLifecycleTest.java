/*
 * Checks bridge messages that open links, messages the app ignores, and lifecycle behaviour:
 * resume restoring immersive flags, a recreated activity answering on its new page, and the safe
 * area read from a display cutout. Each test begins with Game.newProcess, and the cutout test
 * swaps in a ViewRootImpl shadow.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowInsets;

import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class LinksAndLifecycleTest {
    @Before
    public void newProcess() throws Exception {
        Game.newProcess();
    }

    @Test
    public void openLinkViewsTheLink() throws Exception {
        // nextStarted pops the intent the activity started, so a null here would mean nothing was
        // opened.
        Intent view = new Game().post("{\"action\":\"openlink\",\"link\":\"https://example.org/rules\"}").nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/rules", view.getDataString());
    }

    @Test
    public void moreGamesLinkViewsTheDevelopersPage() throws Exception {
        Intent view = new Game().post("{\"action\":\"codethislablink\"}").nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected link is read from settings, so the test follows whatever MORE_GAMES_LINK is
        // configured.
        assertEquals(settings.MORE_GAMES_LINK, view.getDataString());
    }

    @Test
    public void errorsTracesPromptsAndUnknownActionsAreIgnored() throws Exception {
        Game game = new Game().post("{\"action\":\"javascript_error\",\"message\":\"x\"}")
                .post("{\"action\":\"trace\",\"message\":\"x\"}")
                .post("{\"action\":\"prompt_user\"}")
                .post("{\"action\":\"dance\"}");
        // None of these four messages, an unknown action among them, may send anything to the page
        // or start an activity.
        assertTrue(Game.sent().isEmpty());
        assertNull(game.nextStarted());
    }

    @Test
    public void resumeHidesTheNavigationBarAgain() throws Exception {
        Game game = new Game();
        View decor = game.activity.getWindow().getDecorView();
        game.controller.pause();
        // Clearing the flags while paused makes the assertion depend on resume setting them again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        game.controller.resume();
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The mask ignores other flags, so only immersive-sticky and hide-navigation must be set.
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
    }

    @Test
    public void aRecreatedActivityAnswersOnItsOwnPage() throws Exception {
        Game game = new Game();
        // recreate builds a new activity and WebView, and webView() reads the current one from the
        // controller, so the reply must land on the new page.
        game.controller.recreate();
        game.post("{\"action\":\"is_rewarded_loaded\"}");
        assertEquals("externalToGameReceiveMessage(\"rewarded_loaded\",{\"value\":false})",
                shadowOf(game.webView()).getLastEvaluatedJavascript());
    }

    /** A display with a cutout 80 pixels high at the top. */
    @Implements(ViewRootImpl.class)
    public static class CutoutDisplay extends ShadowViewRootImpl {
        @Implementation
        protected WindowInsets getWindowInsets(boolean forceConstruct) {
            // The cutout is 80 px on the top edge, with its bounding rect inside that band; the
            // other insets are 0.
            DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 200, 80), null, null);
            return new WindowInsets.Builder().setDisplayCutout(cutout).build();
        }
    }

    @Test
    @Config(shadows = CutoutDisplay.class)
    public void attachReadsTheSafeAreaFromTheDisplayCutout() throws Exception {
        new Game().post(StartTest.GAME_INIT_LANDSCAPE);
        // Rect takes left, top, right, bottom, so the safe area is 80 at the top and 0 elsewhere.
        assertEquals(new Rect(0, 80, 0, 0), CScreenManager.getInstance().getSafeArea());
        JSONObject area = Game.last("set_safearea");
        // The set_safearea payload carries the same insets, and a delta of 0 requires exact
        // values.
        assertEquals(80, area.getDouble("screen_top"), 0);
        assertEquals(0, area.getDouble("screen_left"), 0);
    }
}
