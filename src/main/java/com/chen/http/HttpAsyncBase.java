/*
 * Sends a GET request on AsyncTask's background thread and returns the response body as a String,
 * or null on failure. send executes the task, and doInBackground passes the first argument to
 * httpGet. httpGet appends getParams as a query string, connects directly or through BaseHttp's
 * proxy hook, reads the whole body and logs the URL and result with the httpID from BaseHttp. The
 * m_bIsNeedUTF flag both URL-encodes the parameter values and URL-decodes the body.
 */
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

/**
 * 网络线程:异步执行<br>
 * 调用send()方法开始(子线程,Task机制),并添加getParams作为发送的内容<br>
 * 子类要实现:<br>
 * protected abstract Map getParams();//http Get的参数<br>
 * 子类可以重载:<br>
 * protected HttpURLConnection getProxyHttpURLConnection(URL url);//Proxy http的代理
 * 其中的 Proxy proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(wifiip,port));<br>
 */
public abstract class HttpAsyncBase extends BaseHttp {

    //可以设置这个参数,是否需要UTF
    protected boolean m_bIsNeedUTF = true;

    /**
     * The flag is read on the background thread while the query is built and after the body is
     * read, so set it before send.
     */
    public void setIsNeedUTF(boolean v) {
        m_bIsNeedUTF = v;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is used; send always passes exactly one.
        return httpGet(params[0]);
    }

    /**
     * 继承部分
     */
    /***
     * url的参数
     *
     * @return 例如: Map<String, String> sendParams = new HashMap<String, String>();
     * sendParams.put("adminName", "admin");
     * sendParams.put("name", "角色名");
     */
    protected abstract Map<String, String> getParams();

    /***
     * 请求目标URL
     *
     * @param sUrl 例如:String surl = "http://www.baidu.com";
     * @return 请求的结果
     */
    public String httpGet(String sUrl) {
        String sParam = "";
        Map<String, String> params = getParams();
        if (params!= null) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                if(entry !=null){
                    String k = entry.getKey();
                    String v = entry.getValue();
                    // A null or empty key is skipped; a null value is sent as the text "null".
                    if((k!= null) && (!k.isEmpty())){
                        if(v== null){
                            v = "null";
                        }

                        if(sParam.isEmpty()){
                            // With the flag off, values go in raw, so v="a&b" gives "k=a&b" and
                            // the server sees two pairs.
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
            sParam = "?"+sParam;
        }

        // A failed request leaves null, so callers can tell it from an empty answer.
        // 解码失败时保留未解码的结果
        String result = null;
        HttpURLConnection connection = null;
        try {
			/* 构造url. */
            String tempUrl = sUrl + sParam;
            System.out.println("HttpAsyncBase("+this.httpID+")="+tempUrl);
            URL url = new URL(tempUrl);
            //取得链接
            connection = getProxyHttpURLConnection(url);
            if(null == connection){ /* 无代理 */
            	Log.i("HttpAsyncBase","hava no Proxy");
            	connection = (HttpURLConnection)url.openConnection();
            }
            connection.setConnectTimeout(4000);  //设置连接超时
            connection.setReadTimeout(4000);    //设置读取超时
            connection.connect();

            //读返回(绕开编码问题,当然你可以接收指定的编码)
            result = readInStream(new BufferedInputStream(connection.getInputStream()));
            if(m_bIsNeedUTF){
                // Turns "%41" into "A" and "+" into a space in the body text.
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
            // Disconnects on every path once a connection was obtained, including after failures.
            if(connection != null ){
                connection.disconnect();
            }
        }
        System.out.println("HttpAsyncBase("+this.httpID+")::result->"+result);
        return result;
    }

    /**
     *  一个记录HTTP请求结果的字符串(GET返回的数据)
     * @param inStream
     * @return
     */
    private String readInStream(InputStream inStream) {
        // The "\\A" delimiter matches only the start of input, so next() returns the whole stream
        // as one token in the default charset; an empty body gives "".
        Scanner scanner = new Scanner(inStream).useDelimiter("\\A");
        String result = scanner.hasNext() ? scanner.next() : "";
        return result;
    }

    /**
     * http开始执行
     * @param sUrl Http请求的URL
     */
    public void send(String sUrl){
        // An AsyncTask instance runs only once, so calling send twice on the same object throws
        // IllegalStateException.
        this.execute(sUrl);
    }
}
