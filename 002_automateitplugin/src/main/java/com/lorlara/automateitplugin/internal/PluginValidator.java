package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.lorlara.automateitplugin.sdk.IPluginDataFieldCustomView;
import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginTrigger;
import com.lorlara.automateitplugin.sdk.fields.PluginDataField;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldCustom;

import java.util.ArrayList;

/**
 * Static checks for plugin triggers, actions and their fields. Each failed check logs an error
 * under the "AutomateItPlugin" tag and clears the result rather than returning early, so one call
 * reports every problem it finds.
 */
public final class PluginValidator
{
    //------------------------------------------------------------------------//
    //  Constants
    //------------------------------------------------------------------------//
    private static final int largeIconSize = 48;
    /**
     * Icon sizes in mdpi pixels, scaled by the display density before comparing. At density 1.5
     * the large icon must be 72 and the small icon 45 pixels. At density 1.33, 48 * 1.33 = 63.84,
     * and the cast truncates it to 63.
     */
    private static final int smallIconSize = 30; 


    //------------------------------------------------------------------------//
    //  Public static functions
    //------------------------------------------------------------------------//
    /**
     * Validates a specific field collection. Checks the fields' validity
     * as well as for bad configuration within the field collection.
     * @param p_fieldsToValidate Field collection to validate
     * @return true if valid. False otherwise.
     */
    public static boolean validateFields(PluginDataFieldCollection p_fieldsToValidate)
    {
        // A null or empty collection counts as valid. Triggers and actions may return null from
        // their field getters.
        if(null == p_fieldsToValidate || 0 == p_fieldsToValidate.size())
            return true;
        
        // Stays true only if no field fails. Checking continues after a failure so every bad field
        // gets logged.
        boolean retval = true;
        
        // Check for valid ids used in fields - no duplicates.
        ArrayList<Integer> usedIds = new ArrayList<Integer>(); 
        for (PluginDataField<?> pluginDataField : p_fieldsToValidate) 
        {
            // Null entries are logged and skipped, so they never take part in the duplicate-id
            // check.
            if(null == pluginDataField)
            {
                Log.e("AutomateItPlugin", "Error in field (field is null)");
                retval = false;
                continue;
            }
            
            // If a custom field - make sure the custom view class is already implementing
            // IPluginDataFieldCustomView
            if(true == PluginDataFieldCustom.class.isInstance(pluginDataField))
            {
                PluginDataFieldCustom customPluginDataField = (PluginDataFieldCustom)pluginDataField;
                
                // Custom field. Check if class exists?
                try
                {
                    Class<?> viewClass = Class.forName(customPluginDataField.getCustomViewHandlerClass());
                    // The View check comes first. A class that fails both checks logs only the
                    // View message.
                    if(false == View.class.isAssignableFrom(viewClass))
                    {
                        Log.e("AutomateItPlugin", "Error in custom field (Id=" + pluginDataField.getId() + ")." + 
                                   " Referring to view class that does not extend android.View (or any of its subclasses)");
                        retval = false;
                    }
                    else if(false == IPluginDataFieldCustomView.class.isAssignableFrom(viewClass))
                    {
                        Log.e("AutomateItPlugin", "Error in custom field (Id=" + pluginDataField.getId() + ")." + 
                                   " Referring to view class that does not implement IPluginDataFieldCustomView");
                        retval = false;                        
                    }
                }
                catch(ClassNotFoundException e)
                {
                    // Also reached when the name is well formed but no such class is loaded.
                    Log.e("AutomateItPlugin", "Error in custom field (Id=" + pluginDataField.getId() + ")." + 
                                                             " Referring to undefined view class (" + customPluginDataField.getCustomViewHandlerClass() + ")");
                    retval = false;
                }
            }
            
            // Runs for custom fields too, even after their class check failed. The first field
            // with a given id is kept, and every later field with that id is reported.
            if(true == usedIds.contains(Integer.valueOf(pluginDataField.getId())))
            {
                Log.e("AutomateItPlugin", "Error in field. duplicate Id used (Id=" + pluginDataField.getId() + ")");
                retval = false;
                continue;
            }
            
            usedIds.add(Integer.valueOf(pluginDataField.getId()));
        }
        
        return retval;
    }
    
