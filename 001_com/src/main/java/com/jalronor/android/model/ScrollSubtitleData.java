/*
 * Parses a scrolling-subtitle reply from JSON into public fields: the outer object's speed,
 * repeat, fetch interval, height, offset and background gradient, plus one ScrollSubtitleItemData
 * for each object in its list. Colours go through parseColor and backgrounds through
 * parseBackground, which turn empty or malformed colour strings into 0 instead of throwing. Each
 * item can then map its font size to a dimension resource with getTestSizeResId.
 */
package com.jalronor.android.model;

import android.graphics.Color;

import com.moliexercise.android.R;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A danmaku reply: the scrolling subtitles to show and how to scroll them. mNext is the number of
 * seconds until the next fetch; a negative value stops fetching.
 */
public class ScrollSubtitleData {
    public enum ScrollerType {ScrollFromRightToLeft, ScrollFromRightToLeft_FromOut}

    /**
     * Holds ScrollSubtitleItemData in list order; stays empty when the list key is absent.
     */
    public ArrayList mScrollSubtitles = new ArrayList();
    public int mSpeed;
    public int mRepeat;
    public int mNext;
    public int mHeight;
    public int mOffset;
    public int mStartColor;
    public int mEndColor;
    public int mColorOrientation;

    /**
     * Reads {speed, repeat, next, height, offset, bg, list:[{message, color, fontSize, margin,
     * position, bg}]}. Colours are "#RRGGBB" strings and bg is "start,end,orientation" as in tiles.
     * A missing "next" stops fetching; a malformed colour is left at 0.
     */
    public ScrollSubtitleData(JSONObject json) {
        mSpeed = JsonHelper.getInt(json, "speed", 0);
        mRepeat = JsonHelper.getInt(json, "repeat", 0);
        mNext = JsonHelper.getInt(json, "next", -1);
        mHeight = JsonHelper.getInt(json, "height", 0);
        mOffset = JsonHelper.getInt(json, "offset", 0);
        // parseBackground always returns a three-element array, zeros when bg is missing, so this
        // indexing never goes out of range.
        int[] bg = parseBackground(JsonHelper.getString(json, "bg", null));
        mStartColor = bg[0];
        mEndColor = bg[1];
        mColorOrientation = bg[2];
        JSONArray array = JsonHelper.getChildArray(json, "list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for entries that are not objects; those entries are
                // skipped instead of failing the whole reply.
                JSONObject object = array.optJSONObject(i);
                if (object == null)
                    continue;
                ScrollSubtitleItemData item = new ScrollSubtitleItemData();
                item.message = JsonHelper.getString(object, "message", null);
                item.mTextColor = parseColor(JsonHelper.getString(object, "color", null));
                item.mTextFontSize = JsonHelper.getInt(object, "fontSize", 0);
                // margin defaults to -1 and position to "bottom" when absent, while the other item
                // ints default to 0.
                item.margin = JsonHelper.getInt(object, "margin", -1);
                item.mPosition = JsonHelper.getString(object, "position", "bottom");
                int[] itemBg = parseBackground(JsonHelper.getString(object, "bg", null));
                item.mStartColor = itemBg[0];
                item.mEndColor = itemBg[1];
                item.mColorOrientation = itemBg[2];
                mScrollSubtitles.add(item);
            }
        }
    }

    /**
     * Null or empty gives 0; Color.parseColor throws IllegalArgumentException on an unknown
     * format, which is caught and also gives 0, so one bad colour can't abort parsing.
     */
    private static int parseColor(String color) {
        try {
            return Utility.stringIsEmpty(color) ? 0 : Color.parseColor(color.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Splits "start,end,orientation"; missing trailing parts leave their slot at 0. E.g.
     * "#FF0000,#0000FF,1" gives [parsed red, parsed blue, 1], and "#FF0000" gives [parsed red, 0,
     * 0].
     */
    private static int[] parseBackground(String bg) {
        int[] result = new int[3];
        if (!Utility.stringIsEmpty(bg)) {
            String[] parts = bg.split(",");
            result[0] = parseColor(parts[0]);
            if (parts.length > 1)
                result[1] = parseColor(parts[1]);
            if (parts.length > 2)
                result[2] = Utility.parseInt(parts[2].trim());
        }
        return result;
    }

/**
 * One scrolling line: text, colour, font size, margin, position string and its own background
 * gradient, filled by the enclosing constructor.
 */
public static class ScrollSubtitleItemData {
    public String message;
    public int mTextColor;
    public int mTextFontSize;
    public int margin;
    public String mPosition;
    public int mStartColor;
    public int mEndColor;
    public int mColorOrientation;
    /**
     * Sizes 14 to 50 pick an sp dimension resource by number; 0, the default when fontSize is
     * absent, and any size outside that range fall back to sp_20. E.g. 18 gives R.dimen.sp_18 and
     * 60 gives R.dimen.sp_20.
     */
    public int getTestSizeResId(){
        int textFontSizeId;
        switch (mTextFontSize){
            case 14:
                textFontSizeId = R.dimen.sp_14;
                break;
            case 15:
                textFontSizeId = R.dimen.sp_15;
                break;
            case 16:
                textFontSizeId = R.dimen.sp_16;
                break;
            case 17:
                textFontSizeId = R.dimen.sp_17;
                break;
            case 18:
                textFontSizeId = R.dimen.sp_18;
                break;
            case 19:
                textFontSizeId = R.dimen.sp_19;
                break;
            case 20:
                textFontSizeId = R.dimen.sp_20;
                break;
            case 21:
                textFontSizeId = R.dimen.sp_21;
                break;
            case 22:
                textFontSizeId = R.dimen.sp_22;
                break;
            case 23:
                textFontSizeId = R.dimen.sp_23;
                break;
            case 24:
                textFontSizeId = R.dimen.sp_24;
                break;
            case 25:
                textFontSizeId = R.dimen.sp_25;
                break;
            case 26:
                textFontSizeId = R.dimen.sp_26;
                break;
            case 27:
                textFontSizeId = R.dimen.sp_27;
                break;
            case 28:
                textFontSizeId = R.dimen.sp_28;
                break;
            case 29:
                textFontSizeId = R.dimen.sp_29;
                break;
            case 30:
                textFontSizeId = R.dimen.sp_30;
                break;
            case 31:
                textFontSizeId = R.dimen.sp_31;
                break;
            case 32:
                textFontSizeId = R.dimen.sp_32;
                break;
            case 33:
                textFontSizeId = R.dimen.sp_33;
                break;
            case 34:
                textFontSizeId = R.dimen.sp_34;
                break;
            case 35:
                textFontSizeId = R.dimen.sp_35;
                break;
            case 36:
                textFontSizeId = R.dimen.sp_36;
                break;
            case 37:
                textFontSizeId = R.dimen.sp_37;
                break;
            case 38:
                textFontSizeId = R.dimen.sp_38;
                break;
            case 39:
                textFontSizeId = R.dimen.sp_39;
                break;
            case 40:
                textFontSizeId = R.dimen.sp_40;
                break;
            case 41:
                textFontSizeId = R.dimen.sp_41;
                break;
            case 42:
                textFontSizeId = R.dimen.sp_42;
                break;
            case 43:
                textFontSizeId = R.dimen.sp_43;
                break;
            case 44:
                textFontSizeId = R.dimen.sp_44;
                break;
            // 45 falls through and shares the sp_46 resource with 46.
            case 45:
            case 46:
                textFontSizeId = R.dimen.sp_46;
                break;
            case 47:
                textFontSizeId = R.dimen.sp_47;
                break;
            case 48:
                textFontSizeId = R.dimen.sp_48;
                break;
            case 49:
                textFontSizeId = R.dimen.sp_49;
                break;
            case 50:
                textFontSizeId = R.dimen.sp_50;
                break;
            default:
                textFontSizeId = R.dimen.sp_20;
        }
        return textFontSizeId;
    }
}
}
