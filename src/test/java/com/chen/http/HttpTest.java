/*
 * The server echoes each request's URI as the body, so every assertion on an answer checks the
 * query the class built from getParams. Each test gets its own server on a free port, and the
 * server is stopped after each test.
 */
package com.chen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three requests against a server on 127.0.0.1 that answers each path with the request's URI,
 * /missing with 404, and /cut with its first bytes before the connection drops.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards, so download targets never
     * clash.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private HttpServer mServer;
    private String mUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and mUrl reads back the one that was bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/cut")) {
                // Length 0 makes the JDK server send the body in chunks with no total length;
                // throwing after the flush ends the exchange before the final chunk, so the client
                // sees a truncated body.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("cut");
            }
            // Only the path decides the status; the query still appears in the echoed body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private static class SyncRequest extends HttpSyncBase {
        /**
         * Insertion order fixes the order of the pairs in the query.
         */
        final Map<String, String> mParams = new LinkedHashMap<>();

        @Override
        public Map<String, String> getParams() {
            return mParams;
        }
    }

    @Test
    public void syncGetBuildsTheQueryAndDecodesTheAnswer() {
        SyncRequest request = new SyncRequest();
        request.mParams.put("name", "a b&c");
        // The expected answer shows that a null value is sent as the text null and that the empty
        // key is left out.
        request.mParams.put("nul", null);
        request.mParams.put("", "left out");
        // sent as name=a+b%26c, answered as is, then URL-decoded
        assertEquals("/echo?name=a b&c&nul=null", request.send(mUrl + "/echo"));

        SyncRequest raw = new SyncRequest();
        // With decoding off, the answer comes back exactly as the server sent it, so the plus
        // stays.
        raw.setIsNeedUTF(false);
        raw.mParams.put("q", "a+b");
        assertEquals("/echo?q=a+b", raw.send(mUrl + "/echo"));

        // No params give a bare path with no question mark.
        assertEquals("/echo", new SyncRequest().send(mUrl + "/echo"));
        // a failed request is told apart from an empty answer
        assertNull(new SyncRequest().send(mUrl + "/missing"));
    }

    @Test
    public void asyncGetHandsTheAnswerToTheMainLooper() throws Exception {
        // Slot 1 starts as an empty string, so the assertNull below proves that the failed request
        // wrote null into it.
        final String[] result = {null, ""};
        HttpAsyncBase request = new HttpAsyncBase() {
            @Override
            protected Map<String, String> getParams() {
                return Map.of("id", "7");
            }

            @Override
            protected void onPostExecute(String s) {
                result[0] = s;
            }
        };
        request.send(mUrl + "/async");
        // Waiting on the task ends only the background work; onPostExecute is posted to the main
        // looper, so result[0] stays null until the looper idles.
        request.get(5, TimeUnit.SECONDS);
        assertNull(result[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/async?id=7", result[0]);

        HttpAsyncBase failed = new HttpAsyncBase() {
            @Override
            protected Map<String, String> getParams() {
                // Null params still reach onPostExecute, as the check on result[1] shows.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                result[1] = s;
            }
        };
        failed.send(mUrl + "/missing");
        failed.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[1]);
    }

    private static class Download extends DownLoadHttp {
        @Override
        protected Map<String, String> getParams() {
            return Map.of("v", "1");
        }

        @Override
        protected HttpURLConnection getProxyHttpURLConnection(URL url) {
            return null;
        }
    }

    @Test
    public void downloadWritesTheBodyAndNothingOnAnError() throws Exception {
        File target = new File(mFolder.getRoot(), "file.txt");
        // execute takes the URL and then the local path; the result is the file that was written.
        File file = new Download().execute(mUrl + "/file", target.getPath()).get(5, TimeUnit.SECONDS);
        assertEquals(target, file);
        assertEquals("/file?v=1", Files.readString(target.toPath()));

        File missing = new File(mFolder.getRoot(), "missing.txt");
        // A 404 gives null and creates no file at all, not even an empty one.
        assertNull(new Download().execute(mUrl + "/missing", missing.getPath()).get(5, TimeUnit.SECONDS));
        assertFalse(missing.exists());

        // the connection drops partway through the body
        File cut = new File(mFolder.getRoot(), "cut.txt");
        assertNull(new Download().execute(mUrl + "/cut", cut.getPath()).get(5, TimeUnit.SECONDS));
    }
}
