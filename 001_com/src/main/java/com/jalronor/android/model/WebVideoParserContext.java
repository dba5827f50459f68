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

/**
 * Parser context given to plugins. It supplies the app context, the class loader, a logger, and a
 * map of source, app and device details.
 */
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
    // Plugins load classes through the same loader as WebVideoUrlParserManager.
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
    HashMap localHashMap = new HashMap();
    // The keys vid, cid, epid and session are present only when the manager has a source.
    if (manager.dataSource != null)
    {
      localHashMap.put("vid", manager.dataSource.getWebVideoId());
      localHashMap.put("cid", manager.dataSource.getCollectionId());
      localHashMap.put("epid", manager.dataSource.getEpisodeId());
      localHashMap.put("session", manager.dataSource.getSessionId());
    }
    localHashMap.put("logdomain", ServerSettings.getLogDomain());
    localHashMap.put("version", Utility.getMoliVersionName());
    localHashMap.put("uuid", ServerSettings.getMyUUID());
    localHashMap.put("os", Build.VERSION.RELEASE);
    localHashMap.put("device", "android");
    localHashMap.put("deviceid", ServerSettings.getDeviceID());
    localHashMap.put("userid", ServerSettings.getUserID());
    localHashMap.put("app", ServerSettings.getAppArg());
    localHashMap.put("region", ServerSettings.getEncodedIpInfo());
    localHashMap.put("model", Build.MODEL);
    localHashMap.put("buildboard", Build.BOARD);
    localHashMap.put("buildbrand", Build.BRAND);
    localHashMap.put("buildcpuabi", Build.CPU_ABI);
    localHashMap.put("builddevice", Build.DEVICE);
    localHashMap.put("builddisplay", Build.DISPLAY);
    // Build.FINGERPRINT is read inside its own catch, so a missing field leaves the key out
    // instead of failing the whole map.
    try
    {
      localHashMap.put("buildfingerprint", Build.FINGERPRINT);
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    localHashMap.put("buildhost", Build.HOST);
    localHashMap.put("buildid", Build.ID);
    localHashMap.put("buildmanufacturer", Build.MANUFACTURER);
    localHashMap.put("buildproduct", Build.PRODUCT);
    localHashMap.put("buildtags", Build.TAGS);
    localHashMap.put("buildtype", Build.TYPE);
    localHashMap.put("builduser", Build.USER);
    // A new map and a new CpuInfo are made on every call, so the values reflect the moment of the
    // call.
    CpuInfo localCpuInfo = new CpuInfo();
    localHashMap.put("cpuprocessor", localCpuInfo.getProcessor());
    localHashMap.put("cpufeature", localCpuInfo.getFeatures());
    return localHashMap;
  }
  
  @Override
  public final IPluginLoger getLoger()
  {
    // Each call returns a new logger.
    return new ParserContextLogger(this);
  }
  
  @Override
  public final boolean isServerMod()
  {
    return false;
  }
}
