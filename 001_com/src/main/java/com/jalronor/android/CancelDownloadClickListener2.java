/*
 * Asks the user to confirm stopping an APK download. onClick shows a simple dialog whose OK button
 * runs ConfirmCancelClickListener, which reads the thread held here and interrupts it; the second
 * button gets no listener.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class CancelDownloadClickListener2 implements View.OnClickListener {
    /**
     * Thread returned by HttpRequest.downloadFile.
     */
    final Thread downloadThread;
    
    CancelDownloadClickListener2(Thread thread) {
        this.downloadThread = thread;
    }
    
    @Override
    public final void onClick(View view) {
        // With neither a current nor an application context, no prompt appears and the download
        // goes on.
        Context context = Utility.getCurrentContext();
        if(context == null) {
            context = Utility.getContext();
        }
        if(context != null) {
            ButtonDialog dialog = new ButtonDialog(context, R.layout.dialog_simple_layout).setTitle(R.string.dialog_canceldownload_title)
                    .setButtonWithText(R.id.DialogButton1, R.string.ok, new ConfirmCancelClickListener(this))
                    .setButtonWithText(R.id.DialogButton2, R.string.cancel, null);
            Utility.showDialog(dialog.show((View.OnClickListener) null));
        }
    }
}
