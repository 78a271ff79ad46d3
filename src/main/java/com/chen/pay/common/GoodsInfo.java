/*
 * Holds one catalogue entry as public fields that the constructor fills once. Only goodDes and
 * goodRemark are non-final, and setGoodInfoDes in GoodsBuild calls setGoodDes to change the
 * description after loading.
 */
package com.chen.pay.common;

public class GoodsInfo
{
	public final int goodIndex;
	public final String goodName;
	public final int goodID;
	public final int goodAmout;
	public final int goodPice;
	public final String goodPiceStr;
	public String goodDes;
	public String goodRemark;
	public final int goodType;
	public final int proporte;
	public final float gamePrice;
	public final String unit;

	/**
	 * These values are compared against goodType; GoodsBuild tracks only GOOD_TYPE_SUBSCRIPTION
	 * goods in its subscription flag map.
	 */
	public static final int GOOD_TYPE_CONSUMABLES = 0;
	public static final int GOOD_TYPE_SUBSCRIPTION = 1;

	public GoodsInfo(int goodIndex, String goodName, int goodID,int goodAmout,int goodPice,String goodPiceStr,String goodDes,String goodRemark,int goodType,int proporte,float gamePrice,String unit)
	{
		this.goodIndex = goodIndex;
		this.goodName = goodName;
		this.goodID = goodID;
		this.goodAmout = goodAmout;
		this.goodPice = goodPice;
		this.goodPiceStr = goodPiceStr;
		this.goodDes = goodDes;
		this.goodRemark = goodRemark;
		this.goodType = goodType;
		this.proporte = proporte;
		this.gamePrice = gamePrice;
		this.unit = unit;
	}

	public void setGoodDes(String goodDes)
	{
		this.goodDes = goodDes;
	}
}
