package com.jalronor.android.activity;

import android.view.View;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

final class ListFilesUploadClickListener implements View.OnClickListener {
    final ListFilesActivity activity;

    ListFilesUploadClickListener(ListFilesActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With no adapter there is nothing to upload, so the click is ignored.
        if(this.activity.adapter == null)
            return;

        // Without a real network only the error is shown. Otherwise the uploading state is shown
        // and the work runs in the background.
        if (Utility.checkRealNetwork()) {
            this.activity.showUploadingState();
            Utility.runInBackgroundAsync(new ListFilesLogUploader(this));
        }else{
            AppHelper.showNetworkError();
        }
    }
}
