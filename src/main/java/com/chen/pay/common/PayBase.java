/*
 * Subclasses supply the abstract handle steps; pay stores the good ID in the shared orderInfo and
 * starts payBeginHandle, and payResult later reports that same ID to the game. Because there is
 * one orderInfo, a second pay before the first result overwrites the ID the first one will report.
 */
package com.chen.pay.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.chen.pay.JniApi;

/**
 * Base of a pay SDK adapter: the game's purchase runs payBeginHandle, paySDK and payConsumeOrder,
 * and payResult hands the result back to the game.
 */
public abstract class PayBase
{
	public interface PaySelectOrderLister
	{
	}

	protected Context context = null;
	protected OrderInfo orderInfo = new OrderInfo();

	public abstract void initAtApplication(Application application);

	public void initAtGameActivity(Context context)
	{
		// Stored before paySdkInitHandle so the SDK setup can use it; context stays null until
		// this runs.
		this.context = context;
		paySdkInitHandle();
	}

	public abstract void handleHome(Context context);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	// 购买商品
	public void pay(int goodID)
	{
		orderInfo.goodPoint = goodID;
		payBeginHandle();
	}

	// 查询订阅
	public void paySelectOrder()
	{
		// No listener is passed, so subclasses receive null here.
		paySelectOrderHandle(null);
	}

	protected void paySDK()
	{
		paySDKHandle();
	}

	protected void payConsumeOrder()
	{
		payConsumeOrderHandle();
	}

	protected void payResult(boolean bIsSuccess)
	{
		JniApi.nativePayResult(orderInfo.goodPoint, bIsSuccess);
	}

	protected abstract void payBeginHandle();
	protected abstract void paySDKHandle();
	protected abstract void payConsumeOrderHandle();
	protected abstract void paySdkInitHandle();
	protected abstract void payCreateUserHandle();
	protected abstract void payCreateOrderHandle();
	protected abstract void paySelectOrderHandle(PaySelectOrderLister paySelectOrderLister);
}
