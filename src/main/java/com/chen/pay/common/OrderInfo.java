package com.chen.pay.common;

/**
 * The order being paid.
 */
public class OrderInfo
{
	// 正在购买的商品ID
	public int goodPoint = 0;
}
