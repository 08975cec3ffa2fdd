package com.lorlara.automateitplugin.sdk.fields;

import org.json.JSONObject;

/**
 * Double data field.
 */
public final class PluginDataFieldDouble extends PluginDataField<Double> {
    /**
     * Creates a new instance of the field.
     *
     * @param id          - a unique identifier for this field
     * @param title       - title of the field
     * @param description - description of the field
     * @param value       - the default value of the field
     */
    public PluginDataFieldDouble(int id, String title, String description, Double value) {
        super(id, FieldType.Double, title, description, value);
    }

    /**
     * Deserializes the field from JSON.
     *
     * @param fieldJson - the JSON from which to deserialize the field
     */
    public PluginDataFieldDouble(JSONObject fieldJson) {
        super(fieldJson);
    }

    protected Double readValue(JSONObject json, String key) {
        // An absent or unparseable value gives 0.0. The toString form, e.g. "2.5", parses back to
        // 2.5.
        return json.optDouble(KEY_VALUE, 0);
    }

    @Override
    protected Double parseValue(JSONObject json, String fieldName) {
        return readValue(json, fieldName);
    }
}
