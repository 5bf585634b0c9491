/*
 * Sends HTTP GET requests through one shared asynchronous client and hands the outcome to a
 * ResponseCallback: a success decodes the body as UTF-8 text before passing it on, and a failure
 * passes the raw body bytes and logs the status and error.
 */
package videostatus.Oldvideostatus.support;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class RequestHandler
{
    private static RequestHandler                        instance  = null;
    private        AsyncHttpClient client = new AsyncHttpClient();

    private RequestHandler()
    {

    }

    public static RequestHandler getInstance()
    {
        if (RequestHandler.instance == null)
        {
            RequestHandler.instance = new RequestHandler();
        }
        return RequestHandler.instance;
    }

    public void sendRequest(String url, final ResponseCallback callback)
    {
        // The 5000 ms timeout is set on the shared client at each call, so it applies to every
        // request made through it.
        client.setTimeout(5000);

        client.get(url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String response = "";
                try {
                    // UTF-8 is a charset every Java platform supports, so the catch below is not
                    // expected to run; if it did, the callback would not be called.
                    response = new String(responseBody, "UTF-8");
                    callback.onSuccess(statusCode, headers, response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int i) {

            }

            @Override public void onStart()
            {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e)
            {
                callback.onFailure(responseBody);
                Log.d("requesthandler", "onFailure status:" + statusCode +
                        " response:" + Arrays.toString(responseBody) + "e:" + e);
            }
        });
    }
}
