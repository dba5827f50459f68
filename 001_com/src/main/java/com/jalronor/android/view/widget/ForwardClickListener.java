package com.jalronor.android.view.widget;

import android.view.View;

/**
 * Click handler that passes the ButtonDialog's content view to the wrapped listener and, unlike
 * the other button listeners, leaves the dialog open. With a null listener a click does nothing.
 */
final class ForwardClickListener implements View.OnClickListener {
 // the 1st field
 final ButtonDialog owner;
 // the 2nd field
 final View.OnClickListener listener;

 ForwardClickListener(ButtonDialog owner, View.OnClickListener listener) {
     this.owner = owner;
     this.listener = listener;
 }

 public final void onClick(View view)
 {
     if(this.listener != null)
         this.listener.onClick(this.owner.contentView);
 }
}
