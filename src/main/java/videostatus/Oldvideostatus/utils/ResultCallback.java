/*
 * Callback that receives any number of results of one type at once.
 */
package videostatus.Oldvideostatus.utils;

public interface ResultCallback<T>
{
    void onResult(T... results);
}
