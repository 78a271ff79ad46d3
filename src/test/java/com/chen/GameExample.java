/*
 * Drives the app end to end in one Robolectric test: it registers three store products, starts
 * AppActivity, and then makes each ad, shop, pay and HTTP call the way native code would, printing
 * each result. After every step the main looper is idled for two seconds of clock time, so posted
 * callbacks such as billing answers and ad loads run before the next call. It asserts nothing; the
 * printed lines are its output.
 */
package com.chen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.chen.ad.AdsApi;
import com.chen.ad.common.AdListenerInterface;
import com.chen.http.HttpSyncBase;
import com.chen.pay.JniApi;
import com.chen.pay.common.GoodsBuild;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric plays Android, this class plays the game's C++ side. Run with
 * mvn -q test -Dtest=GameExample. "game received:" lines are what the game's native side got.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Printing before idling shows a call's return value ahead of the callbacks it set off.
     */
    private static void run(String call, Object result) {
        System.out.println(call + " -> " + result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void play() throws Exception {
        // the store's products, as a Play Console lists them
        BillingClient.addProduct("com.christmas.journey.design.coin1", BillingClient.SkuType.INAPP, "€2.29");
        BillingClient.addProduct("com.christmas.journey.design.pack1", BillingClient.SkuType.INAPP, "€21.99");
        BillingClient.addProduct("com.christmas.journey.design.royal1", BillingClient.SkuType.SUBS, "€8.99");

        Robolectric.buildActivity(AppActivity.class).setup();
        run("start", "AppActivity");

        run("showAD(REWARDED)", AdsApi.showAD(AdListenerInterface.AD_STYPE_REWARDED, 0));
        run("showAD(INTERSTITIAL, 0)", AdsApi.showAD(AdListenerInterface.AD_STYPE_INTERSTITIAL, 0));
        run("showAD(INTERSTITIAL, 1)", AdsApi.showAD(AdListenerInterface.AD_STYPE_INTERSTITIAL, 1));
        run("showAD(BANNER)", AdsApi.showAD(AdListenerInterface.AD_STYPE_BANNER, 0));
        AdsApi.hideAD(AdListenerInterface.AD_STYPE_BANNER);
        run("hideAD(BANNER)", "done");
        AdsApi.refreshNative();
        run("refreshNative()", "done");
        run("showNative(40, 60, 320, 180)", AdsApi.showNative(40, 60, 320, 180));
        AdsApi.hideAD(AdListenerInterface.AD_STYPE_NATIVE);
        run("hideAD(NATIVE)", "done");

        run("getShopJson()", GoodsBuild.getShopJson());
        // Good 3 is the coin product, as PayTest shows; with no buyNextFlow the flow answers
        // USER_CANCELED, so the game is told this purchase failed.
        JniApi.pay(3);
        run("pay(3)", "done");
        JniApi.paySelectOrder();
        run("paySelectOrder()", "done");

        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body echoes the query, and send URL-decodes it as HttpTest shows, so
            // hello+player=chen comes back printed as hello player=chen.
            byte[] body = ("hello+" + exchange.getRequestURI().getQuery()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpSyncBase http = new HttpSyncBase() {
            @Override
            public Map<String, String> getParams() {
                return Map.of("player", "chen");
            }
        };
        run("HttpSyncBase.send", http.send("http://127.0.0.1:" + server.getAddress().getPort() + "/page"));
        server.stop(0);
    }
}