    /**
     * Validates a trigger. Checks for valid values to all strings and resources
     * as well as checks all of the trigger's fields
     * @param p_context The context used to resolve resources
     * @param p_trigger The trigger to validate
     * @return True if valid. False otherwise.
     */
    public static boolean validateTrigger(Context   p_context, 
                                          PluginTrigger p_trigger)
    {
        // Same rules as validateAction, applied to the trigger getters.
        boolean retval = true;
        
        String title = p_trigger.getTriggerTitle(p_context);
        // trim() makes a title of only whitespace fail, the same as an empty one.
        if(null == title || title.trim().length() == 0)
        {
            Log.e("AutomateItPlugin", "Invalid Trigger (" + p_trigger.getClass().getName() + "): Trigger title is null or zero-length");
            retval = false;
        }
        
        String defaultDescription = p_trigger.getTriggerDescription(p_context);
        if(null == defaultDescription || defaultDescription.trim().length() == 0)
        {
            Log.e("AutomateItPlugin", "Invalid Trigger (" + p_trigger.getClass().getName() + "): Trigger description is null or zero-length");
            retval = false;
        }
        
        try
        {
            // Any exception while resolving or measuring the icon ends in the "can't be found"
            // message, including Resources.NotFoundException for an unknown id.
            Drawable icon = p_context.getResources().getDrawable(p_trigger.getTriggerIconResourceId());
            
            // Make sure the large icon is in the correct size (48x48 at mdpi, scaled by the display density).
            int desiredIconSize = (int)(largeIconSize * p_context.getResources().getDisplayMetrics().density);
            // The icon passes if the difference is at most 1 pixel. For a desired size of 63,
            // heights of 62, 63 and 64 pass. A drawable with no intrinsic size reports -1 and
            // fails this check.
            if(Math.abs(icon.getIntrinsicHeight() - desiredIconSize) > 1 ||
               Math.abs(icon.getIntrinsicWidth() - desiredIconSize) > 1)// Allow 1 pixel of error to make sure non- precise values of density don't throw an exception.
            {
                Log.e("AutomateItPlugin", "Invalid Trigger (" + p_trigger.getClass().getName() + "): Trigger icon is in wrong size (should be " + largeIconSize + "x" + largeIconSize + " for mdpi resolution");
                retval = false;
            }
        }
        catch(Exception ex)
        {
            Log.e("AutomateItPlugin", "Invalid Trigger (" + p_trigger.getClass().getName() + "): Trigger icon can't be found in plugin resources");
            retval = false;
        }
        
        try
        {
            // Same check as the large icon, against the 30-pixel mdpi size.
            Drawable icon = p_context.getResources().getDrawable(p_trigger.getTriggerSmallIconResourceId());
            
            // Make sure the small icon is in the correct size (30x30 at mdpi, scaled by the display density).
            int desiredIconSize = (int)(smallIconSize * p_context.getResources().getDisplayMetrics().density);
            if(Math.abs(icon.getIntrinsicHeight() - desiredIconSize) > 1 ||
               Math.abs(icon.getIntrinsicWidth() - desiredIconSize) > 1) // Allow 1 pixel of error to make sure non- precise values of density don't throw an exception.
            {
                Log.e("AutomateItPlugin", "Invalid Trigger (" + p_trigger.getClass().getName() + "): Trigger small icon is in wrong size (should be " + smallIconSize + "x" + smallIconSize + " for mdpi resolution");
                retval = false;
            }
        }
        catch(Exception ex)
        {
            Log.e("AutomateItPlugin", "Invalid Trigger (" + p_trigger.getClass().getName() + "): Trigger small icon can't be found in plugin resources");
            retval = false;
        }
        
        // Field checks run only if the trigger's own checks passed, so field errors are not logged
        // otherwise. Plain assignment is correct here because retval is true at this point.
        if(true == retval)
        {
            retval = PluginValidator.validateFields(p_trigger.getTriggerFields(p_context));
        }

        return retval;
    }
    
