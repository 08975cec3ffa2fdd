package com.lorlara.automateitplugin.sdk;

import android.content.Context;

import com.lorlara.automateitplugin.internal.PluginDataFieldSerializer;

import java.util.List;

/**
 * Defines a plugin action. Extended by plugin developers in order to provide plugin actions. 
 * Expects overriding the different methods.
 */
public abstract class PluginAction
{
    //------------------------------------------------------------------------//
    //  Public - constructor
    //------------------------------------------------------------------------//
    public PluginAction()
    {
    }

    //------------------------------------------------------------------------//
    //  Public - abstract functions
    //------------------------------------------------------------------------//
    /**
     * Gets the action's title.
     * @param context Used for extracting resources
     * @return Action title, should not be null or empty
     */
    public abstract String getActionTitle(Context context);
    
    /**
     * Gets the action's default description. Used when creating the action.
     * @param context Used for extracting resources
     * @return Action description, should not be null or empty
     */
    public abstract String getActionDescription(Context context);

    /**
     * Gets the action's description according to supplied field values. The method that is
     * used for all other actions' flows except action creation.
     * @param context Used for extracting resources
     * @param fieldValues The field values collection as configured by the user.
     * @return Action description, should not be null, can be empty string
     */
    public abstract String getActionDescription(Context                 context,
                                                PluginDataFieldCollection fieldValues);
    
    /**
     * Gets the action's icon resource id.
     * @return Resource id, never 0
     */
    public abstract int getActionIconResourceId();
    
    /**
     * Gets the action's small icon resource id.
     * @return Resource id, never 0
     */
    public abstract int getActionSmallIconResourceId();
    
    /**
     * Gets the action's data fields. These fields will be serialized by the engine
     * and used for creating the user prompt if user is asked to supply additional information
     * (to create a new task or modifing a new one).
     * <P>
     * The order in which the fields returned by this method will be displayed may vary and is subject 
     * to change, so there is no order specifced by the field collection returned by this method.  
     * @param context Used for extracting resources
     * @return Field collection. Can be null.
     */
    public abstract PluginDataFieldCollection getActionFields(Context context);
    
    /**
     * Validates action data. This is called when user tries to save a task and gives the plugin a chance 
     * to validate the information.
     * @param context Used for extracting resources
     * @param fieldValues The field values collection as returned and configured by the user.
     * @return Validation result object. Should return result of {@link PluginValidationResult#getValidResult()} if there's no need to validate the data. 
     */
    public abstract PluginValidationResult validateData(Context                   context, 
                                                        PluginDataFieldCollection fieldValues);
    
    /**
     * Gets the set of apps required by the action. 
     * @return List of required apps.
     */
    public abstract List<RequiredApp> getRequiredApps();    
    
    /**
     * Action execution. This is the main desired functionality of
     * the action. This is called when the action is executed.
     * @param context Used for extracting resources
     * @param fieldValues The field values collection as returned and configured by the user.
     */
    public abstract void doAction(Context                   context, 
                                  PluginDataFieldCollection fieldValues);
    
    //------------------------------------------------------------------------//
    //  Public - functions
    //------------------------------------------------------------------------//
    /**
     * Returns whether the action needs setup, such as sign in, or any extra resources. 
     * After a call to {@link PluginAction#performInitialSetup(Context) performInitialSetup()}, 
     * the method should return false. 
     * @param context Used for extracting resources
     * @return Whether initial setup is needed
     */
    public boolean requiresInitialSetup(Context context)
    {
        // Default is no setup. Override together with performInitialSetup.
        return false;
    }
    
    /**
     * If {@link PluginAction#requiresInitialSetup(Context) requiresInitialSetup()} returns true, this is called
     * when the setup is needed and should be performed. After setup is completed, 
     * {@link PluginAction#requiresInitialSetup(Context) requiresInitialSetup()} should return false. 
     * @param context Used for extracting resources
     */
    public void performInitialSetup(Context context)
    {
    }
    
    //------------------------------------------------------------------------//
    //  Public - final functions
    //------------------------------------------------------------------------//
    /**
     * Deserializes fields and calls {@link PluginAction#getActionDescription(Context, PluginDataFieldCollection)}.
     * @param context Used for extracting resources
     * @param fieldValues Serialized field values for the action
     * @return Action description, should not be null, can be empty string
     * @hide
     */    
    public final String getActionDescription(Context context, String fieldValues)
    {
        // Missing serialized values fall back to the default description used at creation.
        if(null == fieldValues ||
           0 == fieldValues.length())
        {
            return getActionDescription(context);
        }

        // A null from deserialization also falls back, so the field-based overload never receives
        // null here.
        PluginDataFieldCollection fieldsData = PluginDataFieldSerializer.fromJson(fieldValues);
        if(null == fieldsData)
        {
            return getActionDescription(context);
        }
        
        return getActionDescription(context, fieldsData);
    }    
    
    /**
     * Deserializes fields and calls {@link PluginAction#validateData(Context, PluginDataFieldCollection)}.
     * @param context Used for extracting resources
     * @param fieldValues Serialized field values for the action
     * @return Validation result object
     * @hide
     */    
    public final PluginValidationResult validateData(Context context, String fieldValues)
    {
        if(null == fieldValues ||
           0 == fieldValues.length())
        {
            // The cast picks the collection overload, because a bare null would be ambiguous with
            // the String one. Unlike the description path, implementations must accept null here.
            return validateData(context, (PluginDataFieldCollection)null);
        }
        
        // A null deserialization result is passed on to validateData unchanged.
        PluginDataFieldCollection fieldsData = PluginDataFieldSerializer.fromJson(fieldValues);
        
        return validateData(context, fieldsData);        
    }
}
