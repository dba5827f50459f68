/*
 * Plugin logger that passes null to its superclass and discards every record given to log.
 */
package com.jalronor.android.model;

import com.belnovio.android.plugin.IPluginLoger;

import org.json.JSONObject;

final class ParserContextLogger
  extends IPluginLoger
{
  ParserContextLogger(WebVideoParserContext parserContext)
  {
    super(null);
  }
  
  @Override
  public final void log(JSONObject record) {}
}
