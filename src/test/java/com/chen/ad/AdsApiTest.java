/*
 * Each test starts AppActivity under Robolectric, so the real adapter list is built. It then calls
 * AdsApi and checks what the screen shows and which native calls were recorded in
 * ShadowJniApi.sReceived. Ad callbacks are posted to the main looper, so tests idle it before
 * checking; some calls run on a plain thread, as the game's own calls do.
 */
package com.chen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chen.AppActivity;
import com.chen.ad.common.AdListenerInterface;
import com.chen.ad.googleadmob.GoogleAdmobAd;
import com.chen.common.ResourceUtil;
import com.chen.pay.ShadowJniApi;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad jobs as the game calls them through AdsApi, on the real start activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsApiTest {

    private ViewGroup mContainer;

    @Before
    public void startGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // The centre container holds the banner's parent at child 0 and the native view at child
        // 1, where the banner and native tests read them.
        mContainer = activity.getBoundaryContainerLayout(Cocos2dxActivity.GAME_VIEW_CENTER);
        // Cleared after start-up so each test sees only the native calls its own steps caused.
        ShadowJniApi.sReceived.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a call as the game makes it, from its own thread. */
    private static <T> T onGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // get blocks the test until the call returns on the other thread; any UI work the call
        // posts still waits for the looper to idle.
        return task.get();
    }

    private static boolean show(int nType, int nIndex) {
        boolean bIsShow = AdsApi.showAD(nType, nIndex);
        idle();
        return bIsShow;
    }

    @Test
    public void rewardedVideoHandsTheRewardToTheGame() {
        // AdMob is first in the adapter list, so it serves this show.
        assertTrue(show(AdListenerInterface.AD_STYPE_REWARDED, 0));
        // AdMob's video is spent and starts loading again; Facebook's shows meanwhile.
        assertTrue(show(AdListenerInterface.AD_STYPE_REWARDED, 0));
        // AdMob's reloaded video is closed before its end: its reward flag was cleared at show.
        RewardedVideoAd.closeNextBeforeEnd();
        assertTrue(show(AdListenerInterface.AD_STYPE_REWARDED, 0));
        assertEquals("[showADSRewardVideoComplete(true), showADSRewardVideoComplete(true), "
                + "showADSRewardVideoComplete(false)]", ShadowJniApi.sReceived.toString());
    }

    @Test
    public void rewardedVideoFallsBackToTheNextAdapterUntilAllAreSpent() {
        // AdMob, then Facebook, then Vungle
        assertTrue(AdsApi.showAD(AdListenerInterface.AD_STYPE_REWARDED, 0));
        // With no idle between shows, a spent video gets no chance to reload, so each call passes
        // to the next adapter in turn until all three are spent and the fourth call returns false.
        assertTrue(AdsApi.showAD(AdListenerInterface.AD_STYPE_REWARDED, 0));
        assertTrue(AdsApi.showAD(AdListenerInterface.AD_STYPE_REWARDED, 0));
        assertFalse(AdsApi.showAD(AdListenerInterface.AD_STYPE_REWARDED, 0));
        // The reward reports are posted, and arrive only once the looper idles.
        idle();
        assertEquals("[showADSRewardVideoComplete(true), showADSRewardVideoComplete(true), "
                + "showADSRewardVideoComplete(true)]", ShadowJniApi.sReceived.toString());
    }

    @Test
    public void interstitialSlotIsReloadedAfterItCloses() {
        assertTrue(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 0));
        assertTrue(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 0));
        // Slot 0 has shown on AdMob and then on Facebook, so a third show finds none left.
        assertFalse(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // AdMob reloads its slot after 5 s, Facebook after 10 s.
        assertTrue(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 0));
        assertTrue(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 0));
        assertTrue(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 1));
        // Slot 2 lies past the two ids each adapter has in AdConfigInfo, and every adapter refuses
        // it.
        assertFalse(show(AdListenerInterface.AD_STYPE_INTERSTITIAL, 2));
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        View banner = ((ViewGroup) mContainer.getChildAt(0)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertTrue(show(AdListenerInterface.AD_STYPE_BANNER, 0));
        assertTrue(banner.isShown());
        // Hide and show come from a plain thread, and the test idles before each check so the UI
        // work they post has run.
        onGameThread(() -> {
            AdsApi.hideAD(AdListenerInterface.AD_STYPE_BANNER);
            return null;
        });
        idle();
        assertFalse(banner.isShown());
        assertTrue(onGameThread(() -> AdsApi.showAD(AdListenerInterface.AD_STYPE_BANNER, 0)));
        idle();
        assertTrue(banner.isShown());
    }

    @Test
    public void nativeAdShowsAtItsPositionAndSizeThenHides() throws Exception {
        UnifiedNativeAdView nativeView = (UnifiedNativeAdView) mContainer.getChildAt(1);
        // Nothing native loads at start-up; refreshNative starts a load, and the first show fails
        // because that load completes only when the looper idles.
        assertFalse(AdsApi.isCanShowNative());
        AdsApi.refreshNative();
        assertFalse(AdsApi.showNative(10, 20, 300, 200));
        idle();
        assertTrue(AdsApi.isCanShowNative());
        assertTrue(onGameThread(() -> AdsApi.showNative(10, 20, 300, 200)));
        // the view is moved on the UI thread only
        assertEquals(0f, nativeView.getY(), 0f);
        idle();
        assertTrue(nativeView.isShown());
        // The view's Y and its layout size take nY, nWidth and nHeight from the showNative call:
        // 20, 300 and 200.
        assertEquals(20f, nativeView.getY(), 0f);
        assertEquals(300, nativeView.getLayoutParams().width);
        assertEquals(200, nativeView.getLayoutParams().height);
        TextView headline = nativeView.findViewById(ResourceUtil.getId(nativeView.getContext(), "ad_headline"));
        assertEquals("Ad YOUR_ADMOB_NATIVE_AD_UNIT_ID", headline.getText().toString());
        AdsApi.hideAD(AdListenerInterface.AD_STYPE_NATIVE);
        idle();
        assertFalse(nativeView.isShown());
    }

    @Test
    public void admobRewardedVideoRetriesFiveTimesUntilALoadSucceeds() {
        // An array, so that the anonymous subclass can count into it.
        final int[] loads = {0};
        GoogleAdmobAd admob = new GoogleAdmobAd() {
            @Override
            protected void loadRewardVedio(int delayTime) {
                loads[0]++;
            }
        };
        // Seven failures in a row give only five reloads, so retries stop at five.
        for (int i = 0; i < 7; i++) {
            admob.onRewardedVideoAdFailedToLoad(0);
        }
        assertEquals(5, loads[0]);
        // A successful load resets the count, so the next failure retries again, taking the total
        // to 6.
        admob.onRewardedVideoAdLoaded();
        admob.onRewardedVideoAdFailedToLoad(0);
        assertEquals(6, loads[0]);
    }
}
