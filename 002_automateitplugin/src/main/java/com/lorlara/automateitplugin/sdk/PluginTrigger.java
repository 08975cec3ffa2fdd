package com.lorlara.automateitplugin.sdk;

import android.content.Context;

import com.lorlara.automateitplugin.AutomateItPluginGateway;
import com.lorlara.automateitplugin.internal.PluginDataFieldSerializer;

import java.util.List;

/**
 * Defines a plugin trigger. Extended by plugin developers in order to provide plugin's triggers. 
 */
public abstract class PluginTrigger
{
    //------------------------------------------------------------------------//
    //  Members
    //------------------------------------------------------------------------//
    private long    triggerId = Long.MIN_VALUE;
    /**
     * triggerId stays Long.MIN_VALUE and context stays null until startListening(Context, long,
     * ...) sets them.
     */
    private Context context;

    //------------------------------------------------------------------------//
    //  Public - constructor
    //------------------------------------------------------------------------//
    public PluginTrigger()
    {
    }

    //------------------------------------------------------------------------//
    //  Public methods
    //------------------------------------------------------------------------//
    /**
     * Gets the trigger's title.
     * @param context Used for extracting resources
     * @return Trigger title, should not be null or empty
     */
    public abstract String getTriggerTitle(Context context);
    
    /**
     * Gets the trigger's default description. Used when creating the trigger.
     * @param context Used for extracting resources
     * @return Trigger description, should not be null or empty
     */
    public abstract String getTriggerDescription(Context context);

    /**
     * Gets the trigger's description according to supplied field values. The method that is
     * used for all other flows except trigger creation.
     * @param context Used for extracting resources
     * @param fieldValues The field values collection as configured by the user.
     * @return Trigger description, should not be null, can be empty string
     */
    public abstract String getTriggerDescription(Context                  context,
                                                 PluginDataFieldCollection fieldValues);
    
    /**
     * Gets the trigger's icon resource id.
     * @return Resource id, never 0
     */
    public abstract int getTriggerIconResourceId();
    
    /**
     * Gets the trigger's small icon resource id.
     * @return Resource id, never 0
     */
    public abstract int getTriggerSmallIconResourceId();
    
    /**
     * Gets the trigger's data fields. These fields will be serialized by the engine
     * and used for creating the user prompt if user is asked to supply additional information
     * (to create a new task or modifing a new one).
     * <P>
     * The order in which the fields returned by this method will be displayed may vary and is subject 
     * to change, so there is no order specifced by the field collection returned by this method.  
     * @param context Used for extracting resources
     * @return Field collection. Can be null.
     */
    public abstract PluginDataFieldCollection getTriggerFields(Context context);
    
    /**
     * Validates task data. This is called when user tries to save a task and gives the plugin a chance 
     * to validate the information.  
     * @param context Used for extracting resources
     * @param fieldValues The field values collection as returned and configured by the user.
     * @return Validation result object
     */
    public abstract PluginValidationResult validateData(Context                    context, 
                                                        PluginDataFieldCollection fieldValues);

    /**
     * Gets the set of apps required by the trigger. 
     * @return List of required apps.
     */
    public abstract List<RequiredApp> getRequiredApps();    
    
    /**
     * Starts listening to event. The plugin should
     * listen for the trigger event and launch the trigger when it takes place.
     * @param context Used for extracting resources
     * @param p_fieldInfo Field information to configure listening.
     */
    public abstract void startListening(Context                   context, 
                                        PluginDataFieldCollection p_fieldInfo);
    
    /**
     * Stops listening to event.
     * @param context Used for extracting resources
     */
    public abstract void stopListening(Context context);

