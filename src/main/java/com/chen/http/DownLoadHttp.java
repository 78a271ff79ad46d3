/*
 * Downloads a URL into a local file on an AsyncTask background thread and returns that File, or
 * null. doInBackground takes the URL and target path and hands them to httpGet. httpGet appends
 * the subclass's getParams as a URL-encoded query string and opens the connection through the
 * subclass's getProxyHttpURLConnection, or directly when that returns null. It then streams the
 * body into the file while printing a text progress bar and transfer speed to standard output.
 */
package com.chen.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 ******************************************************************************
 * 同步下载类(异步执行) <br>
 ******************************************************************************
 */

public abstract class DownLoadHttp extends AsyncTask<String, Integer, File> {

    @Override
    protected File doInBackground(String... params) {
        // Both the URL and the file path are required; with fewer arguments no request is made and
        // the task yields null.
        if (params.length < 2) {
            return null;
        } else {
            return httpGet(params[0], params[1]);
        }
    }

    /***
     * 请求目标URL并把下载下来的文件路径返回
     *
     * @param sUrl      目标url
     * @param sFilePath 下载下来的文件存放路径
     * @return
     */
    public File httpGet(String sUrl, String sFilePath) {
        String sParam = "";
        Map<String, String> params = getParams();
        if (params != null) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry != null) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    // Entries with a null or empty key are skipped, and a null value is sent as
                    // the text "null"; for example {a="x y", b=null} gives "a=x+y&b=null", in the
                    // map's own iteration order.
                    if ((k != null) && (!k.isEmpty())) {
                        if (v == null) {
                            v = "null";
                        }

                        // The first kept pair has no leading "&"; every later pair is joined with
                        // "&".
                        if (sParam.isEmpty()) {
                            try {
                                sParam = k + "=" + URLEncoder.encode(v, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                // If encoding throws, this pair is dropped and sParam keeps its
                                // earlier value.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                sParam += "&" + k + "=" + URLEncoder.encode(v, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (!sParam.isEmpty()) {
            // The "?" is added only when at least one pair was kept; otherwise sUrl is requested
            // unchanged.
            sParam = "?" + sParam;
        }

        //开始读取
        InputStream inStream = null;
        FileOutputStream outStream = null;
        HttpURLConnection connection = null;
        File resultFile = null;
        try {
            /* 构造url. */
            String tempUrl = sUrl + sParam;
            URL url = new URL(tempUrl);

            connection = getProxyHttpURLConnection(url);
            if (null == connection) { /* 无代理 */
                Log.i("HTTPBASE", "hava no Proxy");
                connection = (HttpURLConnection) url.openConnection();
            }
            // A connect or read taking over 4 seconds raises a SocketTimeoutException, handled by
            // the IOException branch below.
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(4000);
            connection.connect();
            // Any status other than 200 returns null before the target file is created, so an
            // existing file at sFilePath is left untouched; the finally block still runs with both
            // streams null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }

            //下载
            resultFile = new File(sFilePath);
            // Creates the file or truncates an existing one.
            outStream = new FileOutputStream(resultFile);

            // Each read fills at most this many bytes of the buffer.
            byte[] buff = new byte[101400];
            long byteSum = 0;
            int byteRead = 0;
            // HttpURLConnection reports -1 here when the server sends no length.
            int totalSize = connection.getContentLength();
            long startTime = System.currentTimeMillis();

            inStream = connection.getInputStream();
            while ((byteRead = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, byteRead);

                byteSum += byteRead; //已经下载的字节大小
                // Example: 50,000 of 200,000 bytes gives 25.0%, so step is 12 and the 50-column
                // bar shows 12 '=' then '>' at column 12, then spaces.
                float progress = byteSum * 100.0f / totalSize;
                // The carriage return moves the cursor to the start of the line, so each update
                // overwrites the previous bar in a console.
                System.out.print("\r[");
                int step = (int) progress / 2;
                for (int i = 0; i < 50; i++) {
                    if (i < step)
                        System.out.print('=');
                    else if (i == step)
                        System.out.print('>');
                    else
                        System.out.print(' ');
                }
                System.out.print(']');
                System.out.printf("\t%.2f%%", progress);
                // 至少按1毫秒计算,避免除以0
                long elapsed = Math.max(1L, System.currentTimeMillis() - startTime);
                // Bytes per second; for example 3,000,000 bytes in 1,500 ms gives 2,000,000 B/s,
                // above 1,048,576, printed as 2,000,000 >> 20 = 1 MB/s because the shift
                // truncates.
                long speed = byteSum * 1000 / elapsed;
                if (speed > 1024 * 1024)
                    System.out.printf("\t%d MB/s", speed >> 20);
                else if (speed > 1024)
                    System.out.printf("\t%d KB/s", speed >> 10);
                else
                    System.out.printf("\t%d B/s", speed);
            }
            connection.disconnect();
        } catch (MalformedURLException e) {
            // The URL failed before the file was created, so resultFile is still null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed connect or read leaves no result, even if part of the file was written.
            if (connection != null) {
                connection.disconnect();
            }
            resultFile = null;
        } finally {
            // Closes output then input, each in its own try so one failed close does not skip the
            // other; this also runs after the early return for a non-200 status.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
        // Null if no file was opened or the download failed; otherwise the File for sFilePath.
        return resultFile;
    }

    /***
     * url的参数(子类实现)
     *
     * @return 例如: Map<String, String> sendParams = new HashMap<String, String>();
     * sendParams.put("adminName", "admin");
     * sendParams.put("name", "角色名");
     */
    protected abstract Map<String, String> getParams();

    /***
     * 获取http代理(子类实现)
     * 例如:返回  (HttpURLConnection)url.openConnection(proxy);
     * 其中的 Proxy proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(wifiip,port));
     *
     * @param url
     * @return 可以返回null
     */
    protected abstract HttpURLConnection getProxyHttpURLConnection(URL url);
}
