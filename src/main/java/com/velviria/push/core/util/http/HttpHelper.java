/*
 * Runs simple HTTP GET and POST requests through HttpURLConnection. A PushHttpRequest describes
 * the request and a PushHttpResponse collects the result. doGet appends the encoded params to the
 * URL, while doPost writes them as the request body. Both apply headers and timeouts, read the
 * body (decompressing it when Content-Encoding mentions gzip), and disconnect in a finally block.
 * getAsync and postAsync run the same calls on an AsyncTask and hand the result to an
 * HttpCallback. Failures are caught rather than thrown, so the caller checks the response fields
 * instead.
 */
package com.velviria.push.core.util.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

public class HttpHelper {
    public HttpHelper() {
    }

    public static PushHttpResponse doGet(PushHttpRequest request) {
        // A null request returns this fresh response with no fields set.
        PushHttpResponse response = new PushHttpResponse();
        if (request == null) {
            return response;
        } else {
            HttpURLConnection connection = null;

            try {
                String urlstr = request.url;
                String query = request.getQueryString();
                if (!TextUtils.isEmpty(query)) {
                    if (!urlstr.endsWith("?")) {
                        urlstr = urlstr + "?" + query;
                    } else {
                        urlstr = urlstr + query;
                    }
                }

                URL u = new URL(urlstr);
                // The URL is recorded before connecting, so it is present even when the connection
                // later fails. A malformed URL leaves it unset.
                response.url = urlstr;
                connection = (HttpURLConnection) u.openConnection();
                // Headers and timeouts must be set before readResponse, because getInputStream
                // opens the connection.
                applyRequestConfig(request, connection);
                connection.setRequestMethod("GET");
                readResponse(connection, response);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Only IOExceptions from opening the connection reach here; readResponse handles
                // the ones raised while reading.
                Logger.warn("PayHttpUtils", "没有网络", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }

            }

            return response;
        }
    }

    public static String buildQueryString(Map<String, String> params) {
        // Keys are appended as given and values are URL-encoded. For example, {a="x y"} gives
        // "a=x+y". Pairs are joined with "&" in the map's iteration order. Any exception, such as
        // a null value, ends the loop and the partial string built so far is returned.
        StringBuilder sb = new StringBuilder("");
        if (null != params && params.size() > 0) {
            Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

            try {
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    if (iterator.hasNext()) {
                        sb.append("&");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    public static void getAsync(PushHttpRequest request, HttpCallback callback) {
        // Mode 1 makes HttpTask use doGet.
        new HttpTask(1, callback).execute(request);
    }

    private static void applyRequestConfig(PushHttpRequest request, HttpURLConnection conn) {
        if (request != null) {
            if (conn != null) {
                applyHeaders(request.headers, conn);
                // A negative timeout leaves the connection's own default in place. PushHttpRequest
                // sets 20000 ms by default.
                if (request.connectTimeout >= 0) {
                    conn.setConnectTimeout(request.connectTimeout);
                }

                if (request.readTimeout >= 0) {
                    conn.setReadTimeout(request.readTimeout);
                }

            }
        }
    }

    private static void readResponse(HttpURLConnection con, PushHttpResponse response) {
        if (response != null) {
            if (con != null) {
                StringBuilder sb = new StringBuilder();
                InputStream in = null;
                BufferedReader reader = null;

                try {
                    in = con.getInputStream();
                    String enc = con.getHeaderField("Content-Encoding");
                    if (!TextUtils.isEmpty(enc) && enc.contains("gzip")) {
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(in));
                    }

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so "a\nb" is stored as "ab".
                        sb.append(line);
                    }

                    response.body = sb.toString();
                    response.headers = con.getHeaderFields();
                    // Headers and the status code are set only after the whole body has been read
                    // successfully.
                    response.responseCode = con.getResponseCode();
                } catch (IOException e) {
                    response.body = "";
                    response.responseCode = -1;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }

                }

            }
        }
    }

    public static void applyHeaders(Map<String, String> headers, HttpURLConnection conn) {
        if (headers != null && headers.size() > 0) {
            if (conn != null) {
                Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, String> entries = iterator.next();
                    // Entries with a null or empty key are skipped; the value is passed through
                    // unchanged.
                    if (!TextUtils.isEmpty(entries.getKey())) {
                        conn.setRequestProperty(entries.getKey(), entries.getValue());
                    }
                }

            }
        }
     }

    public static PushHttpResponse doPost(PushHttpRequest request) {
        PushHttpResponse response = new PushHttpResponse();
        if (request == null) {
            return response;
        } else {
            HttpURLConnection connection = null;

            try {
                // Unlike doGet, the params are not added to the URL here; they become the request
                // body.
                URL u = new URL(request.url);
                response.url = request.url;
                connection = (HttpURLConnection) u.openConnection();
                applyRequestConfig(request, connection);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                String query = request.getQueryString();
                if (!TextUtils.isEmpty(query)) {
                    // The query is URL-encoded ASCII, so the default charset used by getBytes does
                    // not change the bytes. Any Content-Type must come from request.headers.
                    connection.getOutputStream().write(query.getBytes());
                }

                readResponse(connection, response);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Logger.warn("PayHttpUtils", "没有网络", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }

            }

            return response;
        }
    }

    public static void postAsync(PushHttpRequest request, HttpCallback callback) {
        new HttpTask(2, callback).execute(request);
    }

    /**
     * Subclasses override onResponse; by default it does nothing. On the async path it is called
     * on the main thread.
     */
    public abstract static class HttpCallback {
        public HttpCallback() {
        }

        protected void onResponse(PushHttpResponse response) {
        }
    }

    private static class HttpTask extends AsyncTask<PushHttpRequest, Void, PushHttpResponse> {
        private HttpHelper.HttpCallback callback;
        /**
         * Mode 2 selects POST; any other value selects GET.
         */
        private int mode;

        public HttpTask(int mode, HttpHelper.HttpCallback callback) {
            this.mode = mode;
            this.callback = callback;
        }

        protected PushHttpResponse executeRequest(PushHttpRequest... params) {
            if (params != null && params.length > 0) {
                return this.mode == 2 ? HttpHelper.doPost(params[0]) : HttpHelper.doGet(params[0]);
            } else {
                // With no request argument the task yields null, and the callback receives null.
                return null;
            }
        }

        protected void deliverResult(PushHttpResponse response) {
            if (this.callback != null) {
                this.callback.onResponse(response);
            }

        }

        @Override
        protected PushHttpResponse doInBackground(PushHttpRequest... params) {
            return executeRequest(params);
        }

        @Override
        protected void onPostExecute(PushHttpResponse response) {
            deliverResult(response);
        }
    }
}
