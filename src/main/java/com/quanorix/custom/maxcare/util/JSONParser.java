/*
 * Blocking HTTP helper: it URL-encodes a map into a query string, sends it with HttpURLConnection
 * as a GET query or a POST form body, and returns the whole body as UTF-8 text. Every exception,
 * including the IOException getInputStream throws for HTTP error statuses, yields null, so callers
 * check for null. It waits on the network, so Android requires it to run off the main thread.
 */
package com.quanorix.custom.maxcare.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class JSONParser {

    /**
     * Sends the params as a GET query when method is "get" (any case), else as a form POST.
     * Returns the response body, or null when the request fails.
     */
    public static String httpService(String url, Map<String, ?> params, String method) {
        try {
            StringBuilder query = new StringBuilder();
            // Pairs follow the map's iteration order, and values pass through String.valueOf, so a
            // null value is sent as "null"; {act=help} becomes "act=help".
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            boolean get = "get".equalsIgnoreCase(method);
            // For GET, an empty map still appends "?" to the url.
            HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                // The form body is the same encoded string a GET would put after "?".
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
