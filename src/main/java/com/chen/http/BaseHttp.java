package com.chen.http;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基础Http连接类: 可以设置http代理
 */

public abstract class BaseHttp extends AsyncTask<String,Integer,String>{
	/**
	 * 每产生一个就+1
	 */
	private static long g_http_id = 1;
	/**
	 * 标示符
	 */
	protected long httpID=0;

    public BaseHttp()
	{
		// IDs start at 1 and rise by one per construction; subclasses tag their log lines with
		// this value.
		httpID = g_http_id;
		g_http_id++;
	}

	/***
	 * 获取http代理:子类重写,可以实现http代理
	 * 例如:返回  (HttpURLConnection)url.openConnection(proxy);
	 *    其中的 Proxy proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(wifiip,port));
	 * @param url
	 * @return
	 */
	public HttpURLConnection getProxyHttpURLConnection(URL url){
		// Returning null means no proxy, so callers open the URL directly.
		return null;
	}

}
