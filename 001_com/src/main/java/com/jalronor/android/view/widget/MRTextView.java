/*
 * Text view whose boldness, marquee and text size follow its selected and enabled state, set up
 * from five optional XML attributes in the constructor. The marquee runs by reporting focus
 * through isFocused, and the earlier ellipsize is put back when it stops. On every drawable-state
 * change the text size switches between the size at construction and a separate selected size.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.moliexercise.android.R;

public class MRTextView extends MRCustomStateTextView {

	public MRTextView(Context context) {
		this(context, null, 0);
	}
	
	public MRTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MRTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			// Indices 0 to 4 follow the MRTextView styleable order; each attribute is applied only
			// when present, and the defaults stay otherwise.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MRTextView);
			if (a.hasValue(0)) {
				boolean boldText = a.getBoolean(0, false);
				setFakeBold(boldText);
			}
			if (a.hasValue(1)) {
				boolean selectedFakeBold = a.getBoolean(1, false);
				// This flag does not make the text bold now; it makes setSelected switch bold on
				// and off with the selected state.
				this.fakeBold = selectedFakeBold;
			}
			if (a.hasValue(2)) {
				this.marqueeOnSelect = a.getBoolean(2, false);
			}
			if (a.hasValue(3)) {
				this.marquee = a.getBoolean(3, false);
				if(marquee)
					startMarqueeScroll();
				else
					stopMarqueeScroll();
			}			
			if (a.hasValue(4)) {
				this.selectedTextSize = a.getDimension(4, 0);
			}			
			// The TypedArray goes back to the platform pool here and must not be read after this
			// point.
			a.recycle();
		}
		// Read after the attributes are applied, so it holds the size from the XML or style;
		// drawableStateChanged falls back to it.
		normalTextSize = getTextSize();
	}
	private float normalTextSize = 0;
	private float selectedTextSize = 0;
	private boolean fakeBold = false;
	private boolean marqueeActive = false;
	private boolean marqueeOnSelect = false;
	private boolean marquee = false;
	private TextUtils.TruncateAt savedEllipsize = null;
	
	/**
	 * The current ellipsize is saved so stopMarqueeScroll can restore it. A repeat limit of -1 scrolls
	 * the marquee forever.
	 */
	private void startMarqueeScroll() {
		// Only the first start saves the ellipsize, so a repeated start cannot overwrite the saved
		// value with MARQUEE.
		if(!marqueeActive)
			savedEllipsize = getEllipsize();
        marqueeActive = true;
		setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}
	
	/**
	 * If the saved ellipsize is null, MARQUEE stays set; clearing marqueeActive still ends the
	 * reported focus.
	 */
	private void stopMarqueeScroll() {
        marqueeActive = false;
        if(savedEllipsize != null)
        	setEllipsize(savedEllipsize);  
	}
	
	@Override
    public boolean isFocused() {
		// Reporting focus while the marquee is active lets it scroll without the view holding real
		// focus.
		if(marqueeActive)
			return true;
    	return super.isFocused();
    }
	
	private void setFakeBold(boolean fakeBold) {
		TextPaint paint = getPaint();
		paint.setFakeBoldText(fakeBold);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Sizes switch only when both are above zero; for example, a selectedTextSize of 0 means
		// the text size is never changed.
		if(normalTextSize>0 && selectedTextSize>0 ) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, isEnabled()&&isSelected()?selectedTextSize:normalTextSize );
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The marquee runs only while the view is both enabled and selected; setSelected applies
		// the same rule.
		if(marqueeOnSelect) {
			if(enabled && isSelected()) {
				startMarqueeScroll();
			}
			else {
				stopMarqueeScroll();
			}
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if(marqueeOnSelect) {
			if(selected && isEnabled()) {
				startMarqueeScroll();
			}
			else {
				stopMarqueeScroll();
			}
		}
		// With the selected-bold attribute set, bold follows the selected state directly.
		if(fakeBold)
			setFakeBold(selected);
	}
}
