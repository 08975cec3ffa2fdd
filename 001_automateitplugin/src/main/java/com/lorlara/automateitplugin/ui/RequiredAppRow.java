/*
 * Builds one table row for an app that a plugin component requires: the app's name, its icon and
 * an install button. The button opens a market URL built from a string resource, filled with the
 * required package and a referrer that names this plugin's own package. If the app is already
 * installed, the button is relabeled and disabled. PluginListItem.showRequiredApps creates one of
 * these rows for each required app and builds new rows on each refresh.
 */
package com.lorlara.automateitplugin.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.automateitplugin.ResourceIds;
import com.lorlara.automateitplugin.sdk.RequiredApp;

class RequiredAppRow extends TableRow {
    public RequiredAppRow(Context context, RequiredApp requiredApp) {
        super(context);
        // Inflates the row layout into this view itself, so the findViewById calls below find
        // children of this row.
        inflate(context, ResourceIds.LayoutIds.view_plugin_required_app, this);

        final TextView txtRequiredAppNameAndIcon =
                (TextView)findViewById(ResourceIds.ViewIds.txtRequiredAppNameAndIcon);
        txtRequiredAppNameAndIcon.setText(requiredApp.getAppName());

        final ImageView imgAppIcon =
                (ImageView)findViewById(ResourceIds.ViewIds.imgAppIcon);
        imgAppIcon.setImageResource(requiredApp.getAppIconResourceId());

        final Button btnInstallApp = (Button)findViewById(ResourceIds.ViewIds.btnInstallApp);
        // The package name is stored as the button's tag and read back from the clicked view
        // inside the listener.
        btnInstallApp.setTag(requiredApp.getPakcageName());
        btnInstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Build the intent for calling the Play Store to install the required app
                final String appPackageName = view.getTag().toString();
                // The referrer is formatted with this plugin's package name, then placed with the
                // target package into the market URL template.
                final String referrer = getContext().getString(
                        ResourceIds.StringIds.install_app_referrer, getContext().getPackageName());
                final String requiredAppInstallURL = getContext().getString(
                        ResourceIds.StringIds.install_app_market_url, appPackageName, referrer);
                final Intent installRequiredAppIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(requiredAppInstallURL));

                // Only the launch is guarded. ActivityNotFoundException, raised when no app can
                // handle the market URL, gets a toast, while any other exception is only logged.
                try {
                    getContext().startActivity(installRequiredAppIntent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("AutomateItPlugin", "No activity found when trying to install required app. Play Store not installed?");
                    // Let the user know we couldn't find Play Store to install the required app
                    Toast.makeText(getContext(),
                            ResourceIds.StringIds.play_store_app_not_found, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e("AutomateItPlugin", "Unexpected error when trying to install required app", ex);
                }
            }
        });

        // When the app is missing, the button keeps the layout's text and stays enabled. A row is
        // never updated after an install, so refresh replaces it with new rows.
        if (true == RequiredApp.isAppInstalled(getContext(), requiredApp.getPakcageName())) {
            btnInstallApp.setText(ResourceIds.StringIds.installed_app_button_text);
            btnInstallApp.setEnabled(false);
        }
    }
}
