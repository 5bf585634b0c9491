package videostatus.Belrino.support;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Holds one HTTP client for the whole process. getInstance has no locking.
 */
public class RequestHandler
{
    private static RequestHandler                        instance  = null;
    private        com.loopj.android.http.a client = new com.loopj.android.http.a();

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
        // This is set on every call, and the value applies to all requests that share this client.
        client.c(5000);

        client.b(url, new com.loopj.android.http.c()
        {
            @Override
            public void a(int statusCode, cz.msebera.android.httpclient.e[] headers, byte[] responseBody)
            {
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                    callback.onSuccess(statusCode, headers, response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int i) {

            }

            @Override public void g()
            {
            }

            // The callback receives only the raw body. The status code and exception go only to
            // the debug log.
            @Override
            public void a(int statusCode, cz.msebera.android.httpclient.e[] headers, byte[] responseBody, Throwable e)
            {
                callback.onFailure(responseBody);
                Log.d("requesthandler", "onFailure status:" + statusCode +
                        " response:" + Arrays.toString(responseBody) + "e:" + e);
            }
        });
    }
}
