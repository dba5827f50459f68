/*
 * Holds one tile's text, kind, layout box, background gradient and image, built either from
 * explicit values or from a JSON area object.
 */
package com.jalronor.android.model;

import android.graphics.Color;

import com.belnovio.android.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class TileData {
    public String title;
    public TileData$TileDataType type;
    public int tag;
    public int index;
    public String arg;
    public float width;
    public float height;
    public float left;
    public float top;
    public String subTitle;
    public int startColor;
    public int endColor;
    public int colorOrientation;
    public String image;
    public String icon;
    public TileData(String title, int tag, float width, float height, float left, float top, TileData$TileDataType type) {
        this.title = title;
        this.tag = tag;
        this.type = type;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }
    /**
     * title, tag and layout are required: a missing key throws JSONException out of the
     * constructor. The type argument is only a fallback, replaced when "type" holds an ordinal in
     * range.
     */
    public TileData(JSONObject area, TileData$TileDataType type) throws JSONException {
        this.type = type;
        this.title = area.getString("title");
        if(area.has("desc"))
            this.subTitle = area.getString("desc");
        if(area.has("type"))
        {
            int typeIndex = Utility.parseInt(area.get("type"));
            TileData$TileDataType[] types = TileData$TileDataType.values();
            if(typeIndex>=0&&typeIndex<types.length)
                this.type = types[typeIndex];
        }
        if(area.has("arg"))
            this.arg = area.getString("arg");
        this.tag = Utility.parseInt(area.get("tag"));
        // layout is "width,height,left,top"; e.g. "2,1,0,1" sets width 2, height 1, left 0 and top
        // 1. Any other part count leaves all four at 0, and a non-number throws
        // NumberFormatException.
        String[] layout = area.getString("layout").split(",");
        if(layout.length == 4)
        {
            this.width = Float.parseFloat(layout[0]);
            this.height = Float.parseFloat(layout[1]);
            this.left = Float.parseFloat(layout[2]);
            this.top = Float.parseFloat(layout[3]);
        }
        if(area.has("bg"))
        {
            // bg is "start,end,orientation"; Color.parseColor throws IllegalArgumentException on a
            // malformed colour, and nothing here catches it.
            String[] bgColor = area.getString("bg").split(",");
            if(bgColor.length > 0) {
                this.startColor = Color.parseColor(bgColor[0]);
            }
            if(bgColor.length > 1) {
                this.endColor = Color.parseColor(bgColor[1]);
            }
            if(bgColor.length > 2) {
                this.colorOrientation = Utility.parseInt(bgColor[2]);
            }
        }
        if(area.has("image"))
        {
            this.image = area.getString("image");
        }
    }  
}
