package com.lorlara.automateitplugin.sdk.fields;

import android.util.Log;

import org.json.JSONObject;

/**
 * Encapsulates a plugin data field, which makes up the configuration of a trigger. Depending on the field type (boolean, string, etc) the set of settings available for the trigger are determined.
 */
public abstract class PluginDataField<FIELD_TYPE> {
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    protected static final String KEY_VALUE = "value";

    /**
     * Written in place of a null value, so the serialized "value" key is always present as a
     * string. readTextValue reads it back as null.
     */
    private static final String NULL_VALUE_TEXT = "NULL";

    private int fieldId;
    private FieldType fieldType;
    private String fieldTitle;
    private String fieldDescription;
    private FIELD_TYPE fieldValue;

    public enum FieldType {
        String,
        Integer,
        Boolean,
        Double,
        Long,
        List,
        Custom
    }

    /**
     * Called from the base JSON constructor, before any subclass field is assigned, so
     * implementations must not depend on subclass instance state.
     */
    protected abstract FIELD_TYPE parseValue(JSONObject json, String fieldName);

    // can only be created from descendants
    protected PluginDataField(int id, FieldType type, String title, String description, FIELD_TYPE value) {
        this.fieldId = id;
        this.fieldType = type;
        this.fieldTitle = title;
        this.fieldDescription = description;
        this.fieldValue = value;
    }

    /**
     * Deserializes a field from the provided JSON
     */
    public PluginDataField(JSONObject fieldJson) {
        // On any failure (missing id or type, unknown type name) the error is logged and the
        // remaining steps are skipped. Those fields keep their defaults (0 or null), and the
        // object is still created.
        try {
            this.fieldId = fieldJson.getInt(KEY_ID);
            // valueOf only accepts an exact constant name, so "string" throws
            // IllegalArgumentException and is caught below.
            this.fieldType = FieldType.valueOf(fieldJson.getString(KEY_TYPE));
            this.fieldTitle = readOptionalString(fieldJson, KEY_TITLE);
            this.fieldDescription = readOptionalString(fieldJson, KEY_DESCRIPTION);
            this.fieldValue = parseValue(fieldJson, KEY_VALUE);
        } catch (Exception ex) {
            Log.e("AutomateItPlugin", "Error intializing plugin data field {" + fieldJson.toString() + "}", ex);
        }
    }

    /**
     * Returns an optional string field from the specified JSON, or null if not found
     */
    private String readOptionalString(JSONObject json, String key) {
        try {
            // Absent keys give null instead of an exception.
            if (true != json.has(key)) {
                return null;
            }

            return json.getString(key);
        } catch (Exception ex) {
            // key doesn't exist or error reading it, return null
            return null;
        }
    }

    /**
     * Reads the value as text for the String and Custom fields. An absent value, or the text that
     * serialize writes for null, gives null.
     */
    protected static String readTextValue(JSONObject json) {
        String value = json.optString(KEY_VALUE, null);
        return NULL_VALUE_TEXT.equals(value) ? null : value;
    }

    public int getId() {
        return this.fieldId;
    }

    public FieldType getType() {
        return this.fieldType;
    }

    public String getTitle() {
        return this.fieldTitle;
    }

    public String getDescription() {
        return this.fieldDescription;
    }

    public FIELD_TYPE getValue() {
        return this.fieldValue;
    }

    /**
     * The cast is unchecked because of type erasure. A mismatched object is stored as is, and a
     * ClassCastException shows up only where the value is later used as FIELD_TYPE.
     */
    public void setValueGeneric(Object fieldValue) throws ClassCastException {
        this.fieldValue = (FIELD_TYPE) fieldValue;
    }

    public void setValue(FIELD_TYPE fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * Serializes this field to JSON
     *
     * @return JSON data, or null if serialization failed
     */
    public JSONObject serialize() {
        try {
            FIELD_TYPE value = this.getValue();
            String valueStr;
            // The value is stored via toString, e.g. Integer 5 becomes "5" and Boolean true
            // becomes "true". Subclasses read it back through org.json's opt* coercion of strings.
            if (null != value) {
                valueStr = value.toString();
            } else {
                valueStr = NULL_VALUE_TEXT;
            }

            JSONObject serializedData = new JSONObject();
            serializedData.put(KEY_ID, fieldId);
            serializedData.put(KEY_TYPE, fieldType.name());
            // org.json removes the key when put is given null, so a null title or description is
            // absent from the output and reads back as null.
            serializedData.put(KEY_TITLE, fieldTitle);
            serializedData.put(KEY_DESCRIPTION, fieldDescription);
            serializedData.put(KEY_VALUE, valueStr);

            return serializedData;
        } catch (Exception ex) {
            Log.e("AutomateItPlugin", "Error serializing field", ex);
            return null;
        }
    }

    /**
     * Attempts to create a new plugin data field instance from the given JSON (the correct fields instance is determined by inspecting the fields JSON)
     *
     * @return new field instance, or null if failed
     */
    public static PluginDataField<?> createNewField(JSONObject fieldJson) {
        try {
            // The "type" string selects the subclass, and that subclass then reads everything else
            // through its JSON constructor.
            PluginDataField.FieldType fieldType = PluginDataField.FieldType.valueOf(fieldJson.getString(KEY_TYPE));
            if (PluginDataField.FieldType.String == fieldType) {
                return new PluginDataFieldString(fieldJson);
            } else if (PluginDataField.FieldType.Boolean == fieldType) {
                return new PluginDataFieldBoolean(fieldJson);
            } else if (PluginDataField.FieldType.Double == fieldType) {
                return new PluginDataFieldDouble(fieldJson);
            } else if (PluginDataField.FieldType.Integer == fieldType) {
                return new PluginDataFieldInteger(fieldJson);
            } else if (PluginDataField.FieldType.Long == fieldType) {
                return new PluginDataFieldLong(fieldJson);
            } else if (PluginDataField.FieldType.List == fieldType) {
                return new PluginDataFieldList(fieldJson);
            } else if (PluginDataField.FieldType.Custom == fieldType) {
                return new PluginDataFieldCustom(fieldJson);
            } else {
                return null;
            }
        } catch (Exception ex) {
            Log.e("AutomateItPlugin", "Error creating new plugin field", ex);
            return null;
        }
    }
}
