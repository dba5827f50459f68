/*
 * Describes a site by id, name, URL and logo, and keeps a process-wide list of sites loaded once
 * from the config_settingsite server setting, with a bundled string resource passed as the
 * default. getSite and parseSiteIds look sites up by id in that cached list, and setSites writes a
 * new array back to the setting.
 */
package com.jalronor.android.model;

import com.moliexercise.android.R;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Site {

    public String name;
    public String logo;
    public String url;
    public int siteId;
    /**
     * Filled on the first getSites call; stays null while the setting is empty, so later calls try
     * again.
     */
    private static ArrayList sites = null;

    public static String getIconPath(int siteId) {
        return null;
    }

    /**
     * Linear scan of the cached list; the first site with the id wins, and null comes back when
     * none matches or no sites are loaded.
     */
    public static Site getSite(int siteId) {

        ArrayList sites = getSites();
        if (sites != null) {
            Iterator iterator = sites.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Site site = (Site) iterator.next();
                if (site.siteId == siteId)
                    return site;
            } while (true);
        }
        return null;
    }

    /**
     * With no context the default is an empty string. Once parsed, the list is kept, so a later
     * setSites changes the stored setting but not what this returns in the same process.
     */
    public static ArrayList getSites() {
        if (sites == null) {
            String sitesJSON = ServerSettings.getConfig("config_settingsite",
                    Utility.getContext() != null ? Utility.getContext().getResources().getString(R.string.default_sites) : "");
            if (sitesJSON != null && sitesJSON.length() > 0) {
                // The cast requires the setting to hold a JSON array.
                JSONArray array = (JSONArray) JsonParser.parseJSONObject(sitesJSON);
                sites = parseJson(array);
            }
        }
        return sites;
    }

    /**
     * Each entry needs siteId, siteName, siteUrl and siteLogo; a missing key throws JSONException,
     * which is caught, leaving only the sites read before it. Null or empty input gives null, not
     * an empty list.
     */
    public static ArrayList parseJson(JSONArray array) {
        if (array == null || array.length() == 0)
            return null;
        ArrayList list = new ArrayList();
        try {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject siteObject = array.getJSONObject(i);
                Site site = new Site();
                site.siteId = Utility.parseInt(siteObject.get("siteId"));
                site.name = siteObject.getString("siteName");
                site.url = siteObject.getString("siteUrl");
                site.logo = siteObject.getString("siteLogo");
                list.add(site);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Turns integer ids into known sites, dropping unknown ids; a non-integer entry ends the loop
     * and returns the sites found so far.
     */
    public static ArrayList parseSiteIds(JSONArray array) {
        if (array == null || array.length() == 0)
            return null;
        ArrayList list = new ArrayList();
        try {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                Site site = getSite(array.getInt(i));
                if (site != null)
                    list.add(site);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Null or empty arrays are ignored, so the stored list can't be cleared this way.
     */
    public static void setSites(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return;
        } else {
            ServerSettings.setConfig("config_settingsite", array.toString());
            return;
        }
    }
}
