package com.lorlara.automateitplugin.sdk.fields;

import org.json.JSONObject;

/**
 * Long data field.
 */
public final class PluginDataFieldLong extends PluginDataField<Long> {
    /**
     * Creates a new instance of the field.
     *
     * @param id          - a unique id for this field
     * @param title       - field title
     * @param description - field description
     * @param value       - default field value
     */
    public PluginDataFieldLong(int id, String title, String description, Long value) {
        super(id, FieldType.Long, title, description, value);
    }

    /**
     * Deserializes the field from JSON.
     *
     * @param fieldJson - the JSON from which to deserialize the field
     */
    public PluginDataFieldLong(JSONObject fieldJson) {
        super(fieldJson);
    }

    protected Long readValue(JSONObject json, String key) {
        // An absent or unparseable value gives 0. The toString form, e.g. "7", parses back to 7.
        return json.optLong(KEY_VALUE, 0L);
    }

    @Override
    protected Long parseValue(JSONObject json, String fieldName) {
        return readValue(json, fieldName);
    }
}
