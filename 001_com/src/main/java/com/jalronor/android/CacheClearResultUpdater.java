/*
 * Applies the result of a cache clear to the settings screen. It puts the refreshed cache item
 * into the list adapter and shows the completion toast. It reaches the activity through the
 * CacheClearTask that created it, and that activity must be a SettingActivity for the casts to
 * succeed.
 */
package com.jalronor.android;

import android.widget.BaseAdapter;

import com.moliexercise.android.R;
import com.jalronor.android.activity.SettingActivity;
import com.jalronor.android.adapter.SettingDataListener;
import com.jalronor.android.model.FunctionItemData;

final class CacheClearResultUpdater implements Runnable {
   final CacheClearTask task;
   final FunctionItemData data;

   CacheClearResultUpdater(CacheClearTask task, FunctionItemData data) {
      this.task = task;
      this.data = data;
   }

   @Override
   public final void run() {
      if(this.task.activity != null) {
         if(((SettingActivity)this.task.activity).listView != null) {
            BaseAdapter adapter = ((SettingActivity)this.task.activity).listView.getAdapter();
            // The adapter is updated only when it implements SettingDataListener, but the toast is
            // shown either way.
            if(adapter != null && adapter instanceof SettingDataListener) {
               ((SettingDataListener)adapter).updateItem(this.data);
            }
         }

         this.task.activity.showToast(this.task.activity.getString(R.string.toast_clearcache_completed));
      }

   }
}
