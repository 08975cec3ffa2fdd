/*
 * Turns one PluginAction into a JSON object string that describes it to the host: owning package,
 * class name, both icon ids, title, description and, when present, its field definitions. The
 * gateway adds each result to the actions list in the broadcast reply. Any exception from the
 * action's getters or from building the JSON is logged, and an empty string is returned instead of
 * JSON text.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.util.Log;

import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;

import org.json.JSONObject;

public final class ActionSerializer {
    private static final String TAG = "AutomateItPlugin";
    /**
     * The key names are the same as in TriggerSerializer, so actions and triggers share one JSON
     * layout; renaming one changes what the receiving side must read.
     */
    private static final String KEY_PACKAGE_NAME = "PackageName";
    private static final String KEY_CLASS_NAME = "ClassName";
    private static final String KEY_ICON_ID = "IconId";
    private static final String KEY_SMALL_ICON_ID = "SmallIconId";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_FIELDS = "Fields";

    public static String serializeAction(Context context, PluginAction action) {
        try {
            JSONObject retval = new JSONObject();
            
            // Package name
            retval.put(KEY_PACKAGE_NAME, context.getPackageName());
            
            // Class name
            retval.put(KEY_CLASS_NAME, action.getClass().getName());

            // Icon Ids
            retval.put(KEY_ICON_ID, action.getActionIconResourceId());
            retval.put(KEY_SMALL_ICON_ID, action.getActionSmallIconResourceId());
            
            // Title
            retval.put(KEY_TITLE, action.getActionTitle(context));
            
            // Description
            retval.put(KEY_DESCRIPTION, action.getActionDescription(context));
            
            // Fields
            PluginDataFieldCollection actionFields = action.getActionFields(context);
            // With no fields, the Fields key is left out entirely rather than set to null or an
            // empty value.
            if(null != actionFields) {
                retval.put(KEY_FIELDS, PluginDataFieldSerializer.toJson(actionFields));
            }
            
            return retval.toString();
        }
        catch(Exception ex) {
            Log.e(TAG, "Error serializing action", ex);
            return "";
        }
    }
}
