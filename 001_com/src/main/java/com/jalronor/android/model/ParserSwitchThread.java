/*
 * Background thread that hands parser sources to the manager's parserSwitchSource. When the
 * callback asks for all parsers, each non-null item is switched in list order; otherwise the
 * manager prepares the switch and only the first item is used.
 */
package com.jalronor.android.model;

import com.belnovio.android.plugin.IParseSource;

import java.util.ArrayList;

final class ParserSwitchThread
  extends Thread
{
  final WebVideoUrlParserManager manager;

  ParserSwitchThread(WebVideoUrlParserManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    try
    {
      if (manager.managerCallback != null)
      {
        if ((manager.managerCallback.needParserAll()) && (!manager.isParserItemsEmpty()))
        {
          for (IParseSource parseSource : (ArrayList<IParseSource>)manager.parserItems)
          {
            // stop as soon as the callback has been released
            if (manager.managerCallback == null) {
              return;
            }
            if (parseSource != null) {
              manager.parserSwitchSource(parseSource, true);
            }
          }
          // Returning here keeps the single-item path below from running after the full pass.
          return;
        }
        if (!manager.isParserItemsEmpty())
        {
          manager.prepareParserSwitch();
          manager.parserSwitchSource((IParseSource)manager.parserItems.get(0), true);
        }
      }
    }
    catch (Exception e)
    {
      // Any exception ends the thread after its stack trace is printed; nothing is reported to the
      // callback.
      e.printStackTrace();
    }
  }
}
