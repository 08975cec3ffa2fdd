package com.lorlara.automateitplugin.sdk.fields;

import org.json.JSONObject;

/**
 * Integer data field.
 */
public final class PluginDataFieldInteger extends PluginDataField<Integer> {

    /**
     * Creates a new instance of the field.
     *
     * @param id          - a unique identifier for this field
     * @param title       - title of the field
     * @param description - description of the field
     * @param value       - the default value of the field
     */
    public PluginDataFieldInteger(int id, String title, String description, Integer value) {
        super(id, FieldType.Integer, title, description, value);
    }

    /**
     * Deserializes the field from JSON.
     *
     * @param fieldJson - the JSON from which to deserialize the field
     */
    public PluginDataFieldInteger(JSONObject fieldJson) {
        super(fieldJson);
    }

    protected Integer readValue(JSONObject json, String key) {
        // An absent or unparseable value gives 0. The toString form, e.g. "42", parses back to 42.
        return json.optInt(KEY_VALUE, 0);
    }

    @Override
    protected Integer parseValue(JSONObject json, String fieldName) {
        return readValue(json, fieldName);
    }
}
