package com.lorlara.automateitplugin.sdk.fields;

import org.json.JSONObject;

/**
 * Boolean data field
 */
public final class PluginDataFieldBoolean extends PluginDataField<Boolean> {
    /**
     * Creates a new instance of the field
     *
     * @param id          - a unique identifier for this field
     * @param title       - title of the field
     * @param description - description of the field
     * @param value       - the default value of the field
     */
    public PluginDataFieldBoolean(int id, String title, String description, Boolean value) {
        super(id, FieldType.Boolean, title, description, value);
    }

    /**
     * Deserializes the field from JSON
     *
     * @param fieldJson - the JSON from which to deserialize the field
     */
    public PluginDataFieldBoolean(JSONObject fieldJson) {
        super(fieldJson);
    }

    /**
     * An absent or unreadable value gives false. The string "true" written by serialize is coerced
     * back to true.
     */
    protected Boolean readValue(JSONObject json, String key) {
        return json.optBoolean(KEY_VALUE, false);
    }

    @Override
    protected Boolean parseValue(JSONObject json, String fieldName) {
        // Runs inside the base constructor, before this class's own fields exist.
        return readValue(json, fieldName);
    }
}
