/*
 * Empty interface that gives GridAdapter's callback field its type.
 */
package com.jalronor.android.adapter;

public interface AdapterCallback {	
}
