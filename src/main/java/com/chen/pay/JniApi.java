package com.chen.pay;

import com.chen.pay.common.PayBase;

/**
 * The game's entry to pay, and the natives that hand pay results to the game's native code.
 */
public class JniApi
{
	private static PayBase mPayBase = null;

	public static void setPayBase(PayBase payBase)
	{
		mPayBase = payBase;
	}

	// 游戏调用:购买商品
	public static void pay(int goodID)
	{
		mPayBase.pay(goodID);
	}

	// 游戏调用:查询订阅
	public static void paySelectOrder()
	{
		mPayBase.paySelectOrder();
	}

	public static native void nativePayResult(int goodID, boolean bIsSuccess);
	public static native void nativeResetAllShopSubs();
	public static native void setGoodInfoSubsResult(boolean bIsSubs);
	public static native void setGoodIsSubs(int goodID, long purchaseTime);
}
