/*
 * Builds a dialog from an inflated layout. The constructor inflates the content view and fixes the
 * width. The set methods fill in and reveal the title, content, list and buttons on that view, and
 * each returns this for chaining. showDialog wraps the view in a CancelableDialog. Button
 * listeners are wrapped so that each click passes contentView to the caller's listener, and all
 * but the cancel button's wrapper then dismiss the dialog.
 */
package com.jalronor.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.AppHelper;

public final class ButtonDialog {
    private Context context;

    /**
     * Shared with the click listeners, which pass it to the callers' listeners.
     */
    View contentView;

    /**
     * Null until showDialog runs and replaced on each call, so dismiss acts on the most recently
     * built dialog.
     */
    Dialog dialog;

    /**
     * Not assigned in this class, so it stays 0 and showDialog leaves the window height unchanged.
     */
    private int height;

    private int width;

	public ButtonDialog(Context context) {
		this(context, R.layout.dialog);
	}
	
	public ButtonDialog(Context context, int layoutResId) {
        super();
        inflateContent(context, layoutResId);
    }
	
	private void inflateContent(Context context, int layoutResId) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(layoutResId, null);
        // Takes 90% of the smaller of the two screen sides; for example, 1920 and 1080 give
        // (int)(1080 * 0.9) = 972 pixels.
        width = (int) (Math.min(AppHelper.getScreenLongSide(), AppHelper.getScreenShortSide()) * 0.9);
    }
	
	public final Dialog show(View.OnClickListener listener) {
        // Builds a dialog that the back key can close. The returned Dialog is configured, but
        // show() is not called on it here.
        return showDialog(listener, true);
    }

    public final Dialog showDialog(View.OnClickListener onClickListener, boolean cancelable) {
        // The back key closes this dialog only when cancelable is true; onClickListener is called
        // on back either way.
        dialog = new CancelableDialog(this, context, cancelable, onClickListener);

        dialog.setOnKeyListener(new SearchKeyListener(this));
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A value of 0 keeps the window's own size.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        dialog.setContentView(contentView, params);
        // without an activity window the dialog needs a system window type
        if(!(context instanceof Activity))
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        return dialog;
    }

    public final ButtonDialog setTitle(int resid){
    	TextView textView = (TextView)contentView.findViewById(R.id.DialogTitleText);
		textView.setText(resid);
		textView.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.DialogTitle).setVisibility(View.VISIBLE);
    	return this;
    }
    
    public final ButtonDialog setTitleText(String title){
    	TextView textView = (TextView)contentView.findViewById(R.id.DialogTitleText);
		textView.setText(title);
		textView.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.DialogTitle).setVisibility(View.VISIBLE);
    	return this;
    }
    
    public final ButtonDialog setContent(int resid){
    	TextView textView = (TextView)contentView.findViewById(R.id.DialogContentText);
    	textView.setText(resid);
		textView.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.DialogContent).setVisibility(View.VISIBLE);
		return this;
    }
    
    public final ButtonDialog setItems(String[] items, DialogInterface.OnClickListener listener){
    	// A null array becomes an empty one, so the adapter gets no rows.
    	if(items == null)
    		items = new String[0];
    	ListView listView = (ListView)contentView.findViewById(R.id.DialogContentList);
    	listView.setVisibility(View.VISIBLE);
    	listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_single_choice, items));
    	listView.setFocusable(false);
    	listView.setCacheColorHint(Color.TRANSPARENT);
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	// In single-choice mode, the first row starts out checked.
    	listView.setItemChecked(0, true);
    	// Item clicks report only the position, and the dialog stays open.
    	listView.setOnItemClickListener(new ItemClickForwarder(this, listener));
		return this;
    }
    
    public final ButtonDialog setContentText(String text){
    	TextView textView = (TextView)contentView.findViewById(R.id.DialogContentText);
    	textView.setText(text);
		textView.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.DialogContent).setVisibility(View.VISIBLE);
		return this;
    }
    
    public final ButtonDialog setPositiveButton(int resid, View.OnClickListener listener){
    	// There is no null check here, so the layout must contain DialogButton1; the DialogButton
    	// container is shown along with it.
    	Button button = (Button)contentView.findViewById(R.id.DialogButton1);
    	button.setText(resid);
    	button.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.DialogButton).setVisibility(View.VISIBLE);
    	button.setOnClickListener(new ConfirmClickListener(this, listener));
    	return this;
    }
    
    public final ButtonDialog setButtonWithText(int buttonId, int resid, View.OnClickListener listener){
    	Button button = (Button)contentView.findViewById(buttonId);
    	// A button id that is missing from the layout is skipped without an error.
    	if(button != null){
	    	button.setText(resid);
	    	button.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.DialogButton).setVisibility(View.VISIBLE);
	    	button.setOnClickListener(new PositiveClickListener(this, listener));
    	}
    	return this;
    }
    
    public final ButtonDialog setButtonWithLabel(int buttonId, String text, View.OnClickListener listener){
    	Button button = (Button)contentView.findViewById(buttonId);
    	if(button != null){
	    	button.setText(text);
	    	button.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.DialogButton).setVisibility(View.VISIBLE);
	    	button.setOnClickListener(new ButtonClickListener(this, listener));
    	}
    	return this;
    }
    
    public final ButtonDialog setCancelButton(View.OnClickListener listener){
    	Button button = (Button)contentView.findViewById(R.id.DialogButton2);
    	if(button != null){
	    	button.setText(R.string.cancel);
	    	button.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.DialogButton).setVisibility(View.VISIBLE);
	    	// Cancel only reports the click to the listener; it does not dismiss the dialog.
	    	button.setOnClickListener(new ForwardClickListener(this, listener));
    	}
    	return this;
    }
    
    public final ButtonDialog setConfirmButton(int resid){
    	Button button = (Button)contentView.findViewById(R.id.DialogButton2);
    	button.setText(resid);
    	button.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.DialogButton).setVisibility(View.VISIBLE);
    	// This button only dismisses the dialog; no caller listener is called.
    	button.setOnClickListener(new CloseClickListener(this));
    	return this;
    }
    
    public final View findView(int id){
    	return contentView.findViewById(id);
    }
    
    public final void dismiss(){
    	if(dialog != null){
    		try{
    			dialog.dismiss();
    		} catch (IllegalArgumentException e) {
    		}
    	}
    }
}
