/*
 * Builds and drives a chain of side-by-side list panels inside one RelativeLayout: a settings menu
 * anchored to the right edge and a live-channel menu anchored to the left. showSettings and
 * showChannels open the first panels. The OptListListener callbacks (onSelect, onShow, onHide,
 * onClose, onRefresh, onItemKey) then add, rebind or remove panels as the user moves through them.
 * Each panel is an OptListView wrapped in its own RelativeLayout and kept in order in panels,
 * whose last entry is the one added most recently; once three or more are open, the whole
 * container is shifted by offsetX so older panels slide out of view. The showing flag blocks a
 * second open, so closeMenu or clearPanels must run before another menu can open.
 */
package com.jalronor.android.view.player;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.AdapterBase;
import com.jalronor.android.adapter.FunctionItemAdapter;
import com.jalronor.android.adapter.FunctionOptionAdapter;
import com.jalronor.android.adapter.LiveChannelAdapter;
import com.jalronor.android.adapter.LiveChannelCategoryAdapter;
import com.jalronor.android.adapter.LiveChannelOptionAdapter;
import com.jalronor.android.model.Category;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.PlayListProvider;
import com.jalronor.android.model.WebVideoPlayList;
import com.jalronor.android.view.ListMode;
import com.jalronor.android.view.OptListListener;
import com.jalronor.android.view.OptListView;
import com.jalronor.android.view.SimpleCallback;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 说明：提供播放列表、设置等弹出窗口显示
 */

public final class PlayerMenu implements OptListListener {
    /**
     * Every builder, playlist lookup and event call goes through this controller; the methods that
     * use it check it for null and then do nothing or return null.
     */
    PlayerController controller = null;
    /**
     * Host layout that receives every panel wrapper; it is also the view moved by offsetX, so
     * shifting it moves all panels at once.
     */
    private RelativeLayout container = null;
    /**
     * True for the settings menu and false for the channel menu. It picks the parent edge the
     * first panel sticks to, the side new panels stack on, the sign of the container shift and the
     * direction of every slide. It is also passed to each view's setup, so it must be set before
     * obtainView runs.
     */
    private boolean alignRight = false;
    /**
     * Set by showSettings and showChannels before anything is built and cleared by clearPanels and
     * by the empty branch of closeMenu; while it is true, further show calls are ignored.
     */
    private boolean showing = false;

    /**
     * OptListView objects in the order they were added: index 0 is the root panel and the last
     * index the newest. addPanel appends and popPanel removes, and both offset calculations count
     * back from the end of this list.
     */
    private ArrayList panels = new ArrayList();
    /**
     * Looked up by ListMode ordinal in obtainView.
     */
    private SparseArray viewCache = new SparseArray();
    /**
     * Value of the live category whose channels are listed. It is set when channels open and
     * whenever a category is expanded or selected, and onShow writes it into the cid of the
     * channel it plays. The value -90 makes onShow reload the channel list after a channel option
     * is applied.
     */
    private int categoryId;

    /**
     * -1 means not yet computed; initScreenHeight then stores 0 or a whole number of row heights.
     * It is passed to each view's setup and used for panel height on 4:3 screens.
     */
    private int screenHeight = -1;
    // 容器当前水平偏移量
    private int offsetX = 0;

    /**
     * Only stores references; no view is created until a show method runs.
     */
    public PlayerMenu(PlayerController controller, RelativeLayout container)
    {
        this.controller = controller;
        this.container = container;
    }

