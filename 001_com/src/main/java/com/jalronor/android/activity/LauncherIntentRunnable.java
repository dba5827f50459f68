package com.jalronor.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belnovio.android.util.Utility;

import java.util.Iterator;

final class LauncherIntentRunnable implements Runnable {
    final LauncherActivity activity;

    LauncherIntentRunnable(LauncherActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        // While a context is still finishing, this same launch task is retried 10 ms later instead
        // of opening MainActivity.
        if (Utility.hasContextFinishing()) {
            Utility.postInUIThread(this.activity.launchTask, 10);
        }else {
            String action = this.activity.getIntent().getAction();
            Bundle bundle = this.activity.getIntent().getExtras();
            String dataString = this.activity.getIntent().getDataString();
            // For a VIEW intent with data, each URI query parameter is copied into the extras
            // under its mapped key. A copied value replaces an extra of the same name.
            if (Intent.ACTION_VIEW.equals(action) && !Utility.stringIsEmpty(dataString)){
                if (bundle == null)
                    bundle = new Bundle();
                // Any error while reading the URI is swallowed; parameters already copied stay in
                // the bundle.
                try {
                    Uri uri = Uri.parse(dataString);
                    Iterator<String> it = uri.getQueryParameterNames().iterator();
                    String name = null;
                    while (it.hasNext()){
                        name = it.next();
                        String value = uri.getQueryParameter(name);
                        name = LauncherActivity.mapQueryKey(name);
                        bundle.putString(name, value);
                    }
                } catch (Throwable e) {
                }
            }
            Intent intent = new Intent(this.activity, MainActivity.class);
            // Empty extras are not attached.
            if ((bundle != null) && (!bundle.isEmpty())) {
                intent.putExtras(bundle);
            }
            this.activity.startActivity(intent);
            // The launcher closes itself once MainActivity has been started.
            this.activity.finish();
        }
    }
}
