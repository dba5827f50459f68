/*
 * Callback that takes a web URL, title, video URL and duration as strings.
 */
package com.belnovio.android.util;

public interface CompletionListener
{

    public abstract void OnCompleted(String webUrl, String title, String videoUrl, String duration);
}
