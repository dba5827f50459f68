/*
 * Describes one playable source with a title and page URL on top of BasePlaySource, adds a decoder
 * choice that a per-source extra value can override, and builds a bracketed suffix naming the
 * source for display.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.player.BasePlaySource;
import com.belnovio.android.player.BufferTimeEstimator;
import com.belnovio.android.util.Utility;

import java.io.Serializable;

public class PlaySource extends BasePlaySource implements Serializable {
    public String title;
    public int originalIndex;
    public String pageUrl;
    public static final int DECODE_UNKNOWN = 0;
    public static final int DECODE_HW = 1;
    public static final int DECODE_SW = 2;

    public BufferTimeEstimator mExperence = new BufferTimeEstimator();

    public PlaySource() {
    }

    public PlaySource(String url) {
        this.url = url;
    }

    public int decodeType = DECODE_UNKNOWN;

    /**
     * Returns 0 for hardware, 1 for software and -1 otherwise, not the DECODE_ constants. An extra
     * decodeType of 1 or 2 overrides the field: a field of DECODE_SW with extra "1" gives 0, while
     * an absent or other extra keeps the field.
     */
    public int getDecodeType() {
        int decodeType = this.decodeType;
        int customDecodeType = Utility.parseInt(this.getExtraValue("decodeType"),0);
        if(customDecodeType == DECODE_HW)
            decodeType = DECODE_HW;
        else if(customDecodeType == DECODE_SW)
            decodeType = DECODE_SW;
        return decodeType == DECODE_HW ? 0 :
                decodeType == DECODE_SW ? 1 : -1;
    }
    /**
     *直播和点播源频道标题
     */
    public String getPlaySouceSiteVdTitle()
    {
        // Web video sources use their own title; live channel sources look up vd in the
        // videodefinition array, skipping the lookup with no context or when vd is past the
        // array's end; any other source gives an empty string.
        Context context = Utility.getContext();
        String strSiteVdTitle = "";
        if(this instanceof WebVideoSource)
        {
            strSiteVdTitle = title;
        }else if(this instanceof LiveChannelSource)
        {
            int vdType = vd;
            if(context != null)
            {
                String vdStr[] = context.getResources().getStringArray(R.array.videodefinition);
                if(vdStr != null && vdStr.length >0 && vdStr.length > vdType)
                {
                    strSiteVdTitle  = vdStr[vdType];
                }
            }

        }
        // A non-empty name is wrapped for appending, e.g. "HD" becomes " ( HD )".
        if(!Utility.stringIsEmpty(strSiteVdTitle)){
            strSiteVdTitle = " ( "+strSiteVdTitle+" )";
        }
        return strSiteVdTitle;
    }
}
