package com.jalronor.android.activity;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.settings.ServerSettings;

/**
 * Builds the list URL from the type, the page and the page size, then sends it.
 */
final class RequestTask implements Runnable {
    final LoadTask task;

    RequestTask(LoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!this.task.activity.isClosed()) {
            String url = ServerSettings.getLightExerciseListUrl(this.task.activity.typeId, this.task.activity.pageIndex, ServerSettings.getPageSize());
            // 1002 requests the first page, 1003 a following page
            int requestType = this.task.activity.pageIndex == 1 ? 1002 : 1003;
            // Stored as currentRequest so ResultTask can drop replies that belong to older
            // requests.
            this.task.activity.currentRequest = new RequestToken(this.task.activity, requestType, url);
            WebDataApi.requestStringCache(url, this.task.activity, this.task.activity.currentRequest);
        }
    }
}
