package com.belnovio.android.player;

/**
 * The source a player is preloading; a player only keeps it as _passer.
 */
public class PreloadSource {
}
