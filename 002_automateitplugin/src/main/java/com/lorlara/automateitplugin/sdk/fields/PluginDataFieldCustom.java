package com.lorlara.automateitplugin.sdk.fields;

import android.util.Log;

import com.lorlara.automateitplugin.sdk.IPluginDataFieldCustomView;

import org.json.JSONObject;

/**
 * Custom plugin data field, which can display a custom view. The custom view is not stored at this class, but a handler for the custom view is stored here.
 */
public final class PluginDataFieldCustom extends PluginDataField<String> {
    private static final String KEY_CUSTOM_FIELD_VIEW = "custom_field_view";

    private String customViewClassName;

    /**
     * Deserializes a custom field from JSON
     */
    public PluginDataFieldCustom(JSONObject fieldJson) {
        // The base part (id, type, title, value) is parsed first. The view class name is read only
        // after super returns.
        super(fieldJson);

        try {
            // If the key is missing, the error is logged and the name stays null. Serialize then
            // omits the key, because org.json drops null puts.
            customViewClassName = fieldJson.getString(KEY_CUSTOM_FIELD_VIEW);
        } catch (Exception ex) {
            Log.e("AutomateItPlugin", "Error deserializing custom field", ex);
        }
    }

    /**
     * Creates a new instance of the field.
     *
     * @param id                - a unique id for the field
     * @param title             - title for the field
     * @param description       - description for the field
     * @param customViewHandler - class of the custom view handler
     */
    public PluginDataFieldCustom(int id, String title, String description, Class<? extends IPluginDataFieldCustomView> customViewHandler) {
        // The value starts null, so serialize writes "NULL" for it until a value is set.
        super(id, FieldType.Custom, title, description, null);
        // Stores the class name rather than the Class, so it survives the JSON round trip.
        // customViewHandler must not be null.
        this.customViewClassName = customViewHandler.getName();
    }

    /**
     * @return the name of the class which handles the custom view of this field.
     */
    public String getCustomViewHandlerClass() {
        return customViewClassName;
    }

    @Override
    public JSONObject serialize() {
        try {
            // super.serialize returns null on failure. The put then throws, is caught here, and
            // null is returned as well.
            JSONObject retval = super.serialize();
            retval.put(KEY_CUSTOM_FIELD_VIEW, customViewClassName);
            return retval;
        } catch (Exception ex) {
            Log.e("AutomateItPlugin", "Error serializing custom field", ex);
            return null;
        }
    }

    protected String readValue(JSONObject json, String key) {
        // An absent value, or the text that serialize writes for null, gives null.
        return readTextValue(json);
    }

    @Override
    protected String parseValue(JSONObject json, String fieldName) {
        return readValue(json, fieldName);
    }
}
