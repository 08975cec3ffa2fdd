/*
 * Receives broadcast messages from the host automation app and routes each one, by its
 * message-type extra, to a handler that lists the plugin's actions and triggers, runs an action,
 * starts or stops a trigger, runs first-time setup, or writes a bug report. Listing scans the
 * package for direct subclasses of PluginAction and PluginTrigger, checks each with
 * PluginValidator and appends its JSON description to the broadcast's result extras. Action,
 * trigger and setup messages name a class that is instantiated by reflection and may carry JSON
 * field data. Started triggers are kept in a static map by id, so a later stop message reaches the
 * same instance.
 */
package com.lorlara.automateitplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.lorlara.automateitplugin.internal.ActionSerializer;
import com.lorlara.automateitplugin.internal.PluginValidator;
import com.lorlara.automateitplugin.internal.PluginClassFinder;
import com.lorlara.automateitplugin.internal.PluginDataFieldSerializer;
import com.lorlara.automateitplugin.internal.TriggerSerializer;
import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginTrigger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class AutomateItPluginGateway extends BroadcastReceiver {
    /**
     * Static because Android creates a new receiver object for each broadcast, and only a static
     * map survives between a start message and its stop message; it lasts only as long as the
     * process.
     */
    private static HashMap<Long, PluginTrigger> activeTriggers = new HashMap<Long, PluginTrigger>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which matches none of the constants below because equals is
        // called on the constant, so it falls through to the warning branch.
        String msgType = intent.getStringExtra(PluginConstants.EXTRA_MSG_TYPE);
        Log.d("AutomateItPlugin", "AutomateItPluginGateway.onReceive {Intent=" + intent.getAction() + ", msg=" + msgType + ", Package=" + context.getPackageName() + "}");

        // Both lists go into the same result Bundle, actions first and then triggers, each under
        // its own key.
        if(true == PluginConstants.MSG_TYPE_GET_ACTIONS_AND_TRIGGERS.equals(msgType)) {
            // Get and respond with the list of actions
            respondWithActions(context);

            // Get and respond with the list of triggers
            respondWithTriggers(context);
        }
        else if(true == PluginConstants.MSG_TYPE_DO_ACTION.equals(msgType)) {
            // The application context is passed here and in the branches below rather than the
            // receiver's, so code that keeps it after onReceive returns, such as a listening
            // trigger, holds a process-wide context.
            doAction(context.getApplicationContext(), intent.getExtras());
        }
        else if(true == PluginConstants.MSG_TYPE_START_LISTENING.equals(msgType)) {
            startListening(context.getApplicationContext(), intent.getExtras());
        }
        else if(true == PluginConstants.MSG_TYPE_STOP_LISTENING.equals(msgType)) {
            stopListening(context.getApplicationContext(), intent.getExtras());
        }
        else if(true == PluginConstants.MSG_TYPE_PERFORM_SETUP.equals(msgType)) {
            performSetup(context.getApplicationContext(), intent.getExtras());
        }
        else if(true == PluginConstants.MSG_TYPE_CREATE_BUG_REPORT.equals(msgType)) {
            createBugReport(context.getApplicationContext(), intent.getExtras());
        }
        else {
            Log.w("AutomateItPlugin", "Unrecognized message received by plugin (" + msgType + ")");
        }
    }

    /**
     * Fills the actions list of the result extras. getResultExtras(true) creates the Bundle if
     * none exists, and an existing list is extended rather than replaced, so in an ordered
     * broadcast the entries added by earlier receivers are kept.
     */
    private void respondWithActions(Context context) {
        // Only direct subclasses of PluginAction found in this package's dex file are returned; on
        // failure the finder returns an empty list, not null.
        ArrayList<Class<?>> actions = PluginClassFinder.findPluginClasses(context, PluginAction.class);
        if(null != actions) {
            Bundle result = getResultExtras(true);
            ArrayList<String> getActionsResponse = result.getStringArrayList(PluginConstants.EXTRA_PLUGINS_ACTIONS_RESPONSE);
            if(null == getActionsResponse) {
                getActionsResponse = new ArrayList<String>();
            }

            for(Class<?> currActionClass : actions) {
                try {
                    // Needs a public no-argument constructor; if instantiation, validation or
                    // serialization throws, only this class is skipped and the loop goes on.
                    PluginAction action = (PluginAction)currActionClass.newInstance();

                    // Do final availability check
                    if(true == PluginValidator.validateAction(context, action)) {
                        getActionsResponse.add(ActionSerializer.serializeAction(context, action));
                    }
                }
                catch(Exception ex) {
                    Log.e("AutomateItPlugin", "Error getting plugin action metadata", ex);
                }
            }
            // The list is always written back, so a new empty list is stored even when no action
            // passed.
            result.putStringArrayList(PluginConstants.EXTRA_PLUGINS_ACTIONS_RESPONSE, getActionsResponse);
        }
    }

    /**
     * Same steps as respondWithActions, for triggers under their own result key.
     */
    private void respondWithTriggers(Context context) {
        ArrayList<Class<?>> triggers = PluginClassFinder.findPluginClasses(context, PluginTrigger.class);
        if(null != triggers) {
            Bundle result = getResultExtras(true);
            ArrayList<String> getTriggersResponse = result.getStringArrayList(PluginConstants.EXTRA_PLUGINS_TRIGGERS_RESPONSE);
            if(null == getTriggersResponse) {
                getTriggersResponse = new ArrayList<String>();
            }

            for(Class<?> currTriggerClass : triggers) {
                try {
                    PluginTrigger trigger = (PluginTrigger)currTriggerClass.newInstance();

                    // Do final availability check
                    if(true == PluginValidator.validateTrigger(context, trigger)) {
                        getTriggersResponse.add(TriggerSerializer.serializeTrigger(context, trigger));
                    }
                }
                catch(Exception ex) {
                    Log.e("AutomateItPlugin", "Error getting plugin trigger metadata", ex);
                }
            }
            result.putStringArrayList(PluginConstants.EXTRA_PLUGINS_TRIGGERS_RESPONSE, getTriggersResponse);
        }
    }

    /**
     * Runs one action on a fresh instance made from the class name in the extras, so no field
     * values carry over between runs. A null or unknown class name, a class that is not a
     * PluginAction, or an exception from the action is only logged, and nothing is reported back
     * to the sender.
     */
    private void doAction(Context context, Bundle extras) {
        try {

            // Get the class name of the action to start
            String actionClassName = extras.getString(PluginConstants.EXTRA_CLASS_NAME);

            // Create a new instance of the class
            PluginAction actionToDo = (PluginAction)Class.forName(actionClassName).newInstance();

            if(null != actionToDo) {

                // Pass the serialized action data (if any)
                String actionDataRaw = extras.getString(PluginConstants.EXTRA_ACTION_DATA);
                Log.d("AutomateItPlugin", "DoAction {data="+actionDataRaw+"}");
                // Without a data extra the action receives null rather than an empty collection.
                if(null == actionDataRaw) {
                    actionToDo.doAction(context, null);
                }
                else {
                    // The JSON text from the extra is turned back into a field collection before
                    // the call.
                    PluginDataFieldCollection actionData = PluginDataFieldSerializer.fromJson(actionDataRaw);
                    actionToDo.doAction(context, actionData);
                }
            }
        }
        catch(Exception ex) {
            Log.e("AutomateItPlugin", "Error executing plugin action", ex);
        }
    }

    private void stopListening(Context context, Bundle extras) {
        try {
            if(null != activeTriggers) {
                // Bundle.getLong gives 0 when the id extra is missing, so the lookup then uses id
                // 0.
                long triggerId = extras.getLong(PluginConstants.EXTRA_TRIGGER_ID);

                PluginTrigger triggerToStop = activeTriggers.get(triggerId);
                if(null != triggerToStop) {
                    // If the trigger's stopListening throws, control jumps to the catch before
                    // remove, so the entry stays in the map.
                    triggerToStop.stopListening(context);
                }

                activeTriggers.remove(triggerId);
            }
        }
        catch(Exception ex) {
            Log.e("AutomateItPlugin", "Error stop listening to trigger {" + ex.getMessage() + "}");
        }
    }

    /**
     * Creates a new trigger instance, starts it with the host-given id and only then records it,
     * so a trigger whose start throws is never stored. For id 7 and class X, an X instance starts
     * and activeTriggers maps 7 to it until a stop message with id 7 arrives.
     */
    private void startListening(Context context, Bundle extras) {
        try {
            // Get the trigger instance to start
            long triggerId = extras.getLong(PluginConstants.EXTRA_TRIGGER_ID);
            String triggerClassName = extras.getString(PluginConstants.EXTRA_CLASS_NAME);
            PluginTrigger triggerToStartListening = (PluginTrigger)Class.forName(triggerClassName).newInstance();

            if(null != triggerToStartListening) {
                // Pass the serialized trigger data (if any)
                String triggerDataRaw = extras.getString(PluginConstants.EXTRA_TRIGGER_DATA);
                Log.d("AutomateItPlugin", "StartListening {data="+triggerDataRaw+"}");
                // Without data, only the id is passed to the two-argument overload; otherwise the
                // parsed fields are passed as well.
                if(null == triggerDataRaw) {
                    triggerToStartListening.startListening(context, triggerId);
                }
                else {
                    PluginDataFieldCollection triggerData = PluginDataFieldSerializer.fromJson(triggerDataRaw);
                    triggerToStartListening.startListening(context, triggerId, triggerData);
                }
                // put replaces any instance already stored under the same id, after which only the
                // latest one can be reached by stopListening.
                activeTriggers.put(triggerId, triggerToStartListening);
            }
        }
        catch(Exception ex) {
            Log.e("AutomateItPlugin", "Error start listening to trigger {" + ex.getMessage() + "}");
        }
    }

    /**
     * Instantiates the named class and runs its initial setup only when requiresInitialSetup
     * returns true. The instance is neither stored nor reused, so whatever the setup does has to
     * persist outside the object. A class that is neither a PluginAction nor a PluginTrigger is
     * ignored without a log entry.
     */
    private void performSetup(Context context, Bundle extras) {
        try {
            // Get the class name of the item to setup
            String itemClassName = extras.getString(PluginConstants.EXTRA_CLASS_NAME);

            // Create a new instance of the class
            Object itemToSetup = Class.forName(itemClassName).newInstance();

            if(true == PluginAction.class.isInstance(itemToSetup)) {
                // Perform the action's setup (if required)
                PluginAction action = (PluginAction)itemToSetup;
                if(true == action.requiresInitialSetup(context)) {
                    action.performInitialSetup(context);
                }
            }
            else if(true == PluginTrigger.class.isInstance(itemToSetup)) {
                // Perform the trigger's setup (if required)
                PluginTrigger trigger = (PluginTrigger)itemToSetup;
                if(true == trigger.requiresInitialSetup(context)) {
                    trigger.performInitialSetup(context);
                }
            }
        }
        catch(Exception ex) {
            Log.e("AutomateItPlugin", "Error performing setup for item " + extras, ex);
        }
    }

    private void createBugReport(Context context, Bundle extras) {
        // With no output folder extra the method does nothing at all.
        String outputFolder = extras.getString(PluginConstants.EXTRA_OUTPUT_FOLDER);
        if(null != outputFolder) {
            Log.i("AutomateItPlugin", "Creating bug report for plugin (" + context.getPackageName() + ")");

            // Log this plugin's package and version
            try {
                // The version lines are logged before logcat is dumped below, so they end up
                // inside the dump file.
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                Log.i("AutomateItPlugin", context.getPackageName() + " App Version Name: " + pkgInfo.versionName);
                Log.i("AutomateItPlugin", context.getPackageName() + " App Version Code: " + pkgInfo.versionCode);
            }
            catch(Exception ex) {
                Log.e("AutomateItPlugin", "Error getting package info for plugin " + context.getPackageName(), ex);
            }

            // Dump logcat for this plugin and write to output directory
            try {
                // Create logcat file for this plugin
                String pluginLogcatFilename = outputFolder + context.getPackageName() + ".logcat.txt";
                File pluginLogcatFile = new File(pluginLogcatFilename);
                // Makes sure the file exists even if logcat writes nothing; createNewFile leaves
                // an existing file in place.
                pluginLogcatFile.createNewFile();

                Log.i("AutomateItPlugin", "createLogcatFile: Getting logcat to file " + pluginLogcatFilename);
                // Pass arguments separately so the file name is never split into extra arguments
                Process logcat = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time", "-d", "-f", pluginLogcatFilename});
                // Blocks until the dump finishes, so the file is complete before onReceive
                // returns.
                logcat.waitFor();
                logcat.destroy();
            }
            catch(Exception ex) {
                Log.e("AutomateItPlugin", "Failed getting plugin logcat", ex);
            }
        }
    }

    /**
     * Lets a listening trigger report that it fired. The broadcast carries only the trigger id, so
     * pass the id that startListening received.
     */
    public static void sendTriggerLaunched(Context context, long triggerId) {
        Intent triggerLaunchedIntent = new Intent(PluginConstants.ACTION_TRIGGER_LAUNCHED);
        triggerLaunchedIntent.putExtra(PluginConstants.EXTRA_TRIGGER_ID, triggerId);
        context.sendBroadcast(triggerLaunchedIntent);
    }
}
