/*
 * Sends a request to the given URL as an HTTP POST form whose single field "request" holds the
 * request's JSON, and returns the response body as a string. It blocks until the reply arrives, so
 * it must run off the Android main thread. When NetworkUtility reports no network it returns null
 * without contacting the server.
 */
package com.obnora;

import android.content.Context;

import com.obnora.util.NetworkUtility;
import com.obnora.vo.RequestVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AndroidServer {

    public static String callServer(RequestVO serviceRequest, Context context, String URL) throws IOException {
        String result = null;
        // A null result means no request was made; callers must check for it as well as catch
        // IOException.
        if (NetworkUtility.isNetworkAvailable(context)) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("request", serviceRequest.toJSON()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws HttpResponseException for a status of 300 or above, so
            // only success bodies are returned.
            result = httpclient.execute(httppost, responseHandler);
        }
        return result;
    }
}
