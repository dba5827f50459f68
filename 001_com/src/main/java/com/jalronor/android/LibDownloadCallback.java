/*
 * Called after each library's download attempt, or its skip, with that library's LibData.
 */
package com.jalronor.android;

import com.jalronor.android.model.LibData;

interface LibDownloadCallback {
    public void onDownloadFinished(LibData libData);
}
