/*
 * Runs VideoListGridView.initLayout on the grid when posted.
 */
package com.jalronor.android.view;

final class VideoListLayoutTask implements Runnable {
  final VideoListGridView grid;
  
  VideoListLayoutTask( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final void run() {
    VideoListGridView.initLayout( grid );
  }
}