    /**
     * Returns whether the trigger needs setup, such as sign in, or any extra resources. 
     * After a call to {@link PluginTrigger#performInitialSetup(Context) performInitialSetup()}, 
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
     * If {@link PluginTrigger#requiresInitialSetup(Context) requiresInitialSetup()} returns true, this is called
     * when the setup is needed and should be performed. After setup is completed, 
     * {@link PluginTrigger#requiresInitialSetup(Context) requiresInitialSetup()} should return false. 
     * @param context Used for extracting resources
     */
    public void performInitialSetup(Context context)
    {
    }

    
    //------------------------------------------------------------------------//
    //  Public - final functions
    //------------------------------------------------------------------------//
    /**
     * Should be called whenever the trigger event takes place. Notifies the engine that the trigger was launched. 
     */
    public final void launchTrigger()
    {
        // Uses the id and context stored by startListening(Context, long, ...). Before that call
        // it sends Long.MIN_VALUE and a null context.
        AutomateItPluginGateway.sendTriggerLaunched(this.context, this.triggerId);
    }
    
    /**
     * Initializes trigger data,
     *  and calls {@link PluginTrigger#startListening(Context, PluginDataFieldCollection)}. 
     * @param context Used for extracting resources
     * @param p_triggerId Trigger ID, used internally
     * @param p_fieldValues An object that indicates field values for the trigger
     * @hide
     */
    public final void startListening(Context                   context, 
                              long                      p_triggerId,
                              PluginDataFieldCollection p_fieldValues)
    {
        // Stored before delegating, so launchTrigger works even when the subclass fires the
        // trigger inside its own startListening.
        this.triggerId  = p_triggerId;
        this.context    = context;
        this.startListening(this.context, p_fieldValues);
    }
    
    /**
     * Same as {@link PluginTrigger#startListening(Context, long, PluginDataFieldCollection)}, with field values as null.
     * @param context Used for extracting resources
     * @param p_triggerId Trigger ID, used internally
     * @hide
     */
    public final void startListening(Context context, long p_triggerId)
    {
        // Subclasses receive null field values through this path.
        this.startListening(context, p_triggerId, null);
    }
    
    /**
     * Deserializes fields and calls {@link PluginTrigger#getTriggerDescription(Context, PluginDataFieldCollection)}.
     * @param context Used for extracting resources
     * @param fieldValues Serialized field values for the trigger
     * @return Trigger description, should not be null, can be empty string
     * @hide
     */    
    public final String getTriggerDescription(Context context, String fieldValues)
    {
        // Missing serialized values fall back to the default description used at creation.
        if(null == fieldValues ||
           0 == fieldValues.length())
        {
            return getTriggerDescription(context);
        }
            
        // A null from deserialization also falls back, so the field-based overload never receives
        // null here.
        PluginDataFieldCollection fieldsData = PluginDataFieldSerializer.fromJson(fieldValues);
        if(null == fieldsData)
        {
            return getTriggerDescription(context);
        }
        
        return getTriggerDescription(context, fieldsData);
    }    
    
    /**
     * Deserializes fields and calls {@link PluginTrigger#validateData(Context, PluginDataFieldCollection)}.
     * @param context Used for extracting resources
     * @param fieldValues Serialized field values for the trigger
     * @return Validation result object
     * @hide
     */    
    public final PluginValidationResult validateData(Context context, String fieldValues)
    {
        if(null == fieldValues ||
           0 == fieldValues.length())
        {
            // The cast picks the collection overload, because a bare null would be ambiguous with
            // the String one. Implementations must accept null.
            return validateData(context, (PluginDataFieldCollection)null);
        }
            
        // A null deserialization result is passed on to validateData unchanged.
        PluginDataFieldCollection fieldsData = PluginDataFieldSerializer.fromJson(fieldValues);
        
        return validateData(context, fieldsData);        
    }

    //------------------------------------------------------------------------//
    //  Protected methods
    //------------------------------------------------------------------------//
    /**
     * Gets the trigger's id
     * @return Trigger id
     */
    protected long getTriggerId()
    {
        // Long.MIN_VALUE until the engine has started listening.
        return this.triggerId;
    }
}
