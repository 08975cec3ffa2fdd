/*
 * Turns one PluginTrigger into a JSON object string for the host, in the same layout as
 * ActionSerializer but filled from the trigger getters. The gateway adds each result to the
 * triggers list of the broadcast reply. Any exception from the trigger's getters or from building
 * the JSON is logged, and an empty string is returned instead of JSON text.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.util.Log;

import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginTrigger;

import org.json.JSONObject;

public final class TriggerSerializer {
    private static final String TAG = "AutomateItPlugin";
    /**
     * The key names match ActionSerializer, so one reader can parse both kinds of entry.
     */
    private static final String KEY_PACKAGE_NAME = "PackageName";
    private static final String KEY_CLASS_NAME = "ClassName";
    private static final String KEY_ICON_ID = "IconId";
    private static final String KEY_SMALL_ICON_ID = "SmallIconId";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_FIELDS = "Fields";

    public static String serializeTrigger(Context context, PluginTrigger trigger) {
        try {
            JSONObject retval = new JSONObject();
            
            // Package name
            retval.put(KEY_PACKAGE_NAME, context.getPackageName());
            
            // Class name
            retval.put(KEY_CLASS_NAME, trigger.getClass().getName());

            // Icon Ids
            retval.put(KEY_ICON_ID, trigger.getTriggerIconResourceId());
            retval.put(KEY_SMALL_ICON_ID, trigger.getTriggerSmallIconResourceId());
            
            // Title
            retval.put(KEY_TITLE, trigger.getTriggerTitle(context));
            
            // Description
            retval.put(KEY_DESCRIPTION, trigger.getTriggerDescription(context));
            
            // Fields
            PluginDataFieldCollection triggerFields = trigger.getTriggerFields(context);
            // A trigger without fields produces no Fields key at all.
            if(null != triggerFields) {
                retval.put(KEY_FIELDS, PluginDataFieldSerializer.toJson(triggerFields));
            }
            
            return retval.toString();
        }
        catch(Exception ex) {
            Log.e(TAG, "Error serializing trigger", ex);
            return "";
        }
    }
}
