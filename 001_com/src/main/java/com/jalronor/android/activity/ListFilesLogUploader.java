package com.jalronor.android.activity;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LogHelper;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class ListFilesLogUploader implements Runnable {
    final ListFilesUploadClickListener listener;

    ListFilesLogUploader(ListFilesUploadClickListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The report is device info, the total text, then one non-null adapter path per line, each
        // line ending in CRLF.
        StringBuilder buf = new StringBuilder();
        buf.append(ListFilesActivity.getDeviceInfo() + "\r\n");
        buf.append(listener.activity.totalText.getText().toString() + "\r\n");
        for (int i = 0; i < this.listener.activity.adapter.getCount(); i++) {
            String path = (String) this.listener.activity.adapter.getItem(i);
            if(path == null)
                continue;

            buf.append(path + "\r\n");
        }

        String report = buf.toString();
        // The file name carries the device UUID and the current millis, as
        // listfiles_<uuid>_<millis>.dmp, so each upload writes a new file.
        String localPath = Utility.combinePath(ServerSettings.getAppLogPath(), String.format("listfiles_%s_%s.dmp", ServerSettings.getMyUUID(), String.valueOf(System.currentTimeMillis())));
        Utility.saveFile(localPath, report);
        LogHelper.uploadFile(new File(localPath));

        // The finish callback and success toast follow the upload call without checking its
        // result.
        listener.activity.onUploadFinished();
        listener.activity.showToast(listener.activity.getString(R.string.toast_uploadlog_success));
    }

}
