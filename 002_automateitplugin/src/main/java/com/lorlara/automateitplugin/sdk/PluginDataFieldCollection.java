package com.lorlara.automateitplugin.sdk;

import com.lorlara.automateitplugin.sdk.fields.PluginDataField;

import java.util.ArrayList;

/**
 * This is the set of fields returned by both 
 * actions and triggers. The order of these fields should not be relied upon.
 */
public final class PluginDataFieldCollection extends ArrayList<PluginDataField<?>>
{
    /**
     * Needed because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 1L;

    //------------------------------------------------------------------------//
    //  Public functions
    //------------------------------------------------------------------------//
    /**
     * Get a specific field using it's unique id. Null if not found.
     * @param id The field's id
     * @return The field in question, or null if it cannot be found.
     */
    public PluginDataField<?> getFieldById(int id)
    {
        // Linear scan that returns the first match. With duplicate ids, which PluginValidator
        // rejects, the earliest field wins.
        for (PluginDataField<?> currField : this)
        {
            if(currField.getId() == id)
            {
                return currField;
            }
        }
        
        // Also returned for an empty collection.
        return null;
    }
}
