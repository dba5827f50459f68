/*
 * Animation listener tied to one graph and one target index. When the graph's animation ends, it
 * clears that animation, stores the index as selectedIndex, refreshes the labels and then calls
 * clearAnimating on the graph.
 */
package com.jalronor.android.view;

import android.view.animation.Animation;

/**
 * Applies the new selected index once the graph's animation ends.
 */
final class GraphAnimationListener implements Animation.AnimationListener {
    final LightExerciseGraphView graph;
    final int index;

    GraphAnimationListener(LightExerciseGraphView view, int pos) {
        this.graph = view;
        this.index = pos;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        graph.clearAnimation();
        graph.selectedIndex = index;
        graph.refreshLabels();
        LightExerciseGraphView.clearAnimating(graph);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
