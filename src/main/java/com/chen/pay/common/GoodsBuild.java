/*
 * Builds an in-memory shop catalogue from a JSON string embedded in initGoodsInfo and keeps it in
 * static state that every caller shares. initGoodsInfo parses each entry into a GoodsInfo keyed by
 * its shopId and records subscription-type entries in a separate flag map. It then re-serialises
 * the JSON with a havePay field, so getShopJson can return the whole catalogue as text.
 * setIsHavePay and setGoodInfoDes edit both the objects and that JSON string, which keeps the two
 * in step. initGoodsInfo must run before the lookups, because they otherwise dereference null
 * maps.
 */
package com.chen.pay.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBuild
{
	/**
	 * Keyed by the shopId field, not the id field; stays null until initGoodsInfo runs.
	 */
	private static Map<Integer, GoodsInfo> allGoods;

	/**
	 * Starts empty; after initGoodsInfo it holds the parsed catalogue plus the havePay field, and
	 * every mutator rewrites it by parsing and re-serialising.
	 */
	private static String shopJson = "";//物品Json数据

	private static final String shop_key = "YOUR_SHOP_KEY";	

	/**
	 * Holds one entry per subscription-type good, keyed by shopId, where true marks that good as
	 * the one currently flagged; consumables never appear here.
	 */
	private static Map<Integer,Boolean> goodSubInfos;
	
	// 根据商品ID 获信息
	public static GoodsInfo getGoodsInfo(int goodID)
	{
		// Returns null for an ID that is not in the catalogue.
		return allGoods.get(goodID);
	}
	
	// 初始化执行
	public static void initGoodsInfo(Context context)throws Exception
	{
		// The maps are reused and cleared, so a second call to initGoodsInfo leaves no stale
		// entries behind.
		if(allGoods == null)
		{
			allGoods = new HashMap<Integer, GoodsInfo>();
		}else
		{
			allGoods.clear();
		}
		if(goodSubInfos == null)
		{
			goodSubInfos = new HashMap<Integer, Boolean>();
		}else
		{
			goodSubInfos.clear();
		}
		
		shopJson = "{\"shop\":["
				+"\n{\"id\":\"1\",\"name\":\"Tool Pack 1\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"19.99\",\"unit\":\"\u052a\",\"des\":\"$19.99\",\"goodType\":\"0\",\"shopId\":\"1\",\"priceStr\":\"com.christmas.journey.design.pack1\",\"remark\":\"\"},"
				+"\n{\"id\":\"2\",\"name\":\"Tool Pack 2\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"49.99\",\"unit\":\"\u052a\",\"des\":\"$49.99\",\"goodType\":\"0\",\"shopId\":\"2\",\"priceStr\":\"com.christmas.journey.design.pack2\",\"remark\":\"\"},"
				+"\n{\"id\":\"3\",\"name\":\"Coins Pack 1\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"1.99\",\"unit\":\"\u052a\",\"des\":\"$1.99\",\"goodType\":\"0\",\"shopId\":\"3\",\"priceStr\":\"com.christmas.journey.design.coin1\",\"remark\":\"\"},"
				+"\n{\"id\":\"4\",\"name\":\"Coins Pack 2\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"4.99\",\"unit\":\"\u052a\",\"des\":\"$4.99\",\"goodType\":\"0\",\"shopId\":\"4\",\"priceStr\":\"com.christmas.journey.design.coin2\",\"remark\":\"\"},"
				+"\n{\"id\":\"5\",\"name\":\"Coins Pack 3\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"9.99\",\"unit\":\"\u052a\",\"des\":\"$9.99\",\"goodType\":\"0\",\"shopId\":\"5\",\"priceStr\":\"com.christmas.journey.design.coin3\",\"remark\":\"\"},"
				+"\n{\"id\":\"6\",\"name\":\"Coins Pack 4\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"19.99\",\"unit\":\"\u052a\",\"des\":\"$19.99\",\"goodType\":\"0\",\"shopId\":\"6\",\"priceStr\":\"com.christmas.journey.design.coin4\",\"remark\":\"\"},"
				
				+"\n{\"id\":\"7\",\"name\":\"Tornado Pack 1\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"4.99\",\"unit\":\"\u052a\",\"des\":\"$4.99\",\"goodType\":\"0\",\"shopId\":\"7\",\"priceStr\":\"com.christmas.journey.design.tools1\",\"remark\":\"\"},"
				+"\n{\"id\":\"8\",\"name\":\"Tornado Pack 2\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"9.99\",\"unit\":\"\u052a\",\"des\":\"$9.99\",\"goodType\":\"0\",\"shopId\":\"8\",\"priceStr\":\"com.christmas.journey.design.tools2\",\"remark\":\"\"},"
				+"\n{\"id\":\"9\",\"name\":\"Tornado Pack 3\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"19.99\",\"unit\":\"\u052a\",\"des\":\"$19.99\",\"goodType\":\"0\",\"shopId\":\"9\",\"priceStr\":\"com.christmas.journey.design.tools3\",\"remark\":\"\"},"
				+"\n{\"id\":\"10\",\"name\":\"Tornado Pack 4\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"49.99\",\"unit\":\"\u052a\",\"des\":\"$49.99\",\"goodType\":\"0\",\"shopId\":\"10\",\"priceStr\":\"com.christmas.journey.design.tools4\",\"remark\":\"\"},"
				
				+"\n{\"id\":\"11\",\"name\":\"Vip Pack 1\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"7.99\",\"unit\":\"\u052a\",\"des\":\"$7.99\",\"goodType\":\"1\",\"shopId\":\"11\",\"priceStr\":\"com.christmas.journey.design.royal1\",\"remark\":\"604800000\"},"
				+"\n{\"id\":\"12\",\"name\":\"Vip Pack 2\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"19.99\",\"unit\":\"\u052a\",\"des\":\"$19.99\",\"goodType\":\"1\",\"shopId\":\"12\",\"priceStr\":\"com.christmas.journey.design.royal2\",\"remark\":\"2592000000\"},"
				+"\n{\"id\":\"13\",\"name\":\"Vip Pack 3\",\"amout\":\"1\",\"price\":\"10\",\"proporte\":\"10\",\"gamePrice\":\"199.99\",\"unit\":\"\u052a\",\"des\":\"$199.99\",\"goodType\":\"1\",\"shopId\":\"13\",\"priceStr\":\"com.christmas.journey.design.royal3\",\"remark\":\"31536000000\"}"
				+"\n]}";


		// getJSONArray throws JSONException if "shop" is missing, and the throws clause passes it
		// on to the caller.
		JSONObject obj = new JSONObject(shopJson);
		JSONArray ary = obj.getJSONArray("shop");
		int len = ary.length();
		for (int i = 0; i < len; i++)
		{
			JSONObject entry = ary.optJSONObject(i);
			if (entry == null)
				continue;
			
			String idStr = entry.getString("id").trim();
			int shopIndex = 0;
			// An empty numeric field falls back to 0, while non-numeric text throws
			// NumberFormatException out of the method.
			if(idStr != null && !idStr.isEmpty()) shopIndex = Integer.valueOf(idStr).intValue();
			//物品名称
			String shopNmae = entry.getString("name").trim();
			//商品Id
			String shopIdStr = entry.getString("shopId").trim();
			int shopID = 0;
			if(shopIdStr != null && !shopIdStr.isEmpty()) shopID = Integer.valueOf(shopIdStr).intValue();
			//物品数量
			String shopAmautStr = entry.getString("amout").trim();
			int shopAmaut = 0;
			if(shopAmautStr != null && !shopAmautStr.isEmpty()) shopAmaut = Integer.valueOf(shopAmautStr).intValue();
			//商品价格
			String shopPiceStr = entry.getString("price").trim();
			int shopPice = 0;
			if(shopPiceStr != null && !shopPiceStr.isEmpty()) shopPice = Integer.valueOf(shopPiceStr).intValue();
			//取出商品 价格字符串 用于购买
			String shopPriceStr = entry.getString("priceStr").trim();	
			//取出商品现实的价格 字符串
			String shopDes = entry.getString("des").trim();
			//取出备注信息(主要用于订阅时间)
			String shopRemark = entry.getString("remark").trim();
	        //取出商品类型
			String goodsTypeStr = entry.getString("goodType");
			int shopGoodsType = 0;
			if(goodsTypeStr != null && !goodsTypeStr.isEmpty()) shopGoodsType = Integer.valueOf(goodsTypeStr).intValue();
			//取出商品比例信息
	        String proporteStr = entry.getString("proporte");                	
	        int proporte = 0;
			if(proporteStr != null && !proporteStr.isEmpty()) proporte = Integer.valueOf(proporteStr).intValue();
	        //游戏内价格
	        String gamePriceStr = entry.getString("gamePrice");
	        float gamePrice = 0;
			if(gamePriceStr != null && !gamePriceStr.isEmpty()) gamePrice = Float.valueOf(gamePriceStr).floatValue();
	        //游戏内单位
	        String unit = entry.getString("unit").trim();
			
			GoodsInfo info = new GoodsInfo(shopIndex, shopNmae,shopID,shopAmaut,shopPice, shopPriceStr,shopDes,shopRemark,shopGoodsType,proporte,gamePrice,unit);
			// A later entry with the same shopId replaces an earlier one; for example, two entries
			// with shopId "11" leave only the second in the map.
			allGoods.put(shopID, info);
			
			// Entry "11" has goodType "1", which equals GOOD_TYPE_SUBSCRIPTION, so it gets
			// goodSubInfos.put(11, false); entries with goodType "0" are skipped.
			if(info.goodType == GoodsInfo.GOOD_TYPE_SUBSCRIPTION)
			{
				goodSubInfos.put(shopID, false);
			}
		}
		
		// 设置商店信息json
		obj.put("havePay", g_bIsHavaPay ? 1 : -1);
		// Serialising the parsed object, rather than keeping the literal, is what puts the havePay
		// field into the text that getShopJson returns.
		shopJson = obj.toString();
		System.out.println("GoodsBuild：：shop:" + shopJson);
	}

	/**
	 * Defaults to true, so the first initGoodsInfo writes havePay 1 unless setIsHavePay(false) ran
	 * earlier.
	 */
	private static boolean g_bIsHavaPay = true;

	/**
	 * The flag is stored before the JSON update. If shopJson is still empty, the parse fails and
	 * the exception is printed, but the next initGoodsInfo still picks up the new value.
	 */
	public static void setIsHavePay(boolean isPay)
	{
		int isResult = isPay ? 1: -1;
		g_bIsHavaPay = isPay;
		
		try
		{
			JSONObject obj = new JSONObject(shopJson);
			obj.put("havePay",isResult);
			shopJson = obj.toString();
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean getIsHavaPay()
	{
		return g_bIsHavaPay;
	}
	
	// 获取到商店相关的数据 json
	public static String getShopJson()
	{
		return shopJson;
	}
	public static Map<Integer, GoodsInfo> getAllGoods()
	{
		return allGoods;
	}
	
	// 设置商品描述
	public static void setGoodInfoDes(int goodID, String desc)
	{
		// An unknown ID returns early, so neither the object map nor the JSON text changes for a
		// good that does not exist.
		if (!allGoods.containsKey(goodID))
			return;

		allGoods.get(goodID).setGoodDes(desc);
		try
		{
			JSONObject obj = new JSONObject(shopJson);
			JSONArray ary = obj.getJSONArray("shop");
			int len = ary.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject entry = ary.optJSONObject(i);
				if (entry == null)
					continue;
				// Entries whose shopId parses to a different number are skipped; for goodID 3,
				// only the entry with shopId "3" gets the new des.
				String shopIdStr = entry.getString("shopId").trim();
				int shopID = 0;
				if(shopIdStr != null && !shopIdStr.isEmpty()) 
				{
					shopID = Integer.valueOf(shopIdStr);
					if(shopID != goodID)
						continue;
				}
				entry.put("des",desc);
			}
			shopJson = obj.toString();
			System.out.println("setGoodInfoDes：：shop:" + shopJson);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 获取当前商品是否为订阅
	public static boolean getGoodInfoIsSubs(int goodID)
	{
		// Consumables and unknown IDs report false, because only subscription goods have entries
		// in this map.
		if(!goodSubInfos.containsKey(goodID))
			return false;
		return goodSubInfos.get(goodID);
	}

	// 判断是否有订阅
	public static boolean getGoodInfoHaveIsSubs()
	{
		if(goodSubInfos == null) return false;
		for (boolean isSubs : goodSubInfos.values())
		{
			if(isSubs) return true;
		}
		return false;
	}
	
	// 设置当前正在购买的物品
	public static void setGoodsInfoIsSubs(int goodID,boolean isSubs)
	{
		// Only existing keys are updated, so passing a consumable's ID leaves the map unchanged
		// instead of adding a new entry.
		if(goodSubInfos != null && goodSubInfos.containsKey(goodID))
		{
			goodSubInfos.put(goodID,isSubs);
		}		
	}
	
	// 恢复到初始化状态
	public static void setResetGoodsSubInfo()
	{
		if (goodSubInfos == null)
			return;
		// Overwriting the values of existing keys while iterating keySet does not change the map's
		// structure, so no ConcurrentModificationException arises.
		for (int key : goodSubInfos.keySet())
		{
			goodSubInfos.put(key, false);
		}
	}
	
	// 获取当前购买的物品	
	public static GoodsInfo getCurrentSubGoodsInfo()
	{
		if (goodSubInfos == null)
			return null;
		// 获取当前正在购买的物品
		for (Map.Entry<Integer, Boolean> entry : goodSubInfos.entrySet())
		{
			if(entry.getValue())
			{
				return allGoods.get(entry.getKey());
			}      
		}
		return null;		
	}
	
	/**
	 * Returns the constant unchanged.
	 */
	public static final String getShopKey()
	{ 
		return shop_key;
	}
}