    /**
     * Validates a action. Checks for valid values to all strings and resources
     * as well as checks all of the action's fields
     * @param p_context The context used to resolve resources
     * @param p_action The action to validate
     * @return True if valid. False otherwise.
     */
    public static boolean validateAction(Context p_context, 
                                         PluginAction  p_action)
    {
        // Same rules as validateTrigger, applied to the action getters.
        boolean retval = true;
        
        String title = p_action.getActionTitle(p_context);
        // trim() makes a title of only whitespace fail, the same as an empty one.
        if(null == title || title.trim().length() == 0)
        {
            Log.e("AutomateItPlugin", "Invalid Action (" + p_action.getClass().getName() + "): Action title is null or zero-length");
            retval = false;
        }
        
        String defaultDescription = p_action.getActionDescription(p_context);
        if(null == defaultDescription || defaultDescription.trim().length() == 0)
        {
            Log.e("AutomateItPlugin", "Invalid Action (" + p_action.getClass().getName() + "): Action description is null or zero-length");
            retval = false;
        }
        
        try
        {
            // Any exception while resolving or measuring the icon ends in the "can't be found"
            // message.
            Drawable icon = p_context.getResources().getDrawable(p_action.getActionIconResourceId());
            
            // Make sure the large icon is in the correct size (48x48 at mdpi, scaled by the display density).
            int desiredIconSize = (int)(largeIconSize * p_context.getResources().getDisplayMetrics().density);
            // A 1-pixel tolerance around the density-scaled 48; a missing intrinsic size (-1)
            // fails.
            if(Math.abs(icon.getIntrinsicHeight() - desiredIconSize) > 1 ||
               Math.abs(icon.getIntrinsicWidth() - desiredIconSize) > 1)// Allow 1 pixel of error to make sure non- precise values of density don't throw an exception.
            {
                Log.e("AutomateItPlugin", "Invalid Action (" + p_action.getClass().getName() + "): Action icon is in wrong size (should be " + largeIconSize + "x" + largeIconSize + " for mdpi resolution");
                retval = false;
            }
        }
        catch(Exception ex)
        {
            Log.e("AutomateItPlugin", "Invalid Action (" + p_action.getClass().getName() + "): Action icon can't be found in plugin resources");
            retval = false;
        }
        
        try
        {
            Drawable icon = p_context.getResources().getDrawable(p_action.getActionSmallIconResourceId());

            // Make sure the small icon is in the correct size (30x30 at mdpi, scaled by the display density).
            int desiredIconSize = (int)(smallIconSize * p_context.getResources().getDisplayMetrics().density);
            if(Math.abs(icon.getIntrinsicHeight() - desiredIconSize) > 1 ||
               Math.abs(icon.getIntrinsicWidth() - desiredIconSize) > 1)// Allow 1 pixel of error to make sure non- precise values of density don't throw an exception.
            {
                Log.e("AutomateItPlugin", "Invalid Action (" + p_action.getClass().getName() + "): Action small icon is in wrong size (should be " + smallIconSize + "x" + smallIconSize + " for mdpi resolution");
                retval = false;
            }
        }
        catch(Exception ex)
        {
            Log.e("AutomateItPlugin", "Invalid Action (" + p_action.getClass().getName() + "): Action small icon can't be found in plugin resources");
            retval = false;
        }
        
        // Fields are checked only when the action's own checks passed.
        if(true == retval)
        {
            retval = PluginValidator.validateFields(p_action.getActionFields(p_context));
        }

        return retval;
    }    
}
