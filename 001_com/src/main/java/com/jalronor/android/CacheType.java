/*
 * Values whose names become the cache subdirectories, and which select the expiry rule in
 * CacheManager.
 */
package com.jalronor.android;

public enum CacheType {
    WebVideoData,
    Image
}
