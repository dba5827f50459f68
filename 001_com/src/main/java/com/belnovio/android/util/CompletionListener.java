package com.belnovio.android.util;

public interface CompletionListener
{

    /**
     * All four values arrive as strings in a single call.
     */
    public abstract void OnCompleted(String url, String cachePath, String realUrl, String md5);
}
