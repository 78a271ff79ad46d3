package com.chen.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/***
 *************************************************************
 * 基础HTTP(同步线程,阻塞直到Http返回) 
 *************************************************************
 */
public abstract class HttpSyncBase {
    //可以设置这个参数,是否需要UTF
    protected boolean m_bIsNeedUTF = true;

    /**
     * When false, values go into the URL unencoded and the response body is not URL-decoded.
     */
    public void setIsNeedUTF(boolean v) {
        m_bIsNeedUTF = v;
    }

    /***
     * 每产生一个就+1
     */
    private static long g_http_id = 1;
    /***
     * 标示符
     */
    protected long httpID=0;

    public HttpSyncBase()
    {
        // IDs start at 1 and rise by one per construction; they tag the log lines printed by
        // httpGet.
        httpID = g_http_id;
        g_http_id++;
    }
    /**
     * 继承部分
     */
    /***
     * url的参数(子类实现)
     *
     * @return 例如: Map<String, String> sendParams = new HashMap<String, String>();
     * sendParams.put("adminName", "admin");
     * sendParams.put("name", "角色名");
     */
    public abstract Map<String, String> getParams();

    /***
     * 获取http代理(子类实现)
     * 例如:返回  (HttpURLConnection)url.openConnection(proxy);
     * 其中的 Proxy proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(wifiip,port));
     *
     * @param url 参考上述例子
     * @return 可以返回null,代表没有代理
     */
    public HttpURLConnection getProxyHttpURLConnection(URL url){
        // Subclasses override this to route through a proxy; null means the URL is opened
        // directly.
        return null;
    }

    /***
     * 请求目标URL
     *
     * @param sUrl 例如:String surl = "http://www.baidu.com";
     * @return 请求的结果
     */
    public String httpGet(String sUrl) {
        String sParam = "";
        Map<String, String> params = getParams();
        if (params != null) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                if(entry !=null){
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if((k!= null) && (!k.isEmpty())){
                        // A null value is sent as the text "null"; entries with a null or empty
                        // key are skipped.
                        if(v== null){
                            v = "null";
                        }

                        if(sParam.isEmpty()){
                            // The same flag controls decoding of the response, so both ends are
                            // switched together.
                            if(m_bIsNeedUTF){
                                try {
                                    sParam = k +"="+ URLEncoder.encode(v,"utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                sParam = k +"="+v;
                            }
                        }else{
                            if(m_bIsNeedUTF){
                                try {
                                    sParam += "&"+k +"="+URLEncoder.encode(v,"utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                sParam += "&"+k +"="+v;
                            }
                        }
                    }
                }
            }
        }
        if(!sParam.isEmpty()){
            // The '?' is added only when at least one pair was built.
            sParam = "?"+sParam;
        }

        // A failed request leaves null, so callers can tell it from an empty answer.
        // 解码失败时保留未解码的结果
        String result = null;
        HttpURLConnection connection = null;
        try {
            /* 构造url. */
            String tempUrl = sUrl + sParam;
            System.out.println("HttpSyncBase("+this.httpID+")="+tempUrl);
            URL url = new URL(tempUrl);
            //取得链接
            connection = getProxyHttpURLConnection(url);
            if(null == connection){ /* 无代理 */
                Log.i("HttpSyncBase","hava no Proxy");
                connection = (HttpURLConnection)url.openConnection();
            }
            // Each wait is limited separately, so a slow response can take longer than 4 seconds
            // in total.
            connection.setConnectTimeout(4000); //设置连接超时
            connection.setReadTimeout(4000);    //设置读取超时
            connection.connect();

            //读返回(绕开编码问题,当然你可以接收指定的编码)
            result = readInStream(new BufferedInputStream(connection.getInputStream()));
            // Decoding turns '+' into a space and %XX escapes into bytes; a malformed escape
            // throws IllegalArgumentException.
            if(m_bIsNeedUTF){
                result = URLDecoder.decode(result, "UTF-8");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // Disconnect runs on every path, including failures after connect.
            if(connection != null ){
                connection.disconnect();
            }
        }
        System.out.println("HttpSyncBase("+this.httpID+")::result->"+result);
        return result;
    }

    /**
     *  一个记录HTTP请求结果的字符串(GET返回的数据)
     * @param inStream
     * @return
     */
    private String readInStream(InputStream inStream) {
        // "\\A" matches only at the start of input, so the first token is the whole body; an empty
        // body yields "".
        Scanner scanner = new Scanner(inStream).useDelimiter("\\A");
        String result = scanner.hasNext() ? scanner.next() : "";
        return result;
    }

    /**
     * http开始执行
     * @param sUrl Http请求的URL
     * @return 结果
     */
    public String send(String sUrl){
        // Blocks the calling thread until the response arrives or a timeout occurs. On Android's
        // main thread the network call throws NetworkOnMainThreadException, which the catch-all
        // turns into a null result, as any failed request.
        return httpGet(sUrl);
    }
}
