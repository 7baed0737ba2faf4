/*
 * Drives the ad flow through the page bridge under Robolectric and checks the replies sent to the
 * page and the banner views. Each test starts from Game.newProcess, so singletons and recorded
 * scripts begin empty. Assertions compare Game.sent() lists, in which each entry is an action
 * followed by its JSON payload.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.settings;
import com.braratra.application.R;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String INTERLEVEL = "{\"action\":\"show_interlevel_ad\"}";
    static final String REWARDED = "{\"action\":\"show_rewarded_ad\"}";
    static final String READY = "{\"action\":\"game_ready\"}";
    /**
     * Pause and resume share the pause action and differ only in the value.
     */
    static final String PAUSE = "pause {\"value\":true}";
    static final String RESUME = "pause {\"value\":false}";

    /** A game developer's configuration with a rewarded unit. */
    public static class RewardedActivity extends MainActivity {
        @Override
        public void initSettings() {
            super.initSettings();
            // A rewarded unit id set after the default settings is what turns is_rewarded_loaded
            // to true below.
            settings.ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
        }
    }

    static FrameLayout banner(Game game) {
        return game.activity.findViewById(R.id.framelayout);
    }

    @Before
    public void newProcess() throws Exception {
        Game.newProcess();
    }

    @Test
    public void interstitialShowsThenANewOneIsRequestedAndNoneShowsBeforeItLoads() throws Exception {
        Game game = new Game().post(INTERLEVEL);
        assertEquals(List.of(PAUSE, "on_interstitial_end {\"success\":true}", RESUME), Game.sent());
        // Clears the recorded scripts so the next assertion sees only the two later requests.
        RecordingWebView.scripts.clear();
        // send does not run the looper, so both requests arrive before any reply: two pauses, then
        // one unsuccessful and one successful end, each followed by a resume.
        game.send(INTERLEVEL);
        game.send(INTERLEVEL);
        Game.idle();
        assertEquals(List.of(PAUSE, PAUSE, "on_interstitial_end {\"success\":false}", RESUME,
                "on_interstitial_end {\"success\":true}", RESUME), Game.sent());
    }

    @Test
    public void rewardedIsLoadedOnlyWithAConfiguredUnit() throws Exception {
        new Game().post("{\"action\":\"is_rewarded_loaded\"}");
        assertEquals(List.of("rewarded_loaded {\"value\":false}"), Game.sent());
        // Resets the singletons, the ads manager among them, and the recorded scripts before the
        // second activity starts.
        Game.newProcess();
        new Game(RewardedActivity.class).post("{\"action\":\"is_rewarded_loaded\"}");
        assertEquals(List.of("rewarded_loaded {\"value\":true}"), Game.sent());
    }

    @Test
    public void rewardedAdRewardsWhenLoadedAndFailsWithoutOne() throws Exception {
        new Game(RewardedActivity.class).post(REWARDED);
        JSONObject end = Game.last("on_reward_end");
        assertTrue(end.getBoolean("success"));
        assertEquals("", end.getString("extra"));
        // Only the first and third messages are checked, which puts pause first and resume third,
        // with one message between them.
        assertEquals(List.of(PAUSE, RESUME), List.of(Game.sent().get(0), Game.sent().get(2)));

        Game.newProcess();
        new Game().post(REWARDED);
        end = Game.last("on_reward_end");
        assertFalse(end.getBoolean("success"));
        assertEquals("network_failed", end.getString("extra"));
        assertEquals(List.of(PAUSE, RESUME), List.of(Game.sent().get(0), Game.sent().get(2)));
    }

    @Test
    public void bannerShowsInPortraitWithABottomMarginAndShowBannerDoesNothingThere() throws Exception {
        Game game = new Game().post(READY);
        AdView ad = (AdView) banner(game).getChildAt(0);
        assertEquals(View.VISIBLE, banner(game).getVisibility());
        assertTrue(ad.isShown() && ad.getMinimumHeight() > 0);
        // The container height in dp is converted to pixels and truncated by the cast; 60 dp at
        // density 1.5 would give 90.
        int margin = (int) (settings.BANNER_CONTAINER_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) game.webView().getLayoutParams()).bottomMargin);

        // In portrait, show_banner false changes nothing: the container stays visible and keeps
        // the same AdView.
        game.post("{\"action\":\"show_banner\",\"show\":\"false\"}");
        assertEquals(View.VISIBLE, banner(game).getVisibility());
        assertEquals(ad, banner(game).getChildAt(0));
    }

    @Test
    public void showBannerInLandscapeDestroysTheBannerThenLoadsANewOne() throws Exception {
        Game game = new Game().post(StartTest.GAME_INIT_LANDSCAPE).post(READY);
        assertTrue(banner(game).getChildAt(0).getMinimumHeight() > 0);

        // In landscape, hiding removes the AdView and hides the container; showing again adds a
        // new AdView with a height.
        game.post("{\"action\":\"show_banner\",\"show\":\"false\"}");
        assertEquals(View.GONE, banner(game).getVisibility());
        assertEquals(0, banner(game).getChildCount());

        game.post("{\"action\":\"show_banner\",\"show\":\"true\"}");
        AdView ad = (AdView) banner(game).getChildAt(0);
        assertTrue(ad.isShown() && ad.getMinimumHeight() > 0);
    }

    @Test
    public void removedAdsShowNoBannerAndNoInterstitial() throws Exception {
        Game game = new Game();
        // Ads are removed before game_ready, so no banner is ever added.
        CAdsManager.getInstance().removeAds();
        game.post(READY).post(INTERLEVEL);
        assertEquals(View.GONE, banner(game).getVisibility());
        assertEquals(0, banner(game).getChildCount());
        // The first two recorded messages are skipped; the interstitial request is still paused,
        // ended unsuccessfully and resumed.
        assertEquals(List.of(PAUSE, "on_interstitial_end {\"success\":false}", RESUME), Game.sent().subList(2, 5));
    }
}
