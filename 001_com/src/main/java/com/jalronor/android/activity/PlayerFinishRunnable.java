package com.jalronor.android.activity;

final class PlayerFinishRunnable implements Runnable {
    final PlayerActivity activity;

    PlayerFinishRunnable(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlayerActivity.stopPlayback(this.activity);

        if (this.activity.playerPresenter != null) {
            this.activity.playerPresenter.release();
        }

        // Finishing follows 100 ms after release. It is skipped when the handler is null or the
        // activity is already finishing.
        if (this.activity.handler != null && !this.activity.isFinishing()) {
            this.activity.handler.postDelayed(new FinishActivityRunnable(this), 100);
        }
    }
}