    /**
     * Returns the pixel width for a new panel, or 0 without a container. The branches are tested
     * in order, so SettingOpts with tag 1040 is fixed first, and any non-empty itemName then takes
     * precedence over every per-mode width further down.
     */
    private int measureWidth(ListMode mode, int tag, String itemName)
    {
        int width = 0;
        if (this.container != null)
        {
            // Tag 1040 gets this fixed width whatever itemName holds.
            if (mode == ListMode.SettingOpts && tag == 1040)
            {
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
            } 
            else if (!Utility.stringIsEmpty(itemName))
            {
                // Width from text: the name is measured with a Paint at the sp_26 text size and
                // dp_80 is added as padding. If the text measures 150 px and dp_80 resolves to 80
                // px, the width is 230 px.
                Paint p = new Paint();
                p.setTextSize(this.container.getContext().getResources().getDimension(R.dimen.sp_26));
                width = (int) p.measureText(itemName) + this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_80);
                // Tag 1042 is never narrower than dp_160, so a short name still gets a usable
                // panel.
                if (tag == 1042)
                {
                    width = Math.max(width, this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160));
                }
                // Capped at dp_260 for SettingOpts and dp_350 for the other modes. With a 300 px
                // result and a 260 px cap in SettingOpts, 260 is returned.
                width = Math.min(mode == ListMode.SettingOpts ? this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260) : this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_350), width);
            }
            else if (mode == ListMode.LiveChannelCategory)
            {
                // Reached only when itemName is null or empty; from here on each mode gets a fixed
                // dimension.
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_170);
            }
            else if (mode == ListMode.LiveChannel)
            {
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_350);
            }
            else if (mode == ListMode.LiveChannelOpts)
            {
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
            }
            else if (mode == ListMode.Settings)
            {
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_188);
            }
            else if (mode == ListMode.SettingOpts && tag == 1032)
            {
                // SettingOpts with tag 1032 or 1012 gets the wider dp_260; any other SettingOpts
                // tag falls to dp_160 below.
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
            }
            else if (mode == ListMode.SettingOpts && tag == 1012)
            {
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
            }
            else if (mode == ListMode.SettingOpts)
            {
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
            }
            else
            {
                // Any other mode, including None, falls back to dp_160.
                width = this.container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
            }
        }
        return width;
    }

    /**
     * Returns the list view for mode. A view found under the mode's ordinal is refreshed and
     * returned; otherwise a new one is inflated, set up with this listener, the current alignRight
     * and screenHeight, and given the adapter type for that mode. Returns null without a
     * container, and also for a mode with no branch here, such as None.
     */
    private OptListView obtainView(ListMode mode)
    {
        OptListView view = null;
        if (this.container == null)
        {
            view = null;
        }
        else
        {
            view = (OptListView) viewCache.get(mode.ordinal());

            if (view == null)
            {
                if (mode == ListMode.LiveChannelCategory)
                {
                    // The live modes use the plain layout pair and the settings modes the
                    // right-hand pair; in each pair the mipad variant is chosen when AppHelper
                    // reports a 4:3 screen.
                    view = (OptListView) LayoutInflater.from(this.container.getContext()).inflate((AppHelper.isFourThreeScreen()) ? R.layout.opt_listview_mipad : R.layout.opt_listview, null);
                    // setup reads alignRight and screenHeight at this moment, so callers set both
                    // before asking for a view.
                    view.setup(this, mode, alignRight, screenHeight);
                    view.setAdapter(new LiveChannelCategoryAdapter());
                }
                else if (mode == ListMode.LiveChannel)
                {
                    view = (OptListView) LayoutInflater.from(this.container.getContext()).inflate((!AppHelper.isFourThreeScreen()) ? R.layout.opt_listview : R.layout.opt_listview_mipad, null);
                    view.setup(this, mode, alignRight, screenHeight);
                    view.setAdapter(new LiveChannelAdapter());
                }
                else if (mode == ListMode.LiveChannelOpts)
                {
                    view = (OptListView) LayoutInflater.from(this.container.getContext()).inflate((!AppHelper.isFourThreeScreen()) ? R.layout.opt_listview : R.layout.opt_listview_mipad, null);
                    view.setup(this, mode, alignRight, screenHeight);
                    view.setAdapter(new LiveChannelOptionAdapter());
                }
                else if (mode == ListMode.Settings)
                {
                    view = (OptListView) LayoutInflater.from(this.container.getContext()).inflate((AppHelper.isFourThreeScreen()) ? R.layout.opt_listview_right_mipad : R.layout.opt_listview_right, null);
                    view.setup(this, mode, alignRight, screenHeight);
                    view.setAdapter(new FunctionItemAdapter());
                }
                else if (mode == ListMode.SettingOpts)
                {
                    view = (OptListView) LayoutInflater.from(this.container.getContext()).inflate((!AppHelper.isFourThreeScreen()) ? R.layout.opt_listview_right : R.layout.opt_listview_right_mipad, null);
                    view.setup(this, mode, alignRight, screenHeight);
                    view.setAdapter(new FunctionOptionAdapter());
                }
            }
            else
            {
                // A found view keeps its adapter, so it is only told to redraw from its current
                // data.
                view.getAdapter().notifyDataSetChanged();
            }
        }
        return view;
    }

    /**
     * Title for an options panel. For tag 1041, the controller's playlist title is used when it is
     * non-empty; otherwise the item's own title is used. The result passes through
     * Utility.checkNullString, including when itemData is null.
     */
    private String getTitle(final FunctionItemData itemData)
    {
        String playlistTitle = null;
        String title = null;
        if (itemData != null)
        {
            if (itemData.tag == 1041)
            {
                if (this.controller != null)
                {
                    playlistTitle = this.controller.getPlayListTitle();
                }
            }
            title = (Utility.stringIsEmpty(playlistTitle)) ? itemData.title : playlistTitle;
        }
        return Utility.checkNullString(title);
    }
    
    /**
     * Wraps view in a new RelativeLayout, places it beside the previous wrapper, recolors the old
     * and new wrappers and shifts the container once three or more panels are open. Does nothing
     * without a controller. The width is used as given; nothing here measures the content.
     */
    private void addPanel(OptListView view, int width, boolean animate)
    {
        if (this.controller != null)
        {
            // Read before the new view is appended, so this is the panel the new one is placed
            // beside.
            OptListView prevView = (panels.size() > 0) ? (OptListView) panels.get(panels.size() - 1) : null;
            RelativeLayout rl = new RelativeLayout(this.controller.getContext());
            if (AppHelper.isFourThreeScreen()) {
            	// On 4:3 screens the list gets a fixed height, centred vertically: screenHeight
            	// (or dp_648 when screenHeight is 0) plus dp_80. Otherwise it fills the wrapper's
            	// height.
            	RelativeLayout.LayoutParams p = 
            			new RelativeLayout.LayoutParams(width, 
            					(screenHeight > 0 ? screenHeight : container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_648)) + container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_80));
            	p.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.addView(view, p);
            } else {
            	rl.addView(view, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            
            // Wrapper ids run 100, 101, 102 in panel order. Each new id is one more than the
            // previous wrapper's id, so the LEFT_OF or RIGHT_OF rule below can name that wrapper.
            if (prevView == null)
            {
                rl.setId(100);
            }
            else
            {
                rl.setId(((View) prevView.getParent()).getId() + 1);
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Later panels stack beside the previous one, to its left in the right-aligned menu
            // and to its right otherwise; the first is pinned to the matching parent edge.
            if (prevView != null)
            {
                if (alignRight)
                {
                    lp.addRule(RelativeLayout.LEFT_OF, ((View) prevView.getParent()).getId());
                }
                else
                {
                    lp.addRule(RelativeLayout.RIGHT_OF, ((View) prevView.getParent()).getId());
                }
            }
            else
            {
                if (alignRight)
                {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } 
                else 
                {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                
                if (AppHelper.isFourThreeScreen() && alignRight) {
                	lp.rightMargin = -1;
                }
            }
            // The wrapper goes into container and the view into panels together; popPanel and
            // clearPanels undo both.
            container.addView(rl, lp);
            panels.add(view);

            // The newest wrapper gets color_function_bg2 and the one before it color_function_bg1;
            // popPanel gives bg2 back to the new last wrapper.
            if (prevView != null)
            {
                ((View) prevView.getParent()).setBackgroundColor(container.getContext().getResources().getColor(R.color.color_function_bg1));
            }
            ((View) view.getParent()).setBackgroundColor(container.getContext().getResources().getColor(R.color.color_function_bg2));
            
            // Kept as the start point of the old-API TranslateAnimation and to skip moving when
            // the offset is unchanged.
            int lastOffsetX = this.offsetX;

            // Only indices size-3 and size-4 contribute. The panel two behind the newest is
            // shifted until only its item width is visible, and the panel before it loses that
            // remaining item width. With three panels, offsetX gains P0.layout - P0.item; a fourth
            // adds P1.layout - P1.item + P0.item, which leaves P0 fully hidden and P1 showing its
            // item width.
            for (int i = panels.size() - 3; i >= 0; i--)
            {
                if (i == panels.size() - 3)
                {
                    offsetX += ((OptListView) panels.get(i)).getLayoutWidth() - ((OptListView) panels.get(i)).getItemWidth();
                    // The partly hidden panel's arrow is switched to the icon opposite to the one
                    // popPanel restores.
                    if (((OptListView) panels.get(i)).getNextImage() != null)
                    {
                        ((OptListView) panels.get(i)).getNextImage().setImageResource(alignRight ? R.drawable.icon_arrow_right : R.drawable.icon_arrow_left);
                    }
                }
                else if (i == panels.size() - 4)
                {
                    offsetX += ((OptListView) panels.get(i)).getItemWidth();
                }
            }
            
            if (offsetX != lastOffsetX)
            {
                // API 14 and later move the container's real x, animated over 100 ms or set at
                // once. Older versions use a TranslateAnimation with fillAfter so the shift stays
                // after it ends, lasting 0 ms when animate is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    if (animate)
                    {
                        ViewPropertyAnimator animator = container.animate();
                        animator.setDuration(100);

                        if (alignRight)
                        {
                            // Right-aligned menus move toward +x, left-aligned ones toward -x.
                            animator.x(offsetX);
                        }
                        else
                        {
                            animator.x(-offsetX);
                        }
                        animator.start();
                    }
                    else
                    {
                        if (alignRight)
                        {
                            container.setX(offsetX);
                        }
                        else
                        {
                            container.setX(-offsetX);
                        }
                    }
                }
                else
                {
                    container.clearAnimation();

                    TranslateAnimation animation;
                    if (alignRight)
                    {
                        animation = new TranslateAnimation(lastOffsetX, offsetX, 0, 0);
                    }
                    else
                    {
                        animation = new TranslateAnimation(lastOffsetX, -offsetX, 0, 0);
                    }
                    animation.setFillAfter(true);
                    animation.setDuration(animate ? 100 : 0);
                    container.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Opens the next level after the newest panel, based on that panel's current selection.
     * Nothing is added when view is the newest panel itself or when the newest panel has no rows.
     */
    private void expandNext(OptListView view, boolean animate)
    {
        if (container != null && this.controller != null && panels.size() > 0)
        {
            OptListView lastView = (OptListView) panels.get(panels.size() - 1);
            if (lastView != view && lastView.getAdapter().getCount() != 0)
            {
                // The newest panel gets focus and highlight before its child panel is appended.
                lastView.requestFocus();
                lastView.setHighlight(true);
                ListMode mode = ListMode.None;
                OptListView nextView = null;
                int tag = 0;
                String itemName = null;
                int width = 0;

                // The new panel follows the newest panel's mode: a category opens its channels, a
                // channel its options, a settings row its options, and option lists with tag 1041
                // or 1042 one more options level. Channel options have no next level, so nextView
                // stays null and nothing is added.
                if (lastView.getMode() == ListMode.LiveChannelCategory)
                {
                    Category category = null;
                    mode = ListMode.LiveChannel;
                    nextView = obtainView(ListMode.LiveChannel);
                    category = (Category) lastView.getSelectedItem();
                    // categoryId follows the expanded category, so onShow can stamp it on the
                    // channel that gets played.
                    this.categoryId = category.value;
                    nextView.setTitle(category.name);
                    // The playlist is built for this category around the current play item, and
                    // the adapter's current position becomes the selection.
                    nextView.setData(LiveChannelManager.getInstance().getPlayList(category.value, (LiveChannel) this.controller.getPlayItem()));
                    nextView.setSelectedIndex(((LiveChannelAdapter) nextView.getAdapter()).getCurrentPosition());
                }
                else if (lastView.getMode() == ListMode.LiveChannel)
                {
                    LiveChannel channel = null;
                    mode = ListMode.LiveChannelOpts;
                    channel = (LiveChannel) lastView.getSelectedItem();
                    // A null selected channel leaves nextView null, so no options panel opens.
                    if (channel == null)
                    {
                        nextView = null;
                    }
                    else
                    {
                        nextView = obtainView(ListMode.LiveChannelOpts);
                        nextView.setData(channel);
                        nextView.setSelectedIndex(0);
                    }
                }
                else if (lastView.getMode() == ListMode.Settings)
                {
                    FunctionItemData itemData = null;
                    mode = ListMode.SettingOpts;
                    itemData = (FunctionItemData) lastView.getSelectedItem();
                    nextView = obtainView(ListMode.SettingOpts);
                    nextView.setTitle(getTitle(itemData));
                    nextView.setData(itemData);
                    // Opens on the option the item already has selected.
                    nextView.setSelectedIndex(itemData.index);
                    // tag is kept so measureWidth can apply its fixed width for 1040, 1032 or
                    // 1012.
                    tag = itemData.tag;
                }
                else if (lastView.getMode() == ListMode.SettingOpts)
                {
                    FunctionItemData itemData = null;
                    FunctionOptionAdapter adapter = (FunctionOptionAdapter) lastView.getAdapter();
                    // A third level exists only for tag 1041 with a WebVideoPlayList provider, or
                    // for tag 1042; every other option list leaves nextView null.
                    if (adapter != null && adapter.getFunctionItemData() != null && adapter.getFunctionItemData().tag == 1041 && this.controller != null)
                    {
                        PlayListProvider playlistProvider = this.controller.getPlayListProvider();
                        if (playlistProvider != null && playlistProvider instanceof WebVideoPlayList)
                        {
                            int index = lastView.getSelectedPosition();
                            // The playlist function is built from the row position chosen in the
                            // option list.
                            itemData = this.controller.buildPlayListFunction(index);
                            mode = ListMode.SettingOpts;
                            nextView = obtainView(ListMode.SettingOpts);
                            nextView.disableEmptyHint();
                            // The panel is still added when itemData is null; it then has an empty
                            // title and null data, and so gets width 0 below.
                            if (itemData != null)
                            {
                                nextView.setTitle(getTitle(itemData));
                                nextView.setData(itemData);
                                nextView.setSelectedIndex(itemData.index);
                                itemName = itemData.getMaxLengthName();
                            }
                            else
                            {
                                nextView.setTitle("");
                                nextView.setData(null);
                            }
                            // This level is measured as tag 1012: a non-empty longest name uses
                            // the text width, otherwise dp_260 applies.
                            tag = 1012;
                        }
                    }
                    else if (adapter != null && adapter.getFunctionItemData() != null && adapter.getFunctionItemData().tag == 1042 && this.controller != null)
                    {
                        // Only a non-empty String row value builds a plugin function; any other
                        // value leaves the panel empty.
                        Object obj = adapter.getItemValue(lastView.getSelectedPosition());
                        String value = (obj != null && obj instanceof String) ? (String) obj : null;
                        itemData = (Utility.stringIsEmpty(value)) ? null : PlayerController.buildPluginFunction(value);
                        mode = ListMode.SettingOpts;
                        nextView = obtainView(ListMode.SettingOpts);
                        nextView.disableEmptyHint();
                        if (itemData != null)
                        {
                            nextView.setTitle(getTitle(itemData));
                            nextView.setData(itemData);
                            nextView.setSelectedIndex(itemData.index);
                            itemName = itemData.getMaxLengthName();
                        }
                        else
                        {
                            nextView.setTitle("");
                            nextView.setData(null);
                        }
                        // Measured as tag 1040, which measureWidth fixes at dp_260 before it looks
                        // at itemName.
                        tag = 1040;
                    }
                }

                // Without data the width stays 0; the panel is still added, but the slide-in below
                // is skipped.
                if ((nextView != null) && (nextView.getAdapter() != null) && (nextView.getAdapter().getData() != null))
                {
                    width = measureWidth(mode, tag, itemName);
                }
                if (nextView != null)
                {
                    this.addPanel(nextView, width, animate);

                    // The new list slides in from its own width beyond the outer edge to its place
                    // over 100 ms.
                    if ((animate) && (width > 0))
                    {
                        TranslateAnimation animation;
                        if (alignRight)
                        {
                            animation = new TranslateAnimation(width, 0, 0, 0);
                        }
                        else
                        {
                            animation = new TranslateAnimation(-width, 0, 0, 0);
                        }
                        animation.setDuration(100);
                        nextView.startAnimation(animation);
                    }
                }
            }
        }
    }
    
    /**
     * Tears the whole menu down at once. It detaches every list from its wrapper, resets the
     * container position and animations, empties panels, zeroes offsetX, clears showing and then
     * runs callback. The newest panel is read first because, when it was a SettingOpts panel, the
     * controller is asked to re-center its info at the end.
     */
    void clearPanels(SimpleCallback callback)
    {
        OptListView lastView = null;
        if (panels != null && panels.size() > 0)
        {
            lastView = (OptListView) panels.get(panels.size() - 1);
        }

        Iterator iterator = panels.iterator();
        OptListView view;
        while (iterator.hasNext())
        {
            view = (OptListView) iterator.next();
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        
        // View.animate and setX do not exist on the oldest API levels; the NoSuchMethodError
        // there, like any other exception, is swallowed so the teardown continues.
        try {
	        container.animate()
	        .setListener(null);
	        
	        // Undoes the shift from addPanel, so the next menu starts at x 0.
	        container.setX(0);	
        } catch (java.lang.NoSuchMethodError e) {
        } catch (java.lang.Exception e) {}
        
        container.removeAllViews();
        panels.clear();
        container.clearAnimation();
        offsetX = 0;

        showing = false;

        // Runs after showing is false, so a show call made from the callback is not ignored.
        if (callback != null)
        {
            callback.onTick();
        }

        if (lastView != null && lastView.getMode() == ListMode.SettingOpts && controller != null)
        {
            controller.positionCenterInfo(true);
        }
    }
    
    /**
     * Row ids for the settings list in display order: four for a live channel, nine otherwise.
     * Callers drop 1012 unless the provider holds more than one item, and drop any id whose
     * builder returns null.
     */
    private static int[] getItemIds(boolean live)
    {
        return (live) ? new int[] { 1032, 1015, 1009, 1033
        } : new int[] { 1042, 1012, 1038, 1039, 1015, 1016, 1022, 1018, 1017
        };
    }

    /**
     * Maps a row id to the builder that produces its FunctionItemData; 1040 uses the static plugin
     * builder with a null value. Unknown ids, or a null controller, give null, which callers skip.
     */
    private FunctionItemData getItemById(int id)
    {
        FunctionItemData item = null;
        if (this.controller != null)
        {
            switch (id)
            {
                case 1009:
                    item = this.controller.buildFrameFunction();
                    break;
                case 1012:
                    item = this.controller.buildEpisodeFunction();
                    break;
                case 1015:
                    item = this.controller.buildDecodeFunction();
                    break;
                case 1016:
                    item = this.controller.buildSpeedFunction();
                    break;
                case 1017:
                    item = this.controller.buildAudioTrackFunction();
                    break;
                case 1018:
                    item = this.controller.buildAudioChannelFunction();
                    break;
                case 1022:
                    item = this.controller.buildSubtitleFunction();
                    break;
                case 1032:
                    item = this.controller.buildSourceFunction();
                    break;
                case 1033:
                    item = this.controller.buildProvinceFunction();
                    break;
                case 1034:
                    item = this.controller.buildFavoriteFunction();
                    break;
                case 1038:
                    item = this.controller.buildDefinitionFunction();
                    break;
                case 1039:
                    item = this.controller.buildSiteFunction();
                    break;
                case 1040:
                    item = PlayerController.buildPluginFunction(null);
                    break;
                case 1042:
                    item = this.controller.buildLightExerciseFunction();
                    break;
                default:
                    item = null;
                    break;
            }
        }
        return item;
    }
    
    /**
     * The calculation runs once: screenHeight is set to 0 first, so a zero short side or a
     * rejected count is not retried. The result is an odd number of dp_72 rows, one fewer than
     * fit, and a count of 9 leaves 0. With a 1200 px short side and 72 px rows: 1200/72 = 16,
     * minus 1 is 15, odd, so screenHeight is 1080. With 800 px: 11 - 1 = 10, even, becomes 9, so 0
     * is kept.
     */
    private void initScreenHeight() {
    	if (screenHeight < 0 && this.container != null) {
    		screenHeight = 0;
    		int height = AppHelper.getScreenShortSide();
    		if (height > 0) {
	    		int avgHeight = this.container.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_72);
	    		int expHeight = height / avgHeight - 1;
	    		if (expHeight % 2 == 0) {
	    			expHeight -= 1;
	    		}
	    		if (expHeight != 9) {
	    			screenHeight = expHeight * avgHeight;
	    		}
    		}
    	}
    }

    /**
     * Removes view with its wrapper and reverses the offset addPanel applied for it, animated for
     * 100 ms on newer APIs whenever the offset changes. At least one other panel must remain,
     * since the new last wrapper is recolored right after the removal.
     */
    final void popPanel(OptListView view)
    {
        if (this.container != null)
        {
            view.clearAnimation();
            ((ViewGroup) view.getParent()).removeAllViews();
            this.container.removeView((View) view.getParent());
            panels.remove(view);
            ((View) ((OptListView) panels.get(panels.size() - 1)).getParent()).setBackgroundColor(container.getContext().getResources().getColor(R.color.color_function_bg2));
            
            int lastOffsetX = this.offsetX;

            // After the removal, indices size-2 and size-3 name the panels that were size-3 and
            // size-4 when view was added, so subtracting the same amounts restores the earlier
            // offset. For example, removing a fourth panel subtracts P1.layout - P1.item + P0.item
            // again.
            for (int i = panels.size() - 2; i >= 0; i--)
            {
                if (i == panels.size() - 2)
                {
                    this.offsetX -= ((OptListView) panels.get(i)).getLayoutWidth() - ((OptListView) panels.get(i)).getItemWidth();
                    // The arrow goes back to the icon opposite to the one addPanel set while the
                    // panel was partly hidden.
                    if (((OptListView) panels.get(i)).getNextImage() != null)
                    {
                        ((OptListView) panels.get(i)).getNextImage().setImageResource(alignRight ? R.drawable.icon_arrow_left : R.drawable.icon_arrow_right);
                    }
                }
                else if (i == panels.size() - 3)
                {
                    this.offsetX -= ((OptListView) panels.get(i)).getItemWidth();
                }
            }
            
            if (offsetX != lastOffsetX)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    ViewPropertyAnimator animator = container.animate();
                    animator.setDuration(100);

                    if (alignRight)
                    {
                        animator.x(offsetX);
                    }
                    else
                    {
                        animator.x(-offsetX);
                    }
                    animator.start();
                }
                else
                {
                    container.clearAnimation();

                    TranslateAnimation animation;
                    if (alignRight)
                    {
                        animation = new TranslateAnimation(lastOffsetX, offsetX, 0, 0);
                    }
                    else
                    {
                        animation = new TranslateAnimation(lastOffsetX, -offsetX, 0, 0);
                    }
                    animation.setFillAfter(true);
                    animation.setDuration(100);
                    container.startAnimation(animation);
                }
            }
        }
    }
    
    /**
     * Opens the right-aligned settings menu with two panels: the list of setting rows and, beside
     * it, the options of the row whose tag equals tag, or of the first row when none matches. Both
     * are added without animation. showing and alignRight are set first, even when the container,
     * controller or play item is missing.
     */
    public final void showSettings(int tag)
    {
        if (!showing)
        {
            showing = true;
            this.alignRight = true;
            int position = 0;
            if (container != null && controller != null)
            {
            	this.initScreenHeight();
                PlayItem item = controller.getPlayItem();

                if (item != null)
                {
                    PlayListProvider provider = controller.getPlayListProvider();
                    int[] ids = getItemIds(item instanceof LiveChannel);

                    ArrayList list = new ArrayList();

                    for (int i = 0; i < ids.length; i++)
                    {
                        // The 1012 row is listed only when the provider has more than one play
                        // item.
                        if (ids[i] != 1012 || (provider != null && provider.getPlayCount() > 1))
                        {
                            FunctionItemData data = this.getItemById(ids[i]);
                            if (data != null)
                            {
                                list.add(data);
                            }
                        }
                    }
                    
                    // The first row whose tag matches the argument becomes the selection; position
                    // stays 0 otherwise.
                    for (int i = 0; i < list.size(); i++) {
                        if (((FunctionItemData)list.get(i)).tag == tag) {
                            position = i;
                            break;
                        }
                    }
                    OptListView view = this.obtainView(ListMode.Settings);
                    view.setHighlight(true);
                    view.setTitle(this.container.getContext().getString(R.string.play_setting));
                    // Added with the fixed Settings width before its data is set.
                    this.addPanel(view, measureWidth(ListMode.Settings, 0, null), false);

                    view.setData(list);
                    view.requestFocus();
                    view.setSelectedIndex(position);

                    view = this.obtainView(ListMode.SettingOpts);

                    FunctionItemData itemData = (FunctionItemData)list.get(position);
                    view.setTitle(getTitle(itemData));
                    // The options panel is sized from its tag and longest option name, then filled
                    // and set to the item's current index.
                    this.addPanel(view, measureWidth(ListMode.SettingOpts, itemData.tag, itemData.getMaxLengthName()), false);
                    view.setData(itemData);
                    view.setSelectedIndex(itemData.index);
                }
            }
        }
    }
    
    /**
     * Applies the confirmed choice in view: plays a channel, applies a channel option, or applies
     * a setting option. Category and Settings panels do nothing here. An
     * ArrayIndexOutOfBoundsException anywhere inside is caught and ignored; other exceptions
     * propagate.
     */
    @Override
    public final void onShow(OptListView view)
    {
        try
        {
            if (container != null && this.controller != null && view.getMode() != ListMode.LiveChannelCategory)
            {
                if (view.getMode() == ListMode.LiveChannel)
                {
                    LiveChannelAdapter adapter = (LiveChannelAdapter) view.getAdapter();
                    if (adapter.getPlayCount() > 0)
                    {
                        PlayList playList = adapter.getPlayList();
                        if (playList != null && !playList.isEmpty())
                        {
                            int pos = view.getSelectedPosition();
                            // Adapter positions are folded into 0..count-1: with 20 channels,
                            // position 45 plays channel 5. A negative remainder is raised to 0.
                            pos = pos % adapter.getPlayCount();
                            if (pos < 0)
                            {
                                pos = 0;
                            }

                            playList.setCurrentPos(pos);
                            PlayItem item = playList.getCurrentItem();
                            // The channel about to play is tagged with the category it was picked
                            // from.
                            if (item != null && item instanceof LiveChannel)
                            {
                                ((LiveChannel) item).cid = categoryId;
                            }
                            // Event 1012 hands the playlist, with its new current position, to the
                            // controller.
                            this.controller.onEvent(1012, playList);
                            view.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                else if (view.getMode() == ListMode.LiveChannelOpts)
                {
                    LiveChannel channel = ((LiveChannelOptionAdapter) view.getAdapter()).getChannel();
                    // Event 1034 passes the channel the options belong to.
                    this.controller.onEvent(1034, channel);
                    // For category -90 with a channel panel before this one, the channel list is
                    // reloaded after the option is applied. If channels remain, the options are
                    // rebound to the current channel and focus returns to the channel list. If it
                    // is empty, closing the channel list moves focus to the category panel and
                    // slides the options panel out.
                    if (this.categoryId == -90 && this.panels.size() > 1)
                    {
                        OptListView listView = (OptListView) panels.get(panels.size() - 2);
                        PlayList playList = LiveChannelManager.getInstance().getPlayList(this.categoryId, (LiveChannel) this.controller.getPlayItem());
                        if (playList.size() > 0)
                        {
                            listView.setData(playList);
                            listView.setSelectedIndex(((LiveChannelAdapter) listView.getAdapter()).getCurrentPosition());
                            LiveChannel nextChannel = (LiveChannel) listView.getSelectedItem();
                            ((LiveChannelOptionAdapter) view.getAdapter()).setData(nextChannel);
                            view.setSelectedIndex(0);
                            this.onClose(view);
                        }
                        else
                        {
                            listView.setData(playList);
                            this.onClose(listView);
                        }
                    }
                    else
                    {
                        view.getAdapter().notifyDataSetChanged();
                    }
                }
                else if (view.getMode() == ListMode.Settings)
                {

                }
                else if (view.getMode() == ListMode.SettingOpts)
                {
                    FunctionOptionAdapter adapter = (FunctionOptionAdapter) view.getAdapter();
                    FunctionItemData itemData = adapter.getFunctionItemData();
                    int position = view.getSelectedPosition();
                    // Only a different, non-negative position is applied. The stored index changes
                    // only when canSelected allows it, but the event for the item's tag with the
                    // row value is sent either way, and the parent panel is redrawn so its row
                    // reflects the change.
                    if (itemData.index != position && position >= 0)
                    {
                        if (itemData.canSelected(position))
                        {
                            itemData.index = position;
                        }
                        this.controller.onEvent(itemData.tag, adapter.getItemValue(position));
                        ((OptListView) panels.get(panels.size() - 2)).getAdapter().notifyDataSetChanged();
                    }
                    view.getAdapter().notifyDataSetChanged();
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
        }
    }
    
    /**
     * Closes the open menu. Without animation it is clearPanels(callback). With animation the
     * container slides farther outward by the width still visible, and the end listener receives
     * this menu and callback.
     */
    public final void closeMenu(final SimpleCallback callback, boolean animate)
    {
        if (showing && container != null)
        {
            if (animate)
            {
                // With no panels, only the container is emptied and showing is cleared.
                if (panels.size() == 0)
                {
                    container.removeAllViews();
                    showing = false;
                } 
                else 
                {
                    int lastOffsetX = this.offsetX;

                    // The visible width is the full layout width of the two newest panels plus the
                    // item width of the third newest, which addPanel left showing. A settings menu
                    // with 188 px and 160 px panels moves from x 0 to x 348.
                    for (int i = panels.size() - 1; i >= 0; i--)
                    {
                        if (i == panels.size() - 1 || i == panels.size() - 2)
                        {
                            this.offsetX += ((OptListView) panels.get(i)).getLayoutWidth();
                        }
                        else if (i == panels.size() - 3)
                        {
                            this.offsetX += ((OptListView) panels.get(i)).getItemWidth();
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        ViewPropertyAnimator animator = container.animate();
                        animator.setListener(new ViewAnimatorEndListener(this, callback));
                        animator.setDuration(100);

                        if (alignRight)
                        {
                            animator.x(this.offsetX);
                        } else {
                            animator.x(-this.offsetX);
                        }
                        animator.start();
                    }
                    else
                    {
                        container.clearAnimation();

                        TranslateAnimation animation;
                        if (alignRight)
                        {
                            animation = new TranslateAnimation(lastOffsetX, offsetX, 0, 0);
                        } 
                        else 
                        {
                            animation = new TranslateAnimation(lastOffsetX, -offsetX, 0, 0);
                        }
                        animation.setFillAfter(true);
                        animation.setDuration(100);
                        animation.setAnimationListener(new ViewAnimationEndListener(this, callback));
                        container.startAnimation(animation);
                    }
                }
            }
            else
            {
                clearPanels(callback);
            }
        }
    }
    
    /**
     * Opens the left-aligned live menu for a LiveChannel play item: a category panel selected at
     * the channel's category, and a channel panel filled with that category's playlist and set to
     * the current channel. Any other play item leaves showing true with nothing built. With
     * animate false, the selected channel's options panel is added at once; with animate true it
     * is not added here.
     */
    public final void showChannels(boolean animate)
    {
        if (!this.showing)
        {
            this.showing = true;
            this.alignRight = false;

            if (this.container != null && this.controller != null)
            {
            	this.initScreenHeight();
                PlayItem item = this.controller.getPlayItem();
                // Amounts to item instanceof LiveChannel, since instanceof is false for null.
                if (item != null && (item == null || item instanceof LiveChannel))
                {
                    LiveChannel channel = (LiveChannel) item;
                    PlayList playList = LiveChannelManager.getInstance().getPlayList(channel);
                    // categoryId starts at the playing channel's category.
                    categoryId = channel.cid;
                    OptListView view = obtainView(ListMode.LiveChannelCategory);
                    view.setHighlight(true);
                    view.setTitle(this.container.getContext().getString(R.string.play_channel));
                    this.addPanel(view, this.measureWidth(ListMode.LiveChannelCategory, 0, null), false);
                    // The category panel is selected at the channel's category; when no Category
                    // comes back, the channel panel gets an empty title.
                    int index = ((LiveChannelCategoryAdapter) view.getAdapter()).findCategoryIndex(channel.cid);
                    Category category = (Category) ((LiveChannelCategoryAdapter) view.getAdapter()).getItem(index);
                    view.requestFocus();
                    view.setSelectedIndex(index);
                    OptListView channelView = obtainView(ListMode.LiveChannel);
                    channelView.setTitle((category == null) ? "" : category.name);
                    this.addPanel(channelView, this.measureWidth(ListMode.LiveChannel, 0, null), false);
                    channelView.setData(playList);
                    channelView.setSelectedIndex(((LiveChannelAdapter) channelView.getAdapter()).getCurrentPosition());
                    
                    if (!animate) {
                    	// view is the category panel, not the newest one, so expandNext proceeds
                    	// from the channel panel.
                    	this.expandNext(view, false);
                    }
                }
            }
        }
    }

    public final boolean isShowing()
    {
        return showing;
    }
    
    /**
     * position is the list's selected index. Channel options return false, and so do setting
     * options other than tags 1041 and 1042. For tag 1041 the result is true only when the
     * playlist at that position has more than one entry. For tag 1042 it is true only when the
     * row's value is a String. Any other adapter, or none, gives true.
     */
    @Override
    public final boolean onItemKey(final AdapterBase adapterBase, int position)
    {
        boolean result = true;
        if (adapterBase != null)
        {
            if (adapterBase instanceof LiveChannelOptionAdapter)
            {
                result = false;
            }
            else if (adapterBase instanceof FunctionOptionAdapter)
            {
                if (((FunctionOptionAdapter) adapterBase).getFunctionItemData().tag == 1041 && this.controller != null)
                {
                    PlayListProvider playlistProvider = this.controller.getPlayListProvider();
                    if (playlistProvider == null || !(playlistProvider instanceof WebVideoPlayList))
                    {
                        result = false;
                    }
                    else
                    {
                        result = false;
                        PlayList playList = ((WebVideoPlayList) playlistProvider).getPlayList(position);
                        if (playList != null && playList.size() > 1)
                        {
                            result = true;
                        }
                    }
                }
                else if (((FunctionOptionAdapter) adapterBase).getFunctionItemData().tag == 1042 && this.controller != null)
                {
                    Object obj = ((FunctionOptionAdapter) adapterBase).getItemValue(position);
                    if (obj != null && obj instanceof String)
                    {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                else
                {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * Rebuilds one settings row after its value changed. It needs a controller and an open menu,
     * and a container unless tag is 0 or less. It acts only on the right-aligned menu with at
     * least two panels and a play item, and only when the root panel's selected data is a
     * non-empty ArrayList with a row of that tag.
     */
    public final void refreshItem(int tag)
    {
        if ((tag <= 0 || this.container != null) && this.controller != null && this.showing)
        {
            if (panels.size() >= 2 && alignRight && controller.getPlayItem() != null)
            {
                OptListView leftView = (OptListView) panels.get(0);
                Object obj = leftView.getSelectedData();
                if (obj != null && obj instanceof ArrayList)
                {
                    ArrayList datas = null;
                    try
                    {
                        datas = (ArrayList) obj;
                    }
                    catch (Exception ex)
                    {
                    }
                    // The rows of this list are searched for the tag; it is edited in place and
                    // set back on the root panel.
                    if (obj != null && datas.size() != 0)
                    {
                        int index = -1;
                        FunctionItemData item = null;
                        for (int i = 0, size = datas.size(); i < size; i++)
                        {
                            item = (FunctionItemData) datas.get(i);
                            if (item != null && item.tag == tag)
                            {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0)
                        {
                            FunctionItemData itemData = getItemById(tag);
                            if (itemData != null && item != null)
                            {
                                // The fresh FunctionItemData replaces the row at the same index.
                                datas.set(index, itemData);
                                leftView.setData(datas);
                                // The options panel is rebound only when the changed row is the
                                // selected one. It keeps its selected position if the tag and
                                // option count are unchanged; otherwise it moves to the item's own
                                // index.
                                if (index == leftView.getSelectedPosition())
                                {
                                    OptListView rightView = (OptListView) panels.get(1);
                                    obj = rightView.getSelectedData();
                                    int lastIndex = rightView.getSelectedPosition();
                                    FunctionItemData lastItem = (obj != null && obj instanceof FunctionItemData) ? (FunctionItemData) obj : null;
                                    boolean sameTag = lastItem.tag == itemData.tag && lastItem.getCount() == itemData.getCount();
                                    rightView.setData(itemData);
                                    rightView.setSelectedIndex(sameTag ? lastIndex : itemData.index);
                                    
                                    // For tag 1042 with a third panel open, a non-empty String
                                    // value at the kept position runs onSelect on the options
                                    // panel, which rebuilds the newest panel from that value.
                                    if (tag == 1042 && this.panels.size() > 2)
                                    {                                       
                                        obj = ((FunctionOptionAdapter) rightView.getAdapter()).getItemValue(rightView.getSelectedPosition());
                                        String dataUrl = obj != null && obj instanceof String ? (String) obj : null;
                                        if (!Utility.stringIsEmpty(dataUrl))
                                        {
                                            rightView.setSelectedIndex(rightView.getSelectedPosition());
                                            onSelect(rightView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Expands the next level after the newest panel, animated; nothing is added when view is
     * itself the newest panel.
     */
    @Override
    public final void onHide(OptListView view)
    {
        expandNext(view, true);
    }

    /**
     * True only when the root panel has a focused child; focus in later panels alone gives false.
     */
    public final boolean hasFocus()
    {
        if (panels != null && panels.size() > 0)
        {
            return ((OptListView)panels.get(0)).getFocusedChild() != null;
        }
        return false;
    }

    /**
     * Rebuilds every row of an open settings menu with the same 1012 rule as showSettings, then
     * rebinds the first two panels, and the third for a tag 1041 playlist. The root selection is
     * kept while in range and reset to 0 otherwise; if it was 8 and the rebuilt list has 6 rows,
     * row 0 is selected.
     */
    public final void refreshSettings()
    {
        if (this.showing && panels.size() >= 2 && alignRight && this.container != null && this.controller != null)
        {
            PlayItem item = this.controller.getPlayItem();
            if (item != null)
            {
                int[] ids = getItemIds(item instanceof LiveChannel);
                ArrayList list = new ArrayList();
                
                for (int i = 0; i < ids.length; i++)
                {
                    if (ids[i] == 1012)
                    {
                        PlayListProvider provider = this.controller.getPlayListProvider();
                        if (provider == null || provider.getPlayCount() <= 1)
                        {
                            continue;
                        }
                    }
                    
                    FunctionItemData data = this.getItemById(ids[i]);
                    if (data != null)
                    {
                        list.add(data);
                    }
                }

                OptListView leftView = (OptListView) panels.get(0);
                int leftPos = leftView.getSelectedPosition();
                if (leftPos < 0 || leftPos >= list.size())
                {
                    leftPos = 0;
                }
                leftView.setData(list);
                leftView.setSelectedIndex(leftPos);

                OptListView rightView = (OptListView) panels.get(1);
                Object obj = rightView.getSelectedData();
                int rightPos = rightView.getSelectedPosition();
                FunctionItemData lastItem = (obj != null && obj instanceof FunctionItemData) ? (FunctionItemData) obj : null;
                FunctionItemData itemData = (FunctionItemData) list.get(leftPos);
                // The same tag and the same option count keep the options panel's selected
                // position.
                boolean sameTag = lastItem.tag == itemData.tag && lastItem.getCount() == itemData.getCount();

                rightView.setTitle(getTitle(itemData));
                rightView.setData(itemData);
                rightView.setSelectedIndex(sameTag ? rightPos : itemData.index);
                

                // With a third panel open for tag 1041 and a WebVideoPlayList provider, that panel
                // is rebuilt for the playlist index stored in the item.
                if (panels.size() > 2 && itemData.tag == 1041 && this.controller != null)
                {
                    PlayListProvider playlistProvider = this.controller.getPlayListProvider();
                    if (playlistProvider != null && (playlistProvider instanceof WebVideoPlayList))
                    {
                        itemData = this.controller.buildPlayListFunction(itemData.index);
                        if (itemData != null)
                        {
                            rightView = (OptListView) panels.get(2);
                            rightView.setTitle(getTitle(itemData));
                            rightView.setData(itemData);
                            rightView.setSelectedIndex(itemData.index);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Steps back one level. Closing the newest panel only moves focus to the panel before it and
     * drops the newest panel's highlight; the panel stays. Closing an earlier panel moves focus
     * two back, unhighlights the second newest and slides the newest out. Nothing happens for the
     * root panel or when only one panel is open.
     */
    @Override
    public final void onClose(OptListView view)
    {
        if (panels.size() > 1 && view != panels.get(0))
        {
            if (view == panels.get(panels.size() - 1))
            {
                ((OptListView) panels.get(panels.size() - 2)).requestFocus();
                ((OptListView) panels.get(panels.size() - 1)).setHighlight(false);
            }
            else
            {
                ((OptListView) panels.get(panels.size() - 3)).requestFocus();
                ((OptListView) panels.get(panels.size() - 2)).setHighlight(false);
                OptListView lastView = (OptListView) panels.get(panels.size() - 1);
                lastView.clearAnimation();
                int width = lastView.getWidth();
                // A panel not yet laid out has width 0 and is removed at once instead of animated.
                if (width <= 0)
                {
                    this.popPanel(lastView);
                }
                else
                {
                    TranslateAnimation animation;
                    if (alignRight)
                    {
                        animation = new TranslateAnimation(0, width, 0, 0);
                    }
                    else
                    {
                        animation = new TranslateAnimation(0, -width, 0, 0);
                    }
                    animation.setDuration(100);
                    // After the 100 ms slide, the listener receives this menu and lastView.
                    animation.setAnimationListener(new OptListAnimationEndListener(this, lastView));
                    lastView.startAnimation(animation);
                }
            }
        }
    }
    
    /**
     * Sum of the layout widths of all panels, including those shifted out of view by offsetX.
     */
    public final int getTotalWidth()
    {
        int width = 0;
        if (panels != null && panels.size() != 0)
        {
            Iterator iterator = panels.iterator();
            OptListView view;
            while (iterator.hasNext())
            {
                view = (OptListView) iterator.next();
                if (view != null)
                {
                    width += view.getLayoutWidth();
                }
            }
        }
        return width;
    }
    
    /**
     * Keeps the newest panel in step with the selection in the panel just before it; selections in
     * any other panel are ignored. The newest panel is rebound for the new selection and, when it
     * has something to show, slides in again from its outer edge.
     */
    @Override
    public final void onSelect(OptListView view)
    {
        boolean visible = false;
        if (view != null && this.controller != null && this.panels != null && this.panels.size() > 1 && view == this.panels.get(this.panels.size() - 2))
        {
            OptListView nextView = ((OptListView) this.panels.get(this.panels.size() - 1));
            if (nextView != null)
            {
                if (nextView.getMode() == ListMode.LiveChannelOpts)
                {
                    nextView.setData((LiveChannel) view.getSelectedItem());
                    nextView.setSelectedIndex(0);
                    visible = true;
                }
                else if (nextView.getMode() == ListMode.LiveChannel)
                {
                    Category category = (Category) view.getSelectedItem();
                    if (category == null)
                    {
                        // A null category leaves the channel panel as it was and skips the
                        // slide-in.
                        return;
                    }
                    this.categoryId = category.value;
                    nextView.setTitle(category.name);
                    nextView.setData(LiveChannelManager.getInstance().getPlayList(category.value, (LiveChannel) this.controller.getPlayItem()));
                    nextView.setSelectedIndex(((LiveChannelAdapter) nextView.getAdapter()).getCurrentPosition());
                    visible = true;
                }
                else if (nextView.getMode() == ListMode.SettingOpts)
                {
                    FunctionItemData itemData = null;
                    // A SettingOpts parent means a third level, built the same way expandNext
                    // builds it; a Settings parent just supplies its selected row.
                    if (view.getMode() == ListMode.SettingOpts)
                    {
                        FunctionOptionAdapter adapter = (FunctionOptionAdapter) view.getAdapter();
                        if (adapter != null && adapter.getFunctionItemData() != null && adapter.getFunctionItemData().tag == 1041 && this.controller != null)
                        {
                            PlayListProvider playlistProvider = this.controller.getPlayListProvider();
                            if (playlistProvider != null && playlistProvider instanceof WebVideoPlayList)
                            {
                                int index = view.getSelectedPosition();
                                itemData = this.controller.buildPlayListFunction(index);
                            }
                        }
                        else if (adapter != null && adapter.getFunctionItemData() != null && adapter.getFunctionItemData().tag == 1042 && this.controller != null)
                        {
                            Object obj = adapter.getItemValue(view.getSelectedPosition());
                            String value = (obj != null && obj instanceof String) ? (String) obj : null;
                            itemData = (Utility.stringIsEmpty(value)) ? null : PlayerController.buildPluginFunction(value);
                        }
                    }
                    else
                    {
                        itemData = (FunctionItemData) view.getSelectedItem();
                    }

                    int width = 0;
                    if (itemData == null)
                    {
                        width = 0;
                        nextView.setTitle("");
                        nextView.setData(null);
                    }
                    else
                    {
                        nextView.setTitle(getTitle(itemData));
                        nextView.setData(itemData);
                        nextView.setSelectedIndex(itemData.index);
                        // Below API 11, a runnable is posted to the view after this binding.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	                        nextView.post(new OptListSelectRunnable(this, nextView));
                        }
                        width = measureWidth(ListMode.SettingOpts, itemData.tag, itemData.getMaxLengthName());
                    }
                    
                    // A width change is animated by a ValueAnimator over 100 ms on API 11 and
                    // later, whose listeners receive this menu and nextView. Older versions set
                    // the width at once and re-center the controller's info.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextView.getLayoutParams();
                    if (lp.width != width)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                        ValueAnimator width_animator = ValueAnimator.ofInt(lp.width, width); 
	                        width_animator.setDuration(100);  
	                        width_animator.addUpdateListener(new LayoutWidthUpdateListener(this, nextView));  
	                        width_animator.addListener(new ControllerAnimatorEndListener(this));
	                        width_animator.start();  
                        } else {
                        	lp.width = width;
                        	nextView.setLayoutParams(lp);
                        	if (this.controller != null) {
                        		this.controller.positionCenterInfo(true);
                        	}
                        }
                    }
                    // A width of 0 means there is nothing to show, so the slide-in is skipped.
                    visible = (width > 0) ? true : false;
                }

                if (visible)
                {
                    nextView.clearAnimation();
                    // getWidth still returns the laid-out width from before any width change
                    // above, so the slide starts from that distance.
                    int width = nextView.getWidth();
                    TranslateAnimation animation;
                    if (alignRight)
                    {
                        animation = new TranslateAnimation(width, 0, 0, 0);
                    }
                    else
                    {
                        animation = new TranslateAnimation(-width, 0, 0, 0);
                    }
                    animation.setDuration(100);
                    nextView.startAnimation(animation);
                }
            }
        }
    }
    
    /**
     * On the category panel with three or more panels, slides out the channel options through
     * onClose on the channel panel. On the channel panel with fewer than three, opens the selected
     * channel's options through expandNext from the root.
     */
    @Override
    public final void onRefresh(OptListView view)
    {
        if (view.getMode() == ListMode.LiveChannelCategory && panels.size() > 2)
        {
            this.onClose((OptListView) panels.get(1));
        }
        else if (view.getMode() == ListMode.LiveChannel && panels.size() < 3)
        {
            this.expandNext((OptListView) panels.get(0), true);
        }
    }
}
