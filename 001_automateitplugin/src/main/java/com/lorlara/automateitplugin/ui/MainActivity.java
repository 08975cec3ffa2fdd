package com.lorlara.automateitplugin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlara.automateitplugin.ResourceIds;
import com.lorlara.automateitplugin.internal.PluginValidator;
import com.lorlara.automateitplugin.internal.PluginClassFinder;
import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginTrigger;
import com.lorlara.automateitplugin.sdk.RequiredApp;

import java.util.ArrayList;

/**
 * This is the main activity of the plugin, which lists all the triggers and actions of the plugin.
 */
public final class MainActivity extends Activity {
    /**
     * The package name of AutomateIt.
     */
    private static final String automateItPackage = "AutomateIt.mainPackage";

    /**
     * The package name of AutomateIt PRO.
     */
    private static final String automateItProPackage = "AutomateItPro.mainPackage";

    /**
     * Non-null only between registration in onResume and unregistration in onPause.
     */
    private BroadcastReceiver appChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.plugin_main_activity);

        // Button that opens the Play Store to install AutomateIt
        final Button btnInstallAutomateIt =
                (Button)findViewById(ResourceIds.ViewIds.btnInstallAutomateIt);
        // Any failure while building or starting the Play Store intent is caught here. It is
        // logged and shown as a toast rather than crashing the activity.
        btnInstallAutomateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Build the intent for calling the Play Store to install AutomateIt
                    final String appPackageName = getPackageName();
                    // The referrer is formatted with this plugin's package name. It is then
                    // passed, together with the AutomateIt package, into the market URL format.
                    final String referrer = getString(
                            ResourceIds.StringIds.install_app_referrer, appPackageName);
                    final String automateItInstallURL = getString(
                            ResourceIds.StringIds.install_app_market_url, automateItPackage, referrer);
                    final Intent installAutomateItIntent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(automateItInstallURL));

                    // Call the Play Store to install AutomateIt
                    startActivity(installAutomateItIntent);

                } catch (Exception ex) {
                    Log.e("AutomateItPlugin", "Error launching Play Store to install AutomateIt", ex);
                    Toast.makeText(MainActivity.this,
                            ResourceIds.StringIds.play_store_app_not_found, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Button state is set once here and again by the package-change receiver.
        updateInstallButton();

        populateTriggers();
        populateActions();
    }

    /**
     * Check if AutomateIt is installed. If not, make sure to show a proper button so it can be installed.
     */
    private void updateInstallButton() {
        final Button btnInstallAutomateIt =
                (Button)findViewById(ResourceIds.ViewIds.btnInstallAutomateIt);
        // Having either the free or the PRO package installed counts as installed, which disables
        // the button.
        if (true == RequiredApp.isAppInstalled(this, automateItPackage) ||
                true == RequiredApp.isAppInstalled(this, automateItProPackage)) {
           btnInstallAutomateIt.setText(ResourceIds.StringIds.installed_app_button_text);
           btnInstallAutomateIt.setEnabled(false);
        } else {
            btnInstallAutomateIt.setText(ResourceIds.StringIds.install_app_button_text);
            btnInstallAutomateIt.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh the items of both lists
        refreshList(ResourceIds.ViewIds.listActions);
        // refresh only updates items that already exist. The lists themselves were built in
        // onCreate.
        refreshList(ResourceIds.ViewIds.listTriggers);

        // This guard keeps a single receiver registered. onPause clears the field, so each resume
        // registers a fresh one.
        if (null == appChangeReceiver) {
            // Rebuild the screen whenever an app is installed or removed
            appChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateInstallButton();
                    // The lists are rebuilt first because component availability may depend on
                    // installed apps. The refresh calls below then update the new items, since
                    // refresh touches existing children only.
                    populateActions();
                    populateTriggers();
                    refreshList(ResourceIds.ViewIds.listActions);
                    refreshList(ResourceIds.ViewIds.listTriggers);
                }
            };
            final IntentFilter appInstalledOrRemovedFilter = new IntentFilter();
            appInstalledOrRemovedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            appInstalledOrRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package add and remove broadcasts carry a package: URI, so without this scheme the
            // filter would match nothing.
            appInstalledOrRemovedFilter.addDataScheme("package");
            registerReceiver(appChangeReceiver, appInstalledOrRemovedFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != appChangeReceiver) {
            try {
                // Errors are ignored and the field is cleared either way, so the next onResume
                // registers again.
                unregisterReceiver(appChangeReceiver);
            } catch (Exception ex) {
                // Ignore errors when unregistering
            }
            appChangeReceiver = null;
        }
    }

    /**
     * Only PluginListItem children are refreshed; any other child view is skipped.
     */
    private void refreshList(final int listId) {
        final LinearLayout list = (LinearLayout)findViewById(listId);
        for (int i = 0; i < list.getChildCount(); ++i) {
            if (true == PluginListItem.class.isInstance(list.getChildAt(i))) {
                ((PluginListItem)list.getChildAt(i)).refresh();
            }
        }
    }

    /**
     * Find all actions in the plugin, instantiate them, and display them one after the other in the action list
     */
    private void populateActions() {
        // Find and create all action classes as individual list items
        final ArrayList<Class<?>> actions = PluginClassFinder.findPluginClasses(this, PluginAction.class);
        final LinearLayout listActions = (LinearLayout)findViewById(
                ResourceIds.ViewIds.listActions);
        // Clearing first keeps repeated calls, such as from the package-change receiver, from
        // duplicating items.
        listActions.removeAllViews();
        if (null != actions && actions.size() > 0) {
            for (Class<?> currActionClass : actions) {
                // A class that cannot be instantiated or cast skips only that class; the rest are
                // still listed.
                try {

                    // Create an instance of this action
                    PluginAction action = (PluginAction)currActionClass.newInstance();
                    // Actions reported as unavailable are not listed at all.
                    if (true == PluginValidator.validateAction(this, action)) {
                        // Add a new plugin item for each action
                        final PluginListItem item = new ActionListItem(this, action);
                        listActions.addView(item);
                    }
                } catch (Exception ex) {
                    // Can't create and add this action
                }
            }
        }

        final View txtNoActionsAvailable = findViewById(ResourceIds.ViewIds.txtNoActionsAvailable);
        // The empty-state text shows whenever no item was added. That covers a null or empty class
        // list as well as every class failing or being unavailable.
        if (listActions.getChildCount() > 0) {
            txtNoActionsAvailable.setVisibility(View.GONE);
        } else {
            txtNoActionsAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Find all triggers in the plugin, instantiate them, and display them one after the other in the trigger list
     */
    private void populateTriggers() {
        // Find and create all trigger classes as individual list items
        final ArrayList<Class<?>> triggers = PluginClassFinder.findPluginClasses(this, PluginTrigger.class);
        final LinearLayout listTriggers = (LinearLayout)findViewById(
                ResourceIds.ViewIds.listTriggers);
        // Cleared for the same reason as the action list, so repeated calls don't duplicate items.
        listTriggers.removeAllViews();
        if (null != triggers && triggers.size() > 0) {
            for (Class<?> currTriggerClass : triggers) {
                // A failing trigger class is skipped without affecting the others.
                try {

                    // Create an instance of this trigger
                    final PluginTrigger trigger = (PluginTrigger)currTriggerClass.newInstance();
                    if (true == PluginValidator.validateTrigger(this, trigger)) {
                        // Add a new plugin item for each trigger
                        final PluginListItem item = new TriggerListItem(this, trigger);
                        listTriggers.addView(item);
                    }
                } catch (Exception ex) {
                    // Can't create and add this trigger
                }
            }
        }

        final View txtNoTriggersAvailable = findViewById(ResourceIds.ViewIds.txtNoTriggersAvailable);
        // The empty-state text is shown whenever no trigger item was added.
        if (listTriggers.getChildCount() > 0) {
            txtNoTriggersAvailable.setVisibility(View.GONE);
        } else {
            txtNoTriggersAvailable.setVisibility(View.VISIBLE);
        }

    }
}
