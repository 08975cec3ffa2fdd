/*
 * Main screen of the plugin: it lists the plugin's triggers and actions, found by scanning for
 * subclasses, and offers a button to install AutomateIt from the store. onCreate wires the install
 * button and fills both lists. onResume refreshes every row and registers a receiver for package
 * installs and removals, which rebuilds the lists and the button state. onPause unregisters that
 * receiver, so it only lives between resume and pause, and a null field means it is not
 * registered.
 */
package com.lorlara.automateitplugin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.internal.PluginClassScanner;
import com.lorlara.automateitplugin.internal.PluginValidator;
import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginTrigger;
import com.lorlara.automateitplugin.sdk.RequiredApp;

import java.util.ArrayList;

public final class MainActivity extends ActionBarActivity {
    /**
     * Either of these packages being installed counts as installed for the button. Only the first
     * is used to build the store link.
     */
    private static final String AUTOMATEIT_PACKAGE_NAME = "AutomateIt.mainPackage";
    private static final String AUTOMATEITPRO_PACKAGE_NAME = "AutomateItPro.mainPackage";

    /**
     * Non-null only from onResume until the next onPause.
     */
    private BroadcastReceiver packageChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plugin_main_activity);

        Button btnInstallAutomateIt = (Button) findViewById(R.id.btnInstallAutomateIt);
        btnInstallAutomateIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String appPackageName = MainActivity.this.getPackageName();
                    // The referrer is formatted with this plugin's package name and then embedded
                    // in the store URL format string.
                    String referrer = MainActivity.this.getString(R.string.install_app_referrer, appPackageName);
                    String automateItInstallURL = MainActivity.this.getString(R.string.install_app_market_url, AUTOMATEIT_PACKAGE_NAME, referrer);

                    Intent installAutomateItIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(automateItInstallURL));
                    // If no app can handle the URL, startActivity throws, and the catch shows a
                    // toast instead.
                    startActivity(installAutomateItIntent);
                } catch (Exception ex) {
                    Log.e("AutomateItPlugin", "Error launching Play Store to install AutomateIt", ex);
                    Toast.makeText(MainActivity.this, R.string.play_store_app_not_found, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sets the button state right away so it matches the install status before the first
        // resume.
        updateInstallButton();

        populateTriggers();
        populateActions();
    }

    private void updateInstallButton() {
        Button btnInstallAutomateIt = (Button) findViewById(R.id.btnInstallAutomateIt);

        // The button stays enabled only when neither package is installed; if either one is
        // present, it is disabled and shows the installed text.
        if ((true != RequiredApp.isAppInstalled(this, AUTOMATEIT_PACKAGE_NAME)) && (true != RequiredApp.isAppInstalled(this, AUTOMATEITPRO_PACKAGE_NAME))) {
            btnInstallAutomateIt.setText(R.string.install_app_button_text);
            btnInstallAutomateIt.setEnabled(true);
        } else {
            btnInstallAutomateIt.setText(R.string.installed_app_button_text);
            btnInstallAutomateIt.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh is what sets each row's setup button visibility, which the row constructors
        // leave at the layout default.
        refreshList(R.id.listActions);
        refreshList(R.id.listTriggers);

        // The null check keeps to a single registration. onPause clears the field, so the next
        // resume registers a fresh receiver.
        if (null == packageChangeReceiver) {
            packageChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateInstallButton();
                    // Rebuilds both lists from scratch and then refreshes the new rows; without
                    // the refresh calls, the new rows would keep the layout's default setup-button
                    // state.
                    populateActions();
                    populateTriggers();
                    refreshList(R.id.listActions);
                    refreshList(R.id.listTriggers);
                }
            };

            IntentFilter appInstalledOrRemovedFilter = new IntentFilter();
            appInstalledOrRemovedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            appInstalledOrRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a package: data URI, so without this
            // scheme the filter would not match them.
            appInstalledOrRemovedFilter.addDataScheme("package");

            registerReceiver(packageChangeReceiver, appInstalledOrRemovedFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != packageChangeReceiver) {
            try {
                unregisterReceiver(packageChangeReceiver);
            } catch (Exception ex) {
                // Receiver not registered or already unregistered
            }

            // Clearing the field lets the next onResume register again.
            packageChangeReceiver = null;
        }
    }

    /**
     * Refreshes the list with the specified id to refresh each list item
     */
    private void refreshList(int listId) {
        // Only children that are ListItemView rows are refreshed; any other child view in the list
        // is skipped.
        LinearLayout list = (LinearLayout) findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (true == ListItemView.class.isInstance(list.getChildAt(i))) {
                ((ListItemView) list.getChildAt(i)).refresh();
            }
        }
    }

    private void populateActions() {
        // Each class found is created with its no-argument constructor. A class that fails to
        // instantiate or cast, or that validation rejects, is left out without stopping the
        // others.
        ArrayList<Class<?>> actions = PluginClassScanner.findSubclasses(this, PluginAction.class);

        LinearLayout listActions = (LinearLayout) findViewById(R.id.listActions);
        // Old rows are removed first, because the package receiver calls this again and would
        // otherwise add duplicate rows.
        listActions.removeAllViews();

        if ((null != actions) && (actions.size() > 0)) {
            for (Class<?> currActionClass : actions) {
                try {
                    PluginAction action = (PluginAction) currActionClass.newInstance();
                    if (true == PluginValidator.validateAction(this, action)) {
                        ListItemView item = new ActionItemView(this, action);
                        listActions.addView(item);
                    }
                } catch (Exception ex) {
                }
            }
        }

        // The empty message shows whenever no row was added, whether the scan returned null,
        // returned nothing, or every class was skipped.
        View txtNoActionsAvailable = findViewById(R.id.txtNoActionsAvailable);
        if (listActions.getChildCount() > 0) {
            txtNoActionsAvailable.setVisibility(View.GONE);
        } else {
            txtNoActionsAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void populateTriggers() {
        // Same flow as populateActions, using trigger classes, trigger validation and trigger
        // rows.
        ArrayList<Class<?>> triggers = PluginClassScanner.findSubclasses(this, PluginTrigger.class);

        LinearLayout listTriggers = (LinearLayout) findViewById(R.id.listTriggers);
        listTriggers.removeAllViews();

        if ((null != triggers) && (triggers.size() > 0)) {
            for (Class<?> currTriggerClass : triggers) {
                try {
                    PluginTrigger trigger = (PluginTrigger) currTriggerClass.newInstance();
                    if (true == PluginValidator.validateTrigger(this, trigger)) {
                        ListItemView item = new TriggerItemView(this, trigger);
                        listTriggers.addView(item);
                    }
                } catch (Exception ex) {
                }
            }
        }

        View txtNoTriggersAvailable = findViewById(R.id.txtNoTriggersAvailable);
        if (listTriggers.getChildCount() > 0) {
            txtNoTriggersAvailable.setVisibility(View.GONE);
        } else {
            txtNoTriggersAvailable.setVisibility(View.VISIBLE);
        }
    }
}
