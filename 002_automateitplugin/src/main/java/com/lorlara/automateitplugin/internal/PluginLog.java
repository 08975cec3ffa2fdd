package com.lorlara.automateitplugin.internal;

/**
 * Constants for global plugin logcat (log formatting)
 */
public final class PluginLog
{
	// tag that AutomateIt plugin logcat messages should use 
	public static final String TAG = "AutomateItPlugin";
}
