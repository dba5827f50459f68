/*
 * A list row that shows one FunctionItemData: its title, the current option name or a description,
 * and previous/next arrows. D-pad left/right key-downs press an arrow and step the item's option.
 * Key-ups unpress it and post releaseRunnable on the main handler 200 ms later. Center or enter
 * runs performSelect, which reports to the listener only for items without options. For a few item
 * tags, presses also build up holdTicks or counter and post holdRunnable or counterRunnable
 * seconds later; setItem and every focus change zero those counters. Child views are found in
 * onFinishInflate, dropped on detach and found again on the next attach.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.view.widget.MRTextView;

public class FunctionItemView extends RelativeLayout {
    
    /**
     * Child views come from onFinishInflate and are nulled in onDetachedFromWindow, so every use
     * checks for null; a null titleView is what tells onAttachedToWindow to look them up again.
     */
    private MRTextView titleView = null;
    private MRTextView nameView = null;
    private View dividerView = null;
    /**
     * Null when the layout has no arrow with that id; the matching D-pad key then falls through to
     * the superclass.
     */
    View prevButton = null;
    View nextButton = null;
    FunctionItemData item = null;
    /**
     * Receives the tag and current value from performSelect and notifyValueChanged; showNext and
     * showPrev also do nothing without it, though they never call it.
     */
    ItemEventListener listener = null;
    /**
     * Press tally for tags 5002 and 5003, built in steps of 10, 1000 and 2000; zeroed by setItem,
     * focus changes, resetHoldTicks and selecting an item with another tag.
     */
    int holdTicks = 0;
    /**
     * Epoch milliseconds of the first left key-up on a tag 5002 item; 0 means no sequence has
     * started, and only then is holdRunnable posted again.
     */
    long holdStartTime = 0;
    int counter = 0;
    
    /**
     * releaseRunnable goes on this handler rather than the view's own queue, so it must be removed
     * through handler too, as onKeyDown, onKeyUp and onDetachedFromWindow do.
     */
    final Handler handler = Utility.getMainHandler();
    final Runnable releaseRunnable = new FunctionItemResetTask(this);
    
    /**
     * Posted on the view's own queue, 3000 ms after the first select on a tag 5003 item or 5000 ms
     * after the first left key-up on a tag 5002 item.
     */
    private Runnable holdRunnable = new FunctionItemDebugUnlockTask(this);
    private Runnable counterRunnable = new FunctionItemDelayedStartTask(this);

    public FunctionItemView(Context context) {
        super(context);
    }

    public FunctionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs a listener and at least two options; the listener is not told here, notifyValueChanged
     * does that.
     */
    final void showNext() {
        if (item != null && listener != null) {
            if (item.getCount() >= 2) {
                item.toNext();
                if (nameView != null)
                    nameView.setText(item.getCurrentName());
            }
        }
    }
    
    final void showPrev() {
        if (item != null && listener != null) {
            if (item.getCount() >= 2) {
                item.toPrev();
                if (nameView != null)
                    nameView.setText(item.getCurrentName());
            }
        }
    }
    /**
     * On a tag 5003 item the first press posts holdRunnable in 3 s, and holdTicks grows by 10
     * until it reaches 60, then by 2000: six presses give 10, 20 … 60 and the seventh gives 2060.
     * Any other tag, 5002 included, zeroes holdTicks.
     */
    final void performSelect() {
        if (item != null && item.tag == 5003) {
            if (holdTicks == 0) {
                removeCallbacks(holdRunnable);
                postDelayed(holdRunnable, 3000);
            }
            if (holdTicks < 60)
                holdTicks += 10;
            else
                holdTicks += 2000;
        } else {
            holdTicks = 0;
        }
        // Tag 5004 counts presses the same way; any other tag, 5011 included, zeroes counter.
        if (item != null && item.tag == 5004) {
            if (counter == 0) {
                removeCallbacks(counterRunnable);
                postDelayed(counterRunnable, 3000);
            }
            counter++;
        } else {
            counter = 0;
        }
        // Only items with no options fire on select; an item with exactly one option reports
        // neither here nor in notifyValueChanged.
        if (item != null && listener != null && item.getCount() <= 0) {
            listener.onEvent(item.tag, item.getCurrentValue());
        }
    }

    static void notifyValueChanged(FunctionItemView view) {
        if (view.item != null && view.listener != null && view.item.getCount() >= 2) {
            view.listener.onEvent(view.item.tag, view.item.getCurrentValue());
        }
    }

    static long resetHoldStartTime(FunctionItemView view) {
        view.holdStartTime = 0L;
        return 0L;
    }

    static int resetHoldTicks(FunctionItemView view) {
        view.holdTicks = 0;
        return 0;
    }

    static int resetCounter(FunctionItemView view) {
        view.counter = 0;
        return 0;
    }
    
    /**
     * A null item is stored but leaves texts, visibilities and counters untouched. The name line
     * falls back to the description, then turns INVISIBLE so the row keeps its layout space.
     */
    public final void setItem(FunctionItemData data) {
        item = data;
        if (item != null) {
            setTag(Integer.valueOf(item.tag));
            if (titleView != null)
                titleView.setText(item.title);
            if (nameView != null) {
                if (item.getCount() > 0) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(data.getCurrentName());
                } else {
                    if (!Utility.stringIsEmpty(data.desc)) {
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(data.desc);
                    } else {
                        nameView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (prevButton != null)
                prevButton.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            if (nextButton != null)
                nextButton.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            holdTicks = 0;
            holdStartTime = 0;
            counter = 0;
        }
    }
    
    public final void setListener(ItemEventListener l)
    {
        listener = l;
    }
    
    public final void setDividerVisible(boolean visible) {
        if (dividerView != null)
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Since Android N a recycled list row is detached from the window in the scrap heap, which
        // drops the children below; they are looked up again and the bound item shown anew.
        if (titleView == null && !isInEditMode()) {
            // Running onFinishInflate again also installs a fresh click listener, and setItem
            // zeroes the press counters.
            onFinishInflate();
            setItem(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(holdRunnable);
        handler.removeCallbacks(releaseRunnable);
        titleView = null;
        nameView = null;
        prevButton = null;
        nextButton = null;
        dividerView = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Skipped in the layout editor. One FunctionItemClickListener serves both arrows and
            // the row itself.
            titleView = (MRTextView) this.findViewById(R.id.TitleTextView);
            nameView = (MRTextView) this.findViewById(R.id.NameTextView);
            prevButton = this.findViewById(R.id.PrevButton);
            dividerView = this.findViewById(R.id.line);
            FunctionItemClickListener itemClickListener = new FunctionItemClickListener(this);
            if (prevButton != null)
                prevButton.setOnClickListener(itemClickListener);
            nextButton = this.findViewById(R.id.NextButton);
            if (nextButton != null)
                nextButton.setOnClickListener(itemClickListener);
            this.setOnClickListener(itemClickListener);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Any change of focus abandons a press sequence: counters are zeroed and the hold and
        // counter runnables removed.
        setSelected(gainFocus);
        holdTicks = 0;
        holdStartTime = 0;
        counter = 0;
        removeCallbacks(holdRunnable);
        removeCallbacks(counterRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Left and right are consumed whenever the matching arrow exists, even while disabled. A
        // held D-pad key repeats its key-down, so holding one steps the option repeatedly.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && prevButton != null) {
            if (isEnabled()) {
                handler.removeCallbacks(releaseRunnable);
                prevButton.setPressed(true);
                showPrev();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && nextButton != null) {
            if (isEnabled()) {
                handler.removeCallbacks(releaseRunnable);
                nextButton.setPressed(true);
                showNext();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // On a tag 5002 item the first left release records the start time, zeroes holdTicks and
        // posts holdRunnable in 5 s; each left release then adds 10.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && prevButton != null) {
            if (isEnabled()) {
                handler.removeCallbacks(releaseRunnable);
                handler.postDelayed(releaseRunnable, 200);
                prevButton.setPressed(false);
            }
            if (item != null && item.tag == 5002) {
                if (holdStartTime == 0) {
                    holdStartTime = System.currentTimeMillis();
                    removeCallbacks(holdRunnable);
                    postDelayed(holdRunnable, 5000);
                    holdTicks = 0;
                }
                holdTicks += 10;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                && nextButton != null) {
            if (isEnabled()) {
                handler.removeCallbacks(releaseRunnable);
                handler.postDelayed(releaseRunnable, 200);
                nextButton.setPressed(false);
            }
            // A right release adds 1000 only while holdTicks modulo 1000 is 60: six lefts give 60,
            // a right 1060, another right 2060, a further left 2070, and rights then stop adding.
            if (item != null && item.tag == 5002) {
                if (holdTicks % 1000 == 60)
                    holdTicks += 1000;
            } else if (item != null && item.tag == 5011) {
                // Tag 5011 counts right releases as tag 5004 counts selects.
                if (counter == 0) {
                    removeCallbacks(counterRunnable);
                    postDelayed(counterRunnable, 3000);
                }
                counter++;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
            // Select keys act on key-up and never reach super.onKeyUp, so a key select runs
            // performSelect rather than the click listener.
            if (isEnabled()) {
                performSelect();
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
