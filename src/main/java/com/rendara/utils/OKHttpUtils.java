/*
 * Wraps a single shared OkHttp client for blocking GET and POST calls that return the response
 * body as text, an HttpResult or a raw Response. initNetTools builds the client with a DNS
 * resolver, TLS setup and timeouts, and must run before any request method. release clears the
 * client again. The request methods run on the calling thread and turn failures into null or an
 * error message rather than throwing.
 */
package com.rendara.utils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;

import com.rendara.data.HttpResult;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("all")
public class OKHttpUtils {

    private static final String TAG = OKHttpUtils.class.getSimpleName();


    private OKHttpUtils() {
    }

    private static OKHttpUtils okHttpUtils;

    /**
     * Returns the one shared instance, creating it on first use; the inner null check stops two
     * threads that both saw null from each creating an instance.
     */
    public static OKHttpUtils getIns() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;
    }


    /**
     * Static and shared by all request methods; it is null until initNetTools runs and again after
     * release, and a request made then fails inside its try block.
     */
    private static OkHttpClient httpClient;
    /**
     * Passed to the client builder as its Dns, and replaced on each initNetTools call.
     */
    private MHttpDns mHttpDns;

    /**
     * Calling again releases the previous resolver and builds a new client; a client already
     * handed out through getOhc keeps its old settings.
     */
    public void initNetTools(Context context) {
        if (mHttpDns != null) {
            mHttpDns.release();
        }
        mHttpDns = new MHttpDns(context);
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;

        try {
            //使用系统默认的信任管理器校验证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates,
            // and the loop keeps the first X509TrustManager it finds.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // If any TLS step throws, the socket factory stays null and the builder below keeps
            // OkHttp's own TLS defaults.
            e.printStackTrace();
        }
        // Connect, read and write each time out after 30 seconds, and with
        // retryOnConnectionFailure off a failed connection is reported at once instead of being
        // retried.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .dns(mHttpDns)
                .retryOnConnectionFailure(false);
        // Both values are needed because OkHttp's builder takes the socket factory together with
        // its trust manager.
        if (sslSocketFactory != null && trustManager != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        httpClient = builder.build();
    }

    //json类型数据
    public String getJsonUrlStr(String url, String json) {
        // Stays null if the call or the body read throws; otherwise it holds the body text for any
        // status code, since the code is logged but never checked.
        String val = null;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        ResponseBody body = null;
        try {
            Response response = httpClient.newCall(request).execute();
            printHeaders(response);
            MLog.d(TAG, (String.format("url=%s code=%d", url, response.code())));
            body = response.body();
            val = body.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception ignored) {
                }
            }
        }
        return val;
    }

    //json类型数据
    public HttpResult getJsonUrlStrNew(String url, String json) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        ResponseBody body = null;
        // Its code is set only once a response arrives, its result only once the body is read, and
        // its error message only when an exception is caught, so a failed call returns an object
        // with an empty result.
        final HttpResult httpResult = new HttpResult();
        try {
            Response response = httpClient.newCall(request).execute();
            httpResult.setCode(response.code());
            printHeaders(response);
            MLog.d(TAG, (String.format("url=%s code=%d", url, httpResult.getCode())));
            body = response.body();
            httpResult.setResult(body.string());
        } catch (Exception e) {
            e.printStackTrace();
            httpResult.setErrMsg(e.getMessage());
            MLog.e(TAG, "getJsonUrlStrNew " + e.getMessage());
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception ignored) {
                }
            }
            // Because the return sits in finally, the caller gets httpResult on both the success
            // and the failure path.
            return httpResult;
        }
    }

    //不处理返回的头
    public void printHeaders(Response response) {
    }

    /**
     * The body is left open, so the caller must close it; if pUrl returns null, this returns null.
     */
    public ResponseBody getUrlBoby(String url) {
        Response response = pUrl(url);
        printHeaders(response);
        return response == null ? null : response.body();
    }


    /**
     * When pUrl returns null, response.body() throws, the catch sets null and no body is closed,
     * so a failed connection also returns null.
     */
    public String getUrlStr(String url) {
        String val = null;
        Response response = pUrl(url);
        ResponseBody body = null;
        try {
            body = response.body();
            val = body.string();
        } catch (Exception e) {
            val = null;
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return val;
    }

    /**
     * Sends a plain GET and returns the unread Response, or null if the call throws; closing the
     * response is left to the caller.
     */
    public Response pUrl(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Clears the resolver and the static client, so initNetTools must run again before the next
     * request.
     */
    public void release() {
        if (mHttpDns != null) {
            mHttpDns.release();
            mHttpDns = null;
        }
        httpClient = null;
    }

    public String getUrlStr(String url, Map<String, String> header) {
        // A null or empty header map sends the GET with no extra headers.
        int count = header == null ? 0 : header.size();
        Request.Builder builder = new Request.Builder();
        if (count > 0) {
            for (String key : header.keySet()) {
                String value = header.get(key);
                // addHeader appends rather than replaces, so these entries sit beside any header
                // OkHttp adds itself.
                builder.addHeader(key, value);
            }
        }
        Request request = builder
                .url(url)
                .build();
        ResponseBody body = null;
        try {
            Response response = httpClient.newCall(request).execute();
            printHeaders(response);
            body = response.body();
            return body.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Builds a request with the given headers and, when params is not empty, a form-encoded POST
     * body; the LinkedHashMaps keep headers and fields in the caller's order.
     */
    public String getJsonUrlStr(String url, LinkedHashMap<String, String> header, LinkedHashMap<String, String> params) {
        int count = header == null ? 0 : header.size();
        Request.Builder builder = new Request.Builder();
        if (count > 0) {
            for (String key : header.keySet()) {
                String value = header.get(key);
                builder.addHeader(key, value);
            }
        }
        count = params == null ? 0 : params.size();
        // When params is null or empty no body is attached, so the request goes out as a GET.
        if (count > 0) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                formBuilder.add(key, value);
            }
            builder = builder.post(formBuilder.build());
        }
        Request request = builder
                .url(url)
                .build();
        ResponseBody body = null;
        try {
            Response response = httpClient.newCall(request).execute();
            MLog.d(TAG, (String.format("url=%s code=%d", url, response.code())));
            body = response.body();
            return body.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the current shared client, which is null before initNetTools or after release.
     */
    public OkHttpClient getOhc() {
        return httpClient;
    }


}
