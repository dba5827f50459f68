/*
 * Tile kinds; TileData picks one by ordinal from a JSON type number, so order matters.
 */
package com.jalronor.android.model;

public enum TileData$TileDataType
{
  Topic, 
  WebVideoInfo, 
  Episode, 
  WebVideo, 
  Live, 
  User, 
  Setting, 
  LiveChannel, 
  Star, 
  MediaUrl, 
  PageUrl, 
  VideoUrl, 
  LiveUrl, 
  App, 
  VodPlayList, 
  Activity, 
  Game;
}
