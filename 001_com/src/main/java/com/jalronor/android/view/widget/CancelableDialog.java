/*
 * Dialog for ButtonDialog that uses the MyDialog style and handles the back key itself. The
 * default back behaviour runs only when cancelable is set, and the listener, if present, is called
 * with a null view either way.
 */
package com.jalronor.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;

final class CancelableDialog extends Dialog {
 // the 1st field
 final ButtonDialog owner;
 // the 2nd field
 final boolean cancelable;
 // the 3rd field
 final View.OnClickListener listener;

 CancelableDialog(ButtonDialog owner, Context context, boolean cancelable, View.OnClickListener listener) {
     super(context, R.style.MyDialog);
     this.owner = owner;
     this.cancelable = cancelable;
     this.listener = listener;
 }

 public final void onBackPressed() {
     if(this.cancelable)
         super.onBackPressed();
     if(this.listener != null)
         this.listener.onClick(null);
 }
}
