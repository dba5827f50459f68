package com.belnovio.android.plugin;

public interface ITVSearchCallback {
}
