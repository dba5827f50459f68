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
    public final void a(JSONObject jsonobject)
    {
        // Errors are swallowed; settings stored before the error remain.
        try
        {
            if(jsonobject != null && jsonobject.length() > 0)
            {
                Iterator<String> iterator = jsonobject.keys();
                while(iterator.hasNext())
                {
                    String s = iterator.next();
                    // An empty key stops the whole loop; later keys are not stored.
                    if(Utility.stringIsEmpty(s))
                        return;
                    Object obj = jsonobject.get(s);
                    // Only String values are stored; numbers and nested objects are ignored.
                    if(obj != null && obj instanceof String)
                        BaseSetting.setOnlineConfig(s, (String)obj);
                }
                return;
            }
        }
        catch(Exception e)
        {
        }
    }
}
