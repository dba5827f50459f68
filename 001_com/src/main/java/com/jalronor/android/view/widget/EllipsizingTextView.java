/*
 * A TextView that truncates text itself. It keeps the untruncated text, and on the next draw after
 * a text or line-limit change it shortens that text with "..." at the end, middle or start.
 * Shortening continues until a StaticLayout at the content width fits maxLines, and then the
 * shortened text is set. onTextChanged records the full text only for changes that did not come
 * from that internal setText, so repeated passes always start from the full string.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EllipsizingTextView extends TextView {

    private String fullText;
    private boolean settingText;
    private boolean textDirty;

    private TextUtils.TruncateAt ellipsizeMode;
    private int maxLines;
    private boolean isEllipsized;

    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLines = super.getMaxLines();
        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines = super.getMaxLines();
        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
    }

    private final List listeners = new ArrayList();

    /**
     * Breaks lines at the content width (width minus horizontal padding) with the view's own line
     * spacing and no extra font padding.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    static final String ELLIPSIS = "...";

    public int getMaxLines() {
        return maxLines;
    }

    protected void onDraw(Canvas canvas) {
        if (textDirty) {
            String text;
            // Built-in ellipsizing is turned off through super, because the override only stores
            // the mode. Only this manual result is shown.
            super.setEllipsize(null);
            int validLines = getMaxLines();
            boolean ellipsized = false;
            text = fullText;
            // -1 means no line limit, and the full text is used as is.
            if (validLines != -1) {
                if (ellipsizeMode == TextUtils.TruncateAt.END) {
                    Layout layout = createLayout(text);
                    final int lineCount = layout.getLineCount();

                    if (lineCount > validLines) {
                        text = fullText.substring(0, layout.getLineEnd(validLines - 1)).trim();
                        while (createLayout(text + ELLIPSIS).getLineCount() > validLines) {
                            text = text.substring(0, text.length() - 2).trim();
                        }
                        text = text + ELLIPSIS;
                        ellipsized = true;
                    }
                } else if (ellipsizeMode == TextUtils.TruncateAt.MIDDLE) {
                    Layout layout = createLayout(text);
                    final int lineCount = layout.getLineCount();

                    if (lineCount > validLines) {
                        // Starts from the two halves around the middle, skipping two characters.
                        // For a 21-character text, leftText is the first 9 characters before
                        // trimming and rightText starts at index 11. Each pass removes one
                        // character from the inner end of each side.
                        final String leftText = fullText.substring(0, fullText.length() / 2 - 1).trim();
                        String rightText = fullText.substring(leftText.length() + 2, fullText.length()).trim();
                        text = leftText;

                        while (createLayout(text + ELLIPSIS + rightText).getLineCount() > validLines) {
                            text = text.substring(0, text.length() - 1).trim();
                            rightText = rightText.substring(1, rightText.length()).trim();
                        }
                        text = text + ELLIPSIS + rightText;
                        ellipsized = true;
                    }
                } else if (ellipsizeMode == TextUtils.TruncateAt.START) {
                    Layout layout = createLayout(text);
                    final int lineCount = layout.getLineCount();

                    if (lineCount > validLines) {
                        // Drops characters from the front one at a time until "..." plus the rest
                        // fits.
                        text = fullText.substring(1, fullText.length()).trim();
                        while (createLayout(ELLIPSIS + text).getLineCount() > validLines) { 
                            text = text.substring(1, text.length()).trim();
                        }
                        text = ELLIPSIS + text;
                        ellipsized = true;
                    }
                }
            }

            // setText triggers onTextChanged; the flag keeps the shortened text from replacing the full text
            if (!text.equals(getText())) {
                settingText = true;
                try {
                    setText(text);
                } finally {
                    settingText = false;
                }
            }

            textDirty = false;
            // isEllipsized records whether the latest pass truncated the text.
            if (ellipsized != isEllipsized) {
                isEllipsized = ellipsized;
                for (Iterator iterator = listeners.iterator(); iterator.hasNext(); iterator.next()) ;
            }
        }
        super.onDraw(canvas);
    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every other change stores the new full text and schedules a new pass on the next draw.
        if (!settingText) {
            fullText = text.toString();
            textDirty = true;
        }
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        // Only stores the mode. textDirty is not set, so it takes effect at the next pass
        // triggered by a text or line-limit change.
        ellipsizeMode = where;
    }

    public void setLineSpacing(float add, float mult) {
        // Stored so that createLayout measures with the same spacing the view draws with.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        // A new line limit forces recomputation on the next draw.
        textDirty = true;
    }

}
