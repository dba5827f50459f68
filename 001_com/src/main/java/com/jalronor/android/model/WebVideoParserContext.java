/*
 * Supplies the parser plugin with its environment: the Android context, this package's class
 * loader, a logger that discards records, and a map of request and device details. Each
 * getExtraInfo call builds a new map, and getLoger returns a new logger each time. URL testing is
 * reported as enabled and server mode as off.
 */
package com.jalronor.android.model;

import android.content.Context;
import android.os.Build;

import com.belnovio.android.player.CpuInfo;
import com.belnovio.android.plugin.IParserContext;
import com.belnovio.android.plugin.IPluginLoger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.HashMap;
import java.util.Map;

final class WebVideoParserContext
  implements IParserContext
{
  final WebVideoUrlParserManager manager;

  WebVideoParserContext(WebVideoUrlParserManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final boolean enableUrlTest()
  {
    return true;
  }
  
  @Override
  public final ClassLoader getClassLoader()
  {
    // Plugin classes resolve through the loader that loaded WebVideoUrlParserManager.
    return WebVideoUrlParserManager.class.getClassLoader();
  }
  
  @Override
  public final Context getContext()
  {
    return Utility.getContext();
  }
  
  @Override
  public final Map getExtraInfo()
  {
    HashMap extraInfo = new HashMap();
    // Without a data source the vid, cid, epid and session keys are left out; the other keys are
    // added regardless.
    if (manager.dataSource != null)
    {
      extraInfo.put("vid", manager.dataSource.getWebVideoId());
      extraInfo.put("cid", manager.dataSource.getCollectionId());
      extraInfo.put("epid", manager.dataSource.getEpisodeId());
      extraInfo.put("session", manager.dataSource.getSessionId());
    }
    extraInfo.put("logdomain", ServerSettings.getLogDomain());
    extraInfo.put("version", Utility.getMoliVersionName());
    extraInfo.put("uuid", ServerSettings.getMyUUID());
    extraInfo.put("os", Build.VERSION.RELEASE);
    extraInfo.put("device", "android");
    extraInfo.put("deviceid", ServerSettings.getDeviceID());
    extraInfo.put("userid", ServerSettings.getUserID());
    extraInfo.put("app", ServerSettings.getAppArg());
    extraInfo.put("region", ServerSettings.getEncodedIpInfo());
    extraInfo.put("model", Build.MODEL);
    extraInfo.put("buildboard", Build.BOARD);
    extraInfo.put("buildbrand", Build.BRAND);
    extraInfo.put("buildcpuabi", Build.CPU_ABI);
    extraInfo.put("builddevice", Build.DEVICE);
    extraInfo.put("builddisplay", Build.DISPLAY);
    try
    {
      // Read inside a catch for NoSuchFieldError, so a platform lacking the field only loses this
      // key instead of failing the whole map.
      extraInfo.put("buildfingerprint", Build.FINGERPRINT);
    }
    catch (NoSuchFieldError e) {}
    extraInfo.put("buildhost", Build.HOST);
    extraInfo.put("buildid", Build.ID);
    extraInfo.put("buildmanufacturer", Build.MANUFACTURER);
    extraInfo.put("buildproduct", Build.PRODUCT);
    extraInfo.put("buildtags", Build.TAGS);
    extraInfo.put("buildtype", Build.TYPE);
    extraInfo.put("builduser", Build.USER);
    // A new CpuInfo is created on every call to supply the processor and feature entries.
    CpuInfo cpuInfo = new CpuInfo();
    extraInfo.put("cpuprocessor", cpuInfo.getProcessor());
    extraInfo.put("cpufeature", cpuInfo.getFeatures());
    return extraInfo;
  }
  
  @Override
  public final IPluginLoger getLoger()
  {
    return new ParserContextLogger(this);
  }
  
  @Override
  public final boolean isServerMod()
  {
    return false;
  }
}
