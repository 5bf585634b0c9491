package videostatus.Oldvideostatus.support;

/**
 * On success the body arrives decoded as UTF-8. On failure it arrives as raw bytes.
 */
public interface ResponseCallback
{
    void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response);

    void onFailure(byte[] responseBody);
}
