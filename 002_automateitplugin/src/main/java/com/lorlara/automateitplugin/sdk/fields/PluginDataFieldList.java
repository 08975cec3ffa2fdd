package com.lorlara.automateitplugin.sdk.fields;

import android.util.Log;

import org.json.JSONObject;

/**
 * List data field.
 */
public final class PluginDataFieldList extends PluginDataField<Integer> {
    private static final String KEY_LIST_VALUES = "list_values";
    /**
     * Separator inside the list_values string. An item that itself contains "@~@" reads back as
     * several items. split treats it as a regex, but it holds no metacharacters.
     */
    private static final String ITEM_SEPARATOR = "@~@";

    private String[] items;

    /**
     * Creates a new instance of the field
     *
     * @param id            - a unique id for this field
     * @param title         - field title
     * @param description   - field description
     * @param items         - the items of the list
     * @param selectedIndex - the index of the selected item, or null to not select any item
     */
    public PluginDataFieldList(int id, String title, String description, String[] items, Integer selectedIndex) {
        // The stored value is the selected index, not the item text.
        super(id, FieldType.List, title, description, selectedIndex);
        this.items = items;
    }

    /**
     * Deserializes the field from JSON
     *
     * @param fieldJson - the JSON from which to deserialize the field
     */
    public PluginDataFieldList(JSONObject fieldJson) {
        super(fieldJson);

        // If list_values is absent, items stays null.
        this.items = splitItems(fieldJson.optString(KEY_LIST_VALUES, null));
    }

    protected Integer readValue(JSONObject json, String key) {
        // -1 stands for no selection and maps to null. The "NULL" text that serialize writes for
        // null also fails to parse, so it reads back as -1 and then null.
        int selectedIndex = json.optInt(KEY_VALUE, -1);
        if (-1 != selectedIndex) {
            return selectedIndex;
        }

        return null;
    }

    @Override
    public JSONObject serialize() {
        try {
            JSONObject retval = super.serialize();
            retval.put(KEY_LIST_VALUES, joinItems(items));
            return retval;
        } catch (Exception ex) {
            Log.e("AutomateItPlugin", "Error serializing list field", ex);
            return null;
        }
    }

    /**
     * Joins the given list of items to a single string which can be serialized to JSON.
     *
     * @return a single string, containing all the items
     */
    private String joinItems(String[] items) {
        // Null and empty arrays both give null, which org.json drops. Either way, items read back
        // as null rather than an empty array.
        if ((null == items) || (items.length <= 0)) {
            return null;
        }

        // e.g. {"a", "b", "c"} becomes "a@~@b@~@c".
        StringBuilder builder = new StringBuilder(items[0]);
        for (int i = 1; i < items.length; i++) {
            builder.append(ITEM_SEPARATOR);
            builder.append(items[i]);
        }

        return builder.toString();
    }

    /**
     * The opposite of joinItems
     */
    private String[] splitItems(String value) {
        if (null != value) {
            // split drops trailing empty strings, so "a@~@" comes back as {"a"}.
            return value.split(ITEM_SEPARATOR);
        } else {
            return null;
        }
    }

    public Integer getSelectedIndex() {
        return this.getValue();
    }

    public String[] getItems() {
        return items;
    }

    @Override
    protected Integer parseValue(JSONObject json, String fieldName) {
        return readValue(json, fieldName);
    }
}
