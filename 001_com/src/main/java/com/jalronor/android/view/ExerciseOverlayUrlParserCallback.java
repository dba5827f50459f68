package com.jalronor.android.view;

import com.moliexercise.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlaySource;
import com.jalronor.android.model.UrlParserItem;
import com.jalronor.android.model.WebVideoSource;
import com.jalronor.android.model.WebVideoSourceOrder;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;
import com.jalronor.android.model.WebVideoUrlParserManager.WebVideoUrlParserManagerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives URL parser results for the overlay's ParsePlayItem. Each parse result becomes a
 * WebVideoSource, titled with its site name plus a definition label and sorted by definition, and
 * is added to the item. If the item has no video path yet, a source is chosen through
 * WebVideoSourceOrder, or index 0 is used, and ExerciseOverlaySourceReadyTask is posted via
 * runInUIThread. The completion, request and failure callbacks do nothing.
 */
final class ExerciseOverlayUrlParserCallback implements
        WebVideoUrlParserManagerCallback {
  final ExerciseOverlayView view;
  
  ExerciseOverlayUrlParserCallback( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final boolean needParserAll() {
    return true;
  }
  @Override
  public final void urlParserComplete( IUrlParserManagerSource source ) {}
  @Override
  public final void urlParserRequestComplete( ArrayList requests,
    ArrayList results )
  {}
  @Override
  public final void urlParserFailed( IUrlParserManagerSource source,
    IParseSource parseSource )
  {}
  @Override
  public final void urlParserSuccess( IUrlParserManagerSource source,
    IParseSource parseSource, List<IParseResult> results )
  {
    if ( this.view.playItem != null && results != null && results.size() != 0 ) {
      // The casts require source to be a ParsePlayItem and parseSource a UrlParserItem; any other
      // type throws ClassCastException.
      ParsePlayItem parsePlayItem = (ParsePlayItem)source;
      UrlParserItem parserItem = (UrlParserItem)parseSource;
      if ( Utility.DEBUG )
        ObserverManager.getInstance().notify( "notify_playerlog", null,
          "urlParserSuccess siteName=" + Utility.checkNullString( parserItem.getSiteName() ) );
      // Results for an item that is no longer current are dropped.
      if ( this.view.playItem == parsePlayItem ) {
        WebVideoSource videoSource;
        for ( IParseResult r : results ) {
          videoSource = new WebVideoSource( parserItem, 0 );
          videoSource.setData( r );
          // The label is taken from the videodefinition string array at the index
          // VideoDefinition.merge returns for the resolution's ordinal.
          videoSource.title = videoSource.getSiteName() + this.view.getContext().getResources().getStringArray( R.array.videodefinition )[VideoDefinition.merge( parseSource.getParseResolution().ordinal() )];
          videoSource.setSortId( videoSource.getSortIdByVd() );
          
          parsePlayItem.addSource( videoSource );
        }
        // Sources are selected and playback triggered only while no video path is set; later
        // successes only add sources.
        if ( Utility.stringIsEmpty( this.view.playItem.videoPath ) ) {
          PlaySource playSource = WebVideoSourceOrder.getPlaySource( this.view.playItem.getSources(), null, 0 );
          if ( playSource != null ) {
            this.view.playItem.setSource( playSource );
          }
          else {
            // With no preferred source found, the first source is selected by index.
            this.view.playItem.setSourceIndex( 0 );
          }
          if ( this.view.playItem == source ) {
            Utility.runInUIThread( new ExerciseOverlaySourceReadyTask( this,
              source ) );
          }
        }
      }
    }
  }
}
