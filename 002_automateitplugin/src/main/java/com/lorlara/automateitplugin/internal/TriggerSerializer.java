/*
 * Builds the JSON string that describes one PluginTrigger during discovery. It uses the same key
 * names as the action serializer, so both kinds of item share one layout and differ only in which
 * getters fill it. The class name is stored fully qualified, matching what startListening later
 * loads with Class.forName.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.util.Log;

import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginTrigger;

import org.json.JSONObject;

/**
 * Implements a class that serializes a plugin trigger to string. Serialized trigger uses a json object
 * internally.
 */
public final class TriggerSerializer
{
	// string with log tag for messages
	private static final String TAG = "AutomateItPlugin";
	
	// trigger field keys
	private static final String KEY_PACKAGE_NAME = "PackageName";
	private static final String KEY_CLASS_NAME = "ClassName";
	private static final String KEY_ICON_ID = "IconId";
	private static final String KEY_SMALL_ICON_ID = "SmallIconId";
	private static final String KEY_TITLE = "Title";
	private static final String KEY_DESCRIPTION = "Description";
	private static final String KEY_FIELDS = "Fields";
	
	/**
	 * Serialize the specified plugin trigger into a string. 
	 * @param context Context the trigger is operating in.
	 * @param trigger Trigger to serialize and return.
	 * @return String with trigger data or empty string if trigger can't be serialized.
	 */
	public static String serializeTrigger(Context context, PluginTrigger trigger)
	{
		try
		{
			// now stuff the fields of the trigger to json object
			JSONObject retval = new JSONObject();
			retval.put(KEY_PACKAGE_NAME, context.getPackageName());
			retval.put(KEY_CLASS_NAME, trigger.getClass().getName());
			// Icon ids are written as the plain ints returned, with no check that they name real
			// resources.
			retval.put(KEY_ICON_ID, trigger.getTriggerIconResourceId());
			retval.put(KEY_SMALL_ICON_ID, trigger.getTriggerSmallIconResourceId());
			retval.put(KEY_TITLE, trigger.getTriggerTitle(context));
			retval.put(KEY_DESCRIPTION, trigger.getTriggerDescription(context));
			
			// stuff many user defined field in an array
			PluginDataFieldCollection triggerFields = trigger.getTriggerFields(context);
			// Fields is written only when getTriggerFields returns a collection; a null return
			// omits the key.
			if (null != triggerFields)
			{
				retval.put(KEY_FIELDS, PluginDataFieldSerializer.toJson(triggerFields));
			}
			
			// now stuff these json object as string and get out of here
			return retval.toString();
		}
		catch(Exception ex)
		{
			// can't serilize the trigger; move on
			Log.e(TAG, "Error serializing trigger", ex);
			// Any exception from a getter or a JSON put ends here, and the gateway still appends
			// the empty string to the triggers list.
			return "";
		}
	}
}
