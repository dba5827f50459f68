/*
 * Shows a PlayList in a ListView through a PlayListAdapter and keeps the selection near the list's
 * current position. The adapter is created in onAttachedToWindow, so setPlayList before attachment
 * only stores the list, and after attachment it swaps the adapter's data and scrolls again. While
 * attached, it refreshes the adapter on playlist-position notifications, and detaching unregisters
 * it, clears the adapter and drops all references.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.adapter.PlayListAdapter;
import com.jalronor.android.model.PlayItem.PlayItemSubType;
import com.jalronor.android.model.PlayList;

public class PlayListView extends RelativeLayout implements MRObserver {

    PlayerViewHost host;
    PlayList playList;
    int style;

    private ListView listView;
    private View emptyView;

    PlayListAdapter adapter;

    public PlayListView(Context context) {
        super(context);
    }

    public PlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected final void setPlayListStyle(int playlistStyle) {
        style = playlistStyle;
        // -90 is the favourites list; an empty one shows a hint view
        if (style == -90 && playList != null && playList.getPlayCount() == 0) {
            // The empty view is inflated once and reused. Any other style, or a list that is not
            // empty, removes it.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.playerlistfavempty_layout, null);
                addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        } else if (emptyView != null) {
            this.removeView(emptyView);
            emptyView = null;
        }
    }

    protected final void setPlayList(PlayList playList) {
        this.playList = playList;
        if (adapter != null) {
            adapter.setPlayList(playList);
            if (listView != null && this.playList != null) {
                int currentpos = this.playList.getCurrentPos();
                // A negative current position is treated as 0 before it is mapped through
                // getLoopPosition, and that row is placed 5 pixels below the top.
                if (currentpos < 0) {
                    currentpos = 0;
                }
                listView.setSelectionFromTop(adapter.getLoopPosition(currentpos), 5);
            }
        }
    }

    @Override
    public void notify(String action, Object info, Object params) {
        // The style notification has no handler, so only position changes redraw the rows.
        if (action.equals("notify_player_playliststyle_changed")) {

        } else if (action.equals("notify_player_playlistpos_changed")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            notify("notify_player_playliststyle_changed", null, null);
            ObserverManager.getInstance().addObserver("notify_player_playliststyle_changed", this);
            ObserverManager.getInstance().addObserver("notify_player_playlistpos_changed", this);
            if (host != null && host.getPlayItem() != null) {
                PlayItemSubType subType = host.getPlayItem().playItemSubType;
                if (subType == PlayItemSubType.Live) {
                }
            }
            // Needs both the inflated list and a playlist set before attachment. Otherwise no
            // adapter exists and setPlayList only stores the list.
            if (listView != null && playList != null) {
                adapter = new PlayListAdapter(playList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new PlayListItemClickListener(this));
                listView.setOnKeyListener(new PlayListKeyListener(this));
                listView.setSelectionFromTop(adapter.getLoopPosition(playList.getCurrentPos()), 5);
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters this observer before releasing the adapter, the list and the child views.
        ObserverManager.getInstance().removeObserver(this);
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        emptyView = null;
        playList = null;
        host = null;
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            // Only the ListView is looked up. In the layout editor it stays null and no adapter is
            // ever created.
            listView = (ListView) findViewById(R.id.ListView);
        }
        super.onFinishInflate();
    }
}
