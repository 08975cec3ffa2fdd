package com.lorlara.automateitplugin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorlara.automateitplugin.PluginMessages;
import com.lorlara.automateitplugin.internal.DummyActivity;

/**
 * Provides functionality for custom views to use with custom fields.  
 */
public final class CustomViewUtils 
{
    //------------------------------------------------------------------------//
    //  Interfaces
    //------------------------------------------------------------------------//    
    public interface IOnActivityResultCallback
    {
        /**
         * Called when an activity was launched and returned a result.
         * @param requestCode The original request code sent to startActivity
         * @param resultCode The original result code received after the activity finished
         * @param data The data returned by the activity, could be null 
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
    
    //------------------------------------------------------------------------//
    //  Members
    //------------------------------------------------------------------------//
    private static BroadcastReceiver activityResultReceiver;
    
    //------------------------------------------------------------------------//
    //  Public static functions
    //------------------------------------------------------------------------//
    /**
     * Refreshes the action or trigger description. When a custom field has value changes, it might
     * need to refresh the main action or trigger description accordingly. If this is the case,
     * this method should be called to refresh the action or trigger description. 
     * @param context Used for sending the refresh broadcast
     */
    public static void refreshActionOrTriggerDescription(Context context)
    {
        // This is an implicit broadcast. Only the action string identifies it, so it must match
        // the filter of whoever listens.
        Intent refreshDescriptionIntent = new Intent(PluginMessages.ACTION_REFRESH_DESCRIPTION);
        context.sendBroadcast(refreshDescriptionIntent);        
    }
    
    /**
     * Starts an activity and registers a callback for onActivityResult. This is the way to handle
     * custom views launching activities to get data.
     * @param context Used for registering the result receiver and starting the activity
     * @param intent  The activity to start
     * @param requestCode A code that will be passed to the callback. Just an identifier.
     * @param callback The callback that will be called with the result. Can be null if result is not required.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode, IOnActivityResultCallback callback)
    {
        // A null intent logs a warning and returns. Nothing is registered and the callback is
        // never called.
        if(null == intent)
        {
            android.util.Log.w("AutomateItPlugin", "Can't start null intent");
            return;
        }
        
        if(null != callback)
        {
            // The static field holds only the most recently created receiver.
            activityResultReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Keys must match the extras of the ACTIVITY_RESULT_READY broadcast. Missing
                    // codes default to 0, and the data intent may be null.
                    Intent dataIntent = intent.getParcelableExtra(DummyActivity.EXTRA_INTENT);
                    int reqCode = intent.getIntExtra(DummyActivity.EXTRA_REQUEST_CODE, 0);
                    int resCode = intent.getIntExtra(DummyActivity.EXTRA_RESULT_CODE, 0);
                    
                    callback.onActivityResult(reqCode, resCode, dataIntent);
                    // The receiver unregisters itself after the first result, so each registration
                    // delivers at most one callback.
                    context.unregisterReceiver(this);
                    activityResultReceiver = null;
                }
            };
            
            // Registered before the activity is started, so a receiver already exists when the
            // result broadcast is sent.
            context.registerReceiver(activityResultReceiver, new IntentFilter(DummyActivity.ACTIVITY_RESULT_READY));
        }
        
        // The target intent travels as an extra of an intent for DummyActivity. The result reaches
        // the callback through the broadcast above, not through this call.
        Intent dummyActivityIntent = new Intent(context, DummyActivity.class);
        dummyActivityIntent.putExtra(DummyActivity.EXTRA_INTENT, intent);
        dummyActivityIntent.putExtra(DummyActivity.EXTRA_REQUEST_CODE, requestCode);
        // Required when starting an activity from a context that is not an Activity.
        dummyActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dummyActivityIntent);
    }
}
