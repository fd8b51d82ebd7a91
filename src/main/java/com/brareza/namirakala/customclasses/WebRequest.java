package com.brareza.namirakala.customclasses;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the shop's web service and parses its JSON answer.
 */
public class WebRequest {

    /**
     * Returns the answer of url as a JSON object, or null on any failure: no connection, a status
     * other than 200 or a body that is not a JSON object.
     */
    public JSONObject makeWebServiceCall(Context context, String url, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            GC.monitorLog("makeWebServiceCall " + url + ": " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
