/*
 * Receives a GET result: decoded text on success, raw body bytes on failure.
 */
package videostatus.Oldvideostatus.support;

import cz.msebera.android.httpclient.Header;

public interface ResponseCallback
{
    void onSuccess(int statusCode, Header[] headers, String response);

    void onFailure(byte[] responseBody);
}
