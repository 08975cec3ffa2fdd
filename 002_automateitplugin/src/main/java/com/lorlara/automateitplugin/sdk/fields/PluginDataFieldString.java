package com.lorlara.automateitplugin.sdk.fields;

import org.json.JSONObject;

/**
 * String data field.
 */
public final class PluginDataFieldString extends PluginDataField<String> {

    /**
     * Creates a new instance of the field.
     *
     * @param id          - a unique id for this field
     * @param title       - field title
     * @param description - field description
     * @param value       - the default text of the field
     */
    public PluginDataFieldString(int id, String title, String description, String value) {
        super(id, FieldType.String, title, description, value);
    }

    /**
     * Deserializes the field from JSON.
     *
     * @param fieldJson - the JSON from which to deserialize the field
     */
    public PluginDataFieldString(JSONObject fieldJson) {
        super(fieldJson);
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
