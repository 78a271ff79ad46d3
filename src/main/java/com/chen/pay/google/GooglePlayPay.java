/*
 * Connects the game's goods catalog to the Play Billing client, from connecting and pricing to
 * buying and finishing purchases. paySdkInitHandle builds the client and connects, and a
 * successful setup posts initShop on the main looper. The goods are then split by goodType into
 * in-app and subscription SKU lists, details for both are queried, and a runnable polls until both
 * queries succeed before payCheckPay runs. payCheckPay and onPurchasesUpdated fill mPurchaseList
 * and mSubPurchaseList. payConsumeOrderHandle consumes or acknowledges each entry, and the consume
 * and acknowledge callbacks come back to this same instance.
 */
package com.chen.pay.google;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.chen.pay.JniApi;
import com.chen.pay.common.GoodsBuild;
import com.chen.pay.common.GoodsInfo;
import com.chen.pay.common.PayBase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the purchase, connection, consume and acknowledge listeners itself, so every Billing
 * callback lands on the one instance that owns the purchase lists and flags.
 */
public class GooglePlayPay extends PayBase
		implements PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {
	public String TAG = GooglePlayPay.class.getSimpleName();

	/**
	 * Set to true only by a successful onBillingSetupFinished; payBeginHandle reports failure
	 * while it is false.
	 */
	private boolean mIsInit = false;
	private BillingClient mBillingClient;

	/**
	 * SKU string to its SkuDetails, filled by both detail queries; paySDKHandle cannot launch a
	 * purchase for a SKU missing from this map.
	 */
	Map<String, SkuDetails> mMapSkuDetails = new HashMap<>();

	/**
	 * In-app purchases waiting to be consumed or acknowledged; cleared by payCheckPay and
	 * onPurchasesUpdated before refilling.
	 */
	List<Purchase> mPurchaseList = new ArrayList<>();
	/**
	 * Subscription purchases waiting for handling; filled by payCheckPay and by subscription buys
	 * in onPurchasesUpdated.
	 */
	List<Purchase> mSubPurchaseList = new ArrayList<>();
	/**
	 * Set to true when a buy hits ITEM_ALREADY_OWNED and back to false after a successful buy.
	 */
	boolean m_bIsRePay = false;

	/**
	 * Holds the Play services availability code from initAtApplication; -1 until that runs.
	 */
	int mErrorCode = -1;

	@Override
	protected void payConsumeOrderHandle() {
		final int size = mPurchaseList.size();
		Log.d(TAG, "payConsumeOrderHandle size = " + size);
		// Drops non-null entries whose token is null or empty before any consume call is built
		// from the list.
		removePurchase("");
		for (int i = 0; i < size; i++) {
			Purchase purchase = mPurchaseList.get(i);
			if (purchase != null) {
				Log.d(TAG, "payConsumeOrderHandle consumeAsync:i=" + i);
				GoodsInfo goodsInfo = getGoodInfoWithSku(purchase.getSku());
				if (goodsInfo == null) {
					Log.d(TAG, "payConsumeOrderHandle error:not find goods i=" + i);
					continue;
				}
				// goodType 0 items are consumed so they can be bought again; every other type is
				// acknowledged instead. Results go to onConsumeResponse or
				// onAcknowledgePurchaseResponse.
				if (goodsInfo.goodType == 0) {
					ConsumeParams consumeParams = ConsumeParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
					mBillingClient.consumeAsync(consumeParams, GooglePlayPay.this);
				} else {
					AcknowledgePurchaseParams acknowledgePurchaseParams =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.build();
					mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, GooglePlayPay.this);
				}
			}
		}

		// Subscription entries get the same goodType choice, so the goods' type decides the call,
		// not which list held the purchase.
		final int sizeSubs = mSubPurchaseList.size();
		for (int i = 0; i < sizeSubs; i++) {
			Purchase purchase = mSubPurchaseList.get(i);
			if (purchase != null) {
				Log.d(TAG, "payConsumeOrderHandle consumeSubAsync:i=" + i);
				GoodsInfo goodsInfo = getGoodInfoWithSku(purchase.getSku());
				if (goodsInfo == null) {
					Log.d(TAG, "payConsumeOrderHandle error:not find goods i=" + i);
					continue;
				}
				if (goodsInfo.goodType == 0) {
					ConsumeParams consumeParams = ConsumeParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
					mBillingClient.consumeAsync(consumeParams, GooglePlayPay.this);
				} else {
					AcknowledgePurchaseParams acknowledgePurchaseParams =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.build();
					mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, GooglePlayPay.this);
				}
			}
		}
	}

	/**
	 * Both lists are appended to on each initShopHandle call and then used as the SKU lists of the
	 * two detail queries.
	 */
	List<String> skuCumList = new ArrayList<>();
	List<String> skuSubList = new ArrayList<>();

	public void initShop() {
		// Runs initShopHandle on the main looper, the same thread that later runs the polling and
		// retry runnables.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initShopHandle();
			}
		});
	}

	public void initShopHandle() {
		Log.d(TAG, "initShopHandle");

		Map<Integer, GoodsInfo> mapShopInfo = GoodsBuild.getAllGoods();
		if (null == mapShopInfo) {
			Log.d(TAG, "initShopHandle mapShopInfo == null");
			return;
		}
		// Each goods entry is routed by goodType: 0 goes to the INAPP list and any other value,
		// e.g. 1, goes to the SUBS list, with goodPiceStr used as the SKU ID.
		for (int nKey : mapShopInfo.keySet()) {
			GoodsInfo goodsInfo = mapShopInfo.get(nKey);
			if (null == goodsInfo) {
				Log.d(TAG, "initShopHandle goodsInfo == null,nKey=" + nKey);
				continue;
			}
			Log.d(TAG, "initShopHandle goodPiceStr=" + goodsInfo.goodPiceStr + ",nKey=" + nKey + "goodType=" + goodsInfo.goodType);
			if (goodsInfo.goodType == 0) {
				skuCumList.add(goodsInfo.goodPiceStr);
			} else {
				skuSubList.add(goodsInfo.goodPiceStr);
			}
		}
		initGoodInfo();
		initSubGoodInfo();
		// The first readiness check comes 100 ms after both queries are sent; later checks come
		// every 1000 ms from the runnable itself.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, 100);
	}

	/**
	 * Reposts itself every second until both detail queries have returned OK. It then runs
	 * payCheckPay once and stops rescheduling.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (bIsGetGoodInfo && bIsGetSubGoodInfo) {
				payCheckPay();
				return;
			}

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(runnable, 1000);
		}
	};

	/**
	 * Set only on an OK detail response, even one with an empty list, so a non-OK response keeps
	 * the poll waiting.
	 */
	boolean bIsGetGoodInfo = false;
	boolean bIsGetSubGoodInfo = false;

	public void initGoodInfo() {

		Log.d(TAG, "initShopHandle11 skuCumList=" + skuCumList.toString());
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuCumList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
											 @Nullable List<SkuDetails> skuDetailsList) {
				final int responseCode = billingResult.getResponseCode();
				Log.d(TAG, "initShopHandleHandle,responseCode=" + responseCode);
				if (BillingClient.BillingResponseCode.OK == responseCode) {
					// The flag is set before the empty-list check, so an OK reply with no details
					// still lets payCheckPay run.
					bIsGetGoodInfo = true;
					if (null == skuDetailsList || skuDetailsList.isEmpty()) {
						Log.e(TAG, "initShopHandlerHandle,skuDetailsList == null or skuDetailsList.isEmpty() skuDetailsList=" + skuDetailsList + ",log=" + billingResult.getDebugMessage());
						return;
					}
					Log.d(TAG, "initShopHandlerHandle,skuDetailsList=" + skuDetailsList.toString());
					for (SkuDetails skuDetails : skuDetailsList) {
						String sku = skuDetails.getSku();
						String price = skuDetails.getPrice();
						mMapSkuDetails.put(skuDetails.getSku(), skuDetails);
						// Writes the store's formatted price back into the goods entry found by
						// SKU, keyed by its goodID.
						GoodsBuild.setGoodInfoDes(getGoodInfoWithSku(sku).goodID, price);
					}
				} else {
					Log.e(TAG, "initShopHandleHandle,false,responseCode=" + responseCode + ",log=" + billingResult.getDebugMessage());
					// A non-OK reply re-sends the same INAPP query after 500 ms, with no retry
					// limit.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initGoodInfo();
						}
					}, 500);
				}
			}
		});
	}

	/**
	 * Same flow as initGoodInfo but queries SUBS-type details and sets bIsGetSubGoodInfo.
	 */
	public void initSubGoodInfo() {

		Log.d(TAG, "initShopHandle11 skuSubList=" + skuSubList.toString());
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuSubList).setType(BillingClient.SkuType.SUBS);
		mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
											 @Nullable List<SkuDetails> skuDetailsList) {
				final int responseCode = billingResult.getResponseCode();
				Log.d(TAG, "initShopHandleHandle,responseCode=" + responseCode);
				if (BillingClient.BillingResponseCode.OK == responseCode) {
					bIsGetSubGoodInfo = true;
					if (null == skuDetailsList || skuDetailsList.isEmpty()) {
						Log.e(TAG, "initShopHandlerHandle,skuDetailsList == null or skuDetailsList.isEmpty() skuDetailsList=" + skuDetailsList + ",log=" + billingResult.getDebugMessage());
						return;
					}
					Log.d(TAG, "initShopHandlerHandle,skuDetailsList=" + skuDetailsList.toString());
					for (SkuDetails skuDetails : skuDetailsList) {
						String sku = skuDetails.getSku();
						String price = skuDetails.getPrice();
						mMapSkuDetails.put(skuDetails.getSku(), skuDetails);
						GoodsBuild.setGoodInfoDes(getGoodInfoWithSku(sku).goodID, price);
					}
				} else {
					Log.e(TAG, "initShopHandleHandle,false,responseCode=" + responseCode + ",log=" + billingResult.getDebugMessage());
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initSubGoodInfo();
						}
					}, 500);
				}
			}
		});
	}


	@Override
	public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
		Log.d(TAG, "onBillingSetupFinished:responseCode=" + billingResult.getResponseCode() + "log=" + billingResult.getDebugMessage());
		// A failed setup leaves mIsInit false and starts no retry here.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			mIsInit = true;
			initShop();
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Log.d(TAG, "onBillingServiceDisconnected");
		// Reconnects after one second; because this instance is the state listener, a successful
		// reconnect goes through onBillingSetupFinished and initShop again.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBillingClient.startConnection(GooglePlayPay.this);
			}
		}, 1000);

	}

	@Override
	protected void paySdkInitHandle() {
		Log.d(TAG, "paySdkInitHandle");
		// The listener set here makes onPurchasesUpdated receive the outcome of every launched
		// billing flow.
		mBillingClient = BillingClient.newBuilder(context)
				.enablePendingPurchases()
				.setListener(this)
				.build();

		mBillingClient.startConnection(this);
	}

	@Override
	protected void payCreateUserHandle() {

	}

	@Override
	protected void payCreateOrderHandle() {

	}

	/**
	 * Must run after both detail queries, which the polling runnable ensures. It reads purchases
	 * through the synchronous queryPurchases call and passes what it finds to payConsumeOrder.
	 */
	protected void payCheckPay() {
		//先查一次已购未消耗的订单 ,重新安装未消耗或者其他未消耗的
		mPurchaseList.clear();
		Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
		if (purchasesResult != null && purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
				purchasesResult.getPurchasesList() != null) {
			final List<Purchase> listPurchase = purchasesResult.getPurchasesList();
			Log.d(TAG, "payCheckPay");
			if (listPurchase.isEmpty()) {
				Log.e(TAG, "payCheckPay listPurchase.isEmpty()");
			} else {
				for (Purchase purchase : listPurchase) {
					if (null != purchase) {
						// Keeps only in-app purchases in PURCHASED state that are not yet
						// acknowledged; pending and finished ones are skipped.
						if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
							mPurchaseList.add(purchase);
						}
					}
				}
			}
		} else {
			Log.d(TAG, "payCheckPay error =" + purchasesResult.getResponseCode());
		}

		mSubPurchaseList.clear();
		Purchase.PurchasesResult purchasesResultSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
		if (purchasesResultSubs != null && purchasesResultSubs.getResponseCode() == BillingClient.BillingResponseCode.OK &&
				purchasesResultSubs.getPurchasesList() != null) {
			final List<Purchase> listPurchase = purchasesResultSubs.getPurchasesList();
			Log.d(TAG, "payCheckPay SUBS");
			if (listPurchase.isEmpty()) {
				Log.e(TAG, "payCheckPay SUBS listPurchase.isEmpty()");
			} else {
				Log.e(TAG, "payCheckPay SUBS listPurchase =" + listPurchase);
				for (Purchase purchase : listPurchase) {
					if (null != purchase) {
						// For subscriptions the test is reversed: only acknowledged, PURCHASED
						// ones are kept, and their goods are marked subscribed in GoodsBuild.
						if (purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
							Log.e(TAG, "payCheckPay SUBS  GoodsBuild.setGoodsInfoIsSubs ="
									+ purchase.getSku() + ";order:" + purchase.getOriginalJson() + "---");
							mSubPurchaseList.add(purchase);
							GoodsInfo goodsInfo = getGoodsInfoWithPurchase(purchase);
							if (null == goodsInfo) {
								continue;
							}
							GoodsBuild.setGoodsInfoIsSubs(goodsInfo.goodID, true);
						}
					}
				}
			}
		} else {
			Log.d(TAG, "paySelectOrderHandle SUBS error =" + purchasesResult.getResponseCode());
		}

		payConsumeOrder();
	}

	/**
	 * Rebuilds subscription status from Play: clears every subscribed flag in GoodsBuild and on
	 * the native side, marks each acknowledged purchased subscription again, and reports whether
	 * any was found.
	 */
	@Override
	protected void paySelectOrderHandle(PaySelectOrderLister paySelectOrderLister) {
		Log.d(TAG, "paySelectOrderHandle SUBS");
		Purchase.PurchasesResult purchasesResultSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
		if (purchasesResultSubs == null || purchasesResultSubs.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			Log.d(TAG, "paySelectOrderHandle SUBS error =" + purchasesResultSubs.getResponseCode());
			return;
		}

		GoodsBuild.getAllGoods();
		// Resetting before re-marking means a subscription that Play no longer returns ends up
		// unmarked.
		GoodsBuild.setResetGoodsSubInfo();
		JniApi.nativeResetAllShopSubs();
		// A null purchase list reports no active subscription to the native side.
		if (null == purchasesResultSubs.getPurchasesList()) {
			JniApi.setGoodInfoSubsResult(false);
			return;
		}

		boolean isSubs = false;
		final List<Purchase> listPurchase = purchasesResultSubs.getPurchasesList();
		Log.d(TAG, "payCheckPay SUBS");
		if (listPurchase.isEmpty()) {
			Log.e(TAG, "payCheckPay SUBS listPurchase.isEmpty()");
		} else {
			Log.e(TAG, "payCheckPay SUBS listPurchase =" + listPurchase);
			for (Purchase purchase : listPurchase) {
				if (null == purchase) {
					continue;
				}
				final int purchaseState = purchase.getPurchaseState();
				if (purchase.isAcknowledged() && purchaseState == Purchase.PurchaseState.PURCHASED) {
					Log.e(TAG, "payCheckPay SUBS  GoodsBuild.setGoodsInfoIsSubs ="
							+ purchase.getSku() + ";order:" + purchase.getOriginalJson() + "---");
					GoodsInfo goodsInfo = getGoodsInfoWithPurchase(purchase);
					if (null == goodsInfo) {
						continue;
					}
					GoodsBuild.setGoodsInfoIsSubs(goodsInfo.goodID, true);
					// Hands the native side the goods ID together with the purchase time of the
					// subscription.
					JniApi.setGoodIsSubs(goodsInfo.goodID, purchase.getPurchaseTime());
					isSubs = true;
				}
			}
		}
		JniApi.setGoodInfoSubsResult(isSubs);
	}

	@Override
	public void initAtApplication(Application application) {
		// Stored for initAtGameActivity, so the application hook has to run before the activity
		// hook.
		mErrorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application);
		Log.d(TAG, "Google Play Init code =" + mErrorCode);
	}

	@Override
	public void initAtGameActivity(Context context) {
		super.initAtGameActivity(context);
		// Any code other than SUCCESS shows Play services' own error dialog; context must be an
		// Activity for the cast to succeed.
		if (mErrorCode != ConnectionResult.SUCCESS) {
			Dialog errDialog = GoogleApiAvailability.getInstance().getErrorDialog((Activity) context,
					mErrorCode,
					mErrorCode);
			errDialog.show();
		}
	}

	@Override
	public void handleHome(Context context) {
	}


	@Override
	protected void payBeginHandle() {
		Log.d(TAG, "payBegin:mIsInit=" + mIsInit);

		// Fails the payment at once when the Billing setup has not succeeded.
		if (!mIsInit) {
			Log.d(TAG, "payBegin:mIsInit == false");
			payResult(false);
			return;
		}
		paySDK();
	}


	@Override
	protected void paySDKHandle() {
		// orderInfo, from PayBase, selects the goods; a payment needs a non-empty SKU string and
		// cached SkuDetails for it, otherwise payResult(false) is reported.
		GoodsInfo goodsInfo = GoodsBuild.getGoodsInfo(orderInfo.goodPoint);
		if (goodsInfo == null
				|| goodsInfo.goodPiceStr == null
				|| goodsInfo.goodPiceStr.isEmpty()) {
			Log.e(GooglePlayPay.class.getSimpleName(), "paySDKHandle: goodsInfo == null\n" +
					"                || goodsInfo.goodPiceStr == null\n" +
					"                || goodsInfo.goodPiceStr.isEmpty(");
			payResult(false);
			return;
		}

		SkuDetails skuDetails = mMapSkuDetails.get(goodsInfo.goodPiceStr);

		if (skuDetails == null) {
			Log.e(GooglePlayPay.class.getSimpleName(), "paySDKHandle :skuDetails == null");
			payResult(false);
			return;
		}

		BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
		// For a subscription item (goodType 1), the currently subscribed goods' SKU is passed as
		// the old SKU so the new subscription replaces it.
		if (goodsInfo.goodType == 1) {
			GoodsInfo curGoodsInfo = GoodsBuild.getCurrentSubGoodsInfo();
			if (null != curGoodsInfo) {
				builder.setOldSku(curGoodsInfo.goodPiceStr);
			}
		}

		BillingFlowParams billingFlowParams = builder.setSkuDetails(skuDetails)
				.build();

		// Only opens the purchase screen; the outcome arrives later in onPurchasesUpdated.
		final BillingResult result = mBillingClient.launchBillingFlow((Activity) context, billingFlowParams);
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			Log.d(GooglePlayPay.class.getSimpleName(), "pay:result " +
					"true:responseCode=" + result.getResponseCode() + ";log=" + result.getDebugMessage());
		} else {
			Log.e(GooglePlayPay.class.getSimpleName(), "pay:result " +
					"false:responseCode=" + result.getResponseCode() + ";log=" + result.getDebugMessage());
			// -1 is BillingResponseCode.SERVICE_DISCONNECTED; the connection is restarted, but the
			// purchase is not relaunched here.
			if (result.getResponseCode() == -1) {
				mBillingClient.startConnection(GooglePlayPay.this);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	@Override
	public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
		// Only the in-app list is cleared; subscription entries already queued stay in
		// mSubPurchaseList.
		mPurchaseList.clear();
		int responseCode = billingResult.getResponseCode();
		final int errorCode = responseCode;
		// An already-owned item means an earlier purchase was never consumed, so pending orders
		// are processed and this attempt is reported as failed.
		if (errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			Log.d(TAG, "pay:onPurchasesUpdated ITEM_ALREADY_OWNED:responseCode=" + responseCode);
			m_bIsRePay = true;
			payConsumeOrder();
			payResult(false);
			return;
		} else if (errorCode != BillingClient.BillingResponseCode.OK) {
			Log.d(TAG, "pay:onPurchasesUpdated false:responseCode="
					+ responseCode + ";" +
					"log:+" + billingResult.getDebugMessage());
			payResult(false);
			return;
		}

		if (purchases == null) {
			payResult(false);
			return;
		}

		boolean hasPurchased = false;
		final int size = purchases.size();
		for (int i = 0; i < size; i++) {
			Purchase purchase = purchases.get(i);
			if (purchase == null) {
				continue;
			}
			// Pending purchases are skipped and count toward neither list nor the success result.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				Log.d(TAG, "pay:onPurchasesUpdated purchaseState=" + purchase.getPurchaseState() + ",sku=" + purchase.getSku());
				continue;
			}
			//检查下这个订单是什么类型的,如果是消耗型的必须公会消耗。如果是非消耗，必须要认领回服务器
			GoodsInfo goodsInfo = getGoodsInfoWithPurchase(purchase);
			if (null == goodsInfo) {
				return;
			}
			// A subscription buy clears every subscribed flag, then marks only this goods item, so
			// the new subscription is the one recorded as active.
			if (goodsInfo.goodType == 1) {
				mSubPurchaseList.add(purchase);
				GoodsBuild.setResetGoodsSubInfo();
				GoodsBuild.setGoodsInfoIsSubs(goodsInfo.goodID, true);
				JniApi.setGoodIsSubs(goodsInfo.goodID, purchase.getPurchaseTime());
			} else {
				mPurchaseList.add(purchase);
			}
			hasPurchased = true;
		}

		// An OK response that holds no PURCHASED order, e.g. only pending ones, is still reported
		// as a failed payment.
		if (!hasPurchased) {
			Log.d(TAG, "pay:onPurchasesUpdated no purchased order:responseCode=" + responseCode);
			payResult(false);
			return;
		}

		Log.d(TAG, "pay:onPurchasesUpdated true:responseCode=" + responseCode + ";log=" + billingResult.getDebugMessage());
		m_bIsRePay = false;
		// Orders are sent for consumption or acknowledgement before success is reported to
		// PayBase.
		payConsumeOrder();
		payResult(true);
	}


	/**
	 * Removes non-null entries whose token is null, empty or equal to purchaseToken. For example,
	 * tokens a, empty, b with purchaseToken b leave only a. The index and count step back after
	 * each removal so the shifted next entry is not skipped.
	 */
	public void removePurchase(String purchaseToken) {
		int sizeCount = mPurchaseList.size();
		for (int i = 0; i < sizeCount; i++) {
			Purchase purchase = mPurchaseList.get(i);
			if (null == purchase
					|| (purchase.getPurchaseToken() != null
					&& !purchase.getPurchaseToken().isEmpty()
					&& !purchase.getPurchaseToken().equals(purchaseToken))) {
				continue;
			}
			mPurchaseList.remove(i);
			sizeCount--;
			i--;
		}
	}

	/**
	 * Linear search of all goods for the first one whose goodPiceStr equals the purchase SKU;
	 * returns null when none matches.
	 */
	public GoodsInfo getGoodsInfoWithPurchase(Purchase purchase) {
		String skuStr = purchase.getSku();
		Log.d(TAG, "getGoodsInfoWithPurchase : sku =" + skuStr);
		Map<Integer, GoodsInfo> map = GoodsBuild.getAllGoods();
		for (GoodsInfo goodsInfo : map.values()) {
			if (null == goodsInfo) {
				continue;
			}
			if (goodsInfo.goodPiceStr.equals(skuStr)) {
				return goodsInfo;
			}
		}
		return null;
	}

	@Override
	public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
		final int errorCode = billingResult.getResponseCode();
		Log.d(TAG, "PAY onConsumeResponse:responseCode=" + errorCode + ",purchaseToken=" + s);
		// ITEM_NOT_OWNED is treated like success and the token is removed from the pending list.
		if (errorCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
			removePurchase(s);
			if (mPurchaseList.isEmpty()) {
			}
		} else if (errorCode != BillingClient.BillingResponseCode.OK) {
			// Any other error re-sends the consume for the same token at once, with no retry
			// limit.
			final ConsumeParams consumeParams = ConsumeParams.newBuilder()
					.setPurchaseToken(s)
					.build();
			mBillingClient.consumeAsync(consumeParams, GooglePlayPay.this);
		} else {
			removePurchase(s);
			if (mPurchaseList.isEmpty()) {
			}
		}
	}

	@Override
	public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
		int responseCode = billingResult.getResponseCode();
		// A failed acknowledgement is only logged; it is not retried here.
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			return;
		}
		Log.e(TAG, "onAcknowledgePurchaseResponse:errorCode="
				+ responseCode
				+ "log:"
				+ billingResult.getDebugMessage());
	}

	/**
	 * Same lookup as getGoodsInfoWithPurchase but takes the SKU string directly and logs when
	 * nothing matches.
	 */
	protected GoodsInfo getGoodInfoWithSku(String skuID) {
		Map<Integer, GoodsInfo> map = GoodsBuild.getAllGoods();
		for (Map.Entry<Integer, GoodsInfo> item : map.entrySet()) {
			if (null == item) {
				continue;
			}
			GoodsInfo info = (GoodsInfo) item.getValue();
			if (null == info) {
				continue;
			}
			if (info.goodPiceStr.equals(skuID)) {
				return info;
			}
		}
		Log.e(TAG, "pay no find goodinfo;skuID=" + skuID);
		return null;
	}
}
