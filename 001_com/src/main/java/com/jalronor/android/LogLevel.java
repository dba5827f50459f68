/*
 * The order matters: the loglevel config digits and the log SparseArray keys are these ordinals.
 */
package com.jalronor.android;

public enum LogLevel 
{
	verbose_level,
	debug_level,
	info_level,
	warning_level,
	error_level,
	assert_level
}
