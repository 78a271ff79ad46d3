/*
 * Each test resets the billing store to one consumable and one subscription, starts AppActivity so
 * its Google Play adapter connects, and then drives purchases and subscription queries through
 * JniApi. It reads back the native calls from ShadowJniApi.sReceived and the owned purchases from
 * the store, idling two seconds of looper time so posted billing answers run.
 */
package com.chen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.chen.AppActivity;
import com.chen.pay.common.GoodsBuild;
import com.chen.pay.google.GooglePlayPay;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shop and Google Play purchases as the game reaches them through JniApi, on the real start
 * activity, against the billing stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static final String COIN1 = "com.christmas.journey.design.coin1";
	private static final String ROYAL1 = "com.christmas.journey.design.royal1";

	@Before
	public void openStore()
	{
		// The store lives in static fields, so it must be reset here or an earlier test's products
		// and purchases would leak in.
		BillingClient.resetStore();
		BillingClient.addProduct(COIN1, BillingClient.SkuType.INAPP, "€2.49");
		BillingClient.addProduct(ROYAL1, BillingClient.SkuType.SUBS, "€8.99");
		ShadowJniApi.sReceived.clear();
	}

	private static void startGame()
	{
		Robolectric.buildActivity(AppActivity.class).setup();
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Builds a throwaway client only to read the shared owned list, which queryPurchases returns
	 * at once.
	 */
	private static List<Purchase> owned(String skuType)
	{
		return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().queryPurchases(skuType).getPurchasesList();
	}

	@Test
	public void shopJsonCarriesTheStorePrices()
	{
		startGame();
		// Good 3 is the consumable and good 11 the subscription, so their descriptions take the
		// store's prices.
		assertEquals("€2.49", GoodsBuild.getGoodsInfo(3).goodDes);
		assertEquals("€8.99", GoodsBuild.getGoodsInfo(11).goodDes);
		assertTrue(GoodsBuild.getShopJson().contains("\"des\":\"€2.49\",\"goodType\":\"0\",\"shopId\":\"3\""));
		// a product the store lacks keeps the catalogue's price
		assertEquals("$49.99", GoodsBuild.getGoodsInfo(2).goodDes);
	}

	@Test
	public void purchaseEndsUnpaidByDefault()
	{
		startGame();
		JniApi.pay(3);
		idle();
		assertEquals("[nativePayResult(3,false)]", ShadowJniApi.sReceived.toString());
	}

	@Test
	public void boughtConsumableIsConsumedAndReportedTrue()
	{
		startGame();
		BillingClient.buyNextFlow();
		JniApi.pay(3);
		idle();
		assertEquals("[nativePayResult(3,true)]", ShadowJniApi.sReceived.toString());
		// Once consumed, the purchase leaves the owned list, so the coin can be bought again.
		assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
	}

	@Test
	public void boughtSubscriptionIsAcknowledgedFlaggedAndQueried()
	{
		startGame();
		BillingClient.buyNextFlow();
		JniApi.pay(11);
		idle();
		Purchase purchase = owned(BillingClient.SkuType.SUBS).get(0);
		assertTrue(purchase.isAcknowledged());
		assertTrue(GoodsBuild.getGoodInfoIsSubs(11));
		String isSubs = "setGoodIsSubs(11," + purchase.getPurchaseTime() + ")";
		// The subscription flag, carrying the purchase's own time, reaches the game before the pay
		// result.
		assertEquals("[" + isSubs + ", nativePayResult(11,true)]", ShadowJniApi.sReceived.toString());

		ShadowJniApi.sReceived.clear();
		// There is no idle here: the assertion passes right after the call, so the query's native
		// calls all happen before paySelectOrder returns.
		JniApi.paySelectOrder();
		assertEquals("[nativeResetAllShopSubs(), " + isSubs + ", setGoodInfoSubsResult(true)]", ShadowJniApi.sReceived.toString());
	}

	@Test
	public void subscriptionQueryWithNoneResetsAndReportsFalse()
	{
		startGame();
		GoodsBuild.setGoodsInfoIsSubs(12, true);
		JniApi.paySelectOrder();
		assertFalse(GoodsBuild.getGoodInfoHaveIsSubs());
		assertEquals("[nativeResetAllShopSubs(), setGoodInfoSubsResult(false)]", ShadowJniApi.sReceived.toString());
	}

	@Test
	public void pendingPurchaseIsConsumedAtConnect()
	{
		// Added before start-up, so the adapter finds the purchase when it connects and consumes
		// it without any pay call.
		BillingClient.addPurchase(COIN1);
		startGame();
		assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
	}

	@Test
	public void purchaseBeforeSetupOrOfAnUnknownProductReportsFalse()
	{
		// This adapter never ran its activity setup and reports false for good 3; good 2, which
		// the store lacks, also reports false even though the next flow would buy.
		new GooglePlayPay().pay(3);
		startGame();
		BillingClient.buyNextFlow();
		JniApi.pay(2);
		idle();
		assertEquals("[nativePayResult(3,false), nativePayResult(2,false)]", ShadowJniApi.sReceived.toString());
	}

	@Test
	public void alreadyOwnedProductReportsFalse()
	{
		startGame();
		// Already owned before the flow, so even with buyNextFlow the store answers
		// ITEM_ALREADY_OWNED.
		BillingClient.addPurchase(COIN1);
		BillingClient.buyNextFlow();
		JniApi.pay(3);
		idle();
		assertEquals("[nativePayResult(3,false)]", ShadowJniApi.sReceived.toString());
	}

	@Test
	public void goodsBuildFlagsOnlyRegisteredSubscriptions() throws Exception
	{
		GoodsBuild.initGoodsInfo(RuntimeEnvironment.getApplication());
		// Good 3 is not a registered subscription, so flagging it changes nothing.
		GoodsBuild.setGoodsInfoIsSubs(3, true);
		assertFalse(GoodsBuild.getGoodInfoIsSubs(3));
		assertNull(GoodsBuild.getCurrentSubGoodsInfo());
		GoodsBuild.setGoodsInfoIsSubs(12, true);
		assertTrue(GoodsBuild.getGoodInfoHaveIsSubs());
		assertEquals(12, GoodsBuild.getCurrentSubGoodsInfo().goodID);
		GoodsBuild.setResetGoodsSubInfo();
		assertFalse(GoodsBuild.getGoodInfoIsSubs(12));
		assertNull(GoodsBuild.getCurrentSubGoodsInfo());

		String shopJson = GoodsBuild.getShopJson();
		// Good 99 is not in the catalogue, so the description is dropped and the JSON stays
		// unchanged.
		GoodsBuild.setGoodInfoDes(99, "€1.00");
		assertEquals(shopJson, GoodsBuild.getShopJson());

		// a catalogue built while pay is off says so
		GoodsBuild.setIsHavePay(false);
		GoodsBuild.initGoodsInfo(RuntimeEnvironment.getApplication());
		shopJson = GoodsBuild.getShopJson();
		GoodsBuild.setIsHavePay(true);
		assertTrue(shopJson.endsWith("\"havePay\":-1}"));
	}
}
