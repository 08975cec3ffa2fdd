package com.lorlara.automateitplugin.sdk;

/**
 * This interface should be implemented by all views that are being
 * delegated for custom field presentation. 
 */
public interface IPluginDataFieldCustomView
{
    //------------------------------------------------------------------------//
    //  Methods
    //------------------------------------------------------------------------//
    /**
     * Getter and setter for the field's serialized value.
     */
    void    setFieldValue(String value);
    /**
     * PluginValidator rejects a custom field unless its view class both extends View and
     * implements this interface.
     */
    String  getFieldValue();
}
