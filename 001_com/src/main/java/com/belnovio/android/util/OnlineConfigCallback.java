/*
 * Copies string-valued entries of a received JSON configuration into BaseSetting's online config.
 * Non-string values are skipped, and a null or empty object changes nothing.
 */
package com.belnovio.android.util;

import com.belnovio.android.common.BaseSetting;

import java.util.Iterator;

import org.json.JSONObject;

final class OnlineConfigCallback implements com.umeng.a.a.a_2
{

    OnlineConfigCallback()
    {
    }

    @Override
    public final void a(JSONObject config)
    {
        try
        {
            if(config != null && config.length() > 0)
            {
                Iterator<String> iterator = config.keys();
                while(iterator.hasNext())
                {
                    String key = iterator.next();
                    // An empty key ends the whole pass, so no key after it is copied. Any
                    // exception ends the pass the same way.
                    if(Utility.stringIsEmpty(key))
                        return;
                    Object value = config.get(key);
                    if(value != null && value instanceof String)
                        BaseSetting.setOnlineConfig(key, (String)value);
                }
                return;
            }
        }
        catch(Exception e)
        {
        }
    }
}
