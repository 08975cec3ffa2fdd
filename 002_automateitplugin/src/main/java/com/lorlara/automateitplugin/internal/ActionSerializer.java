/*
 * Turns one PluginAction into a JSON object string. The object holds the plugin package, the
 * action's class name, its two icon resource ids, its title and description, and its fields array
 * from PluginDataFieldSerializer when there is one. The gateway calls it once for each valid
 * action during discovery and appends the result to its reply.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.util.Log;

import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;

import org.json.JSONObject;

/**
 * Implements a class that serializes a plugin action to string. Serialized action uses a json object
 * internally.
 */
public final class ActionSerializer
{
	// string with log tag for messages
	private static final String TAG = "AutomateItPlugin";
	
	// action field keys
	private static final String KEY_PACKAGE_NAME = "PackageName";
	private static final String KEY_CLASS_NAME = "ClassName";
	private static final String KEY_ICON_ID = "IconId";
	private static final String KEY_SMALL_ICON_ID = "SmallIconId";
	private static final String KEY_TITLE = "Title";
	private static final String KEY_DESCRIPTION = "Description";
	private static final String KEY_FIELDS = "Fields";
	
	/**
	 * Serialize the specified plugin into a string. 
	 * @param context Context action is working in.
	 * @param action Action to serialize and return.
	 * @return String with action data or empty string if action can't be serialized.
	 */
	public static String serializeAction(Context context, PluginAction action)
	{
		try
		{
			// now stuff fie fields of the action to json object
			JSONObject retval = new JSONObject();
			retval.put(KEY_PACKAGE_NAME, context.getPackageName());
			// The fully qualified name is the form Class.forName accepts when a class name later
			// comes back in a do-action or setup message.
			retval.put(KEY_CLASS_NAME, action.getClass().getName());
			retval.put(KEY_ICON_ID, action.getActionIconResourceId());
			retval.put(KEY_SMALL_ICON_ID, action.getActionSmallIconResourceId());
			retval.put(KEY_TITLE, action.getActionTitle(context));
			retval.put(KEY_DESCRIPTION, action.getActionDescription(context));
			
			// stuff many user defined field in an array
			PluginDataFieldCollection actionFields = action.getActionFields(context);
			// A null field collection leaves the Fields key out entirely rather than writing an
			// empty array.
			if (null != actionFields)
			{
				retval.put(KEY_FIELDS, PluginDataFieldSerializer.toJson(actionFields));
			}
			
			// now stuff these json object as string and get out of here
			return retval.toString();
		}
		catch(Exception ex)
		{
			// can't serilize the action; move on
			Log.e(TAG, "Error serializing action", ex);
			// The gateway appends this empty string to its reply like any other result.
			return "";
		}
	}
}
