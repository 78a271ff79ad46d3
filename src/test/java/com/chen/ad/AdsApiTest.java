package com.chen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chen.AppActivity;
import com.chen.ad.common.AdListenerInterface;
import com.chen.pay.ShadowJniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsApiTest {

    @Test
    public void rewardedVideoHandsTheRewardToTheGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowJniApi.sReceived.clear();
        assertTrue(AdsApi.showAD(AdListenerInterface.AD_STYPE_REWARDED, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[showADSRewardVideoComplete(true)]", ShadowJniApi.sReceived.toString());
    }
}
