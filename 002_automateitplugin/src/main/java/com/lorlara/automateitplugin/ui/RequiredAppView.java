/*
 * A table row for one app that a trigger or action needs, showing the app's name and icon with an
 * install button. The button opens the store page for the app's package, with a referrer naming
 * this plugin. When the package is already installed, the button is disabled and shows the
 * installed text; otherwise it keeps the layout's default text.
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

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.sdk.RequiredApp;

/**
 * List item displays information about a required app and a button to install that app
 */
class RequiredAppView extends TableRow {

    public RequiredAppView(Context context, RequiredApp requiredApp) {
        super(context);

        inflate(context, R.layout.view_plugin_required_app, this);

        TextView txtRequiredAppNameAndIcon = (TextView) findViewById(R.id.txtRequiredAppNameAndIcon);
        txtRequiredAppNameAndIcon.setText(requiredApp.getAppName());

        ImageView imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
        imgAppIcon.setImageResource(requiredApp.getAppIconResourceId());

        final Button btnInstallApp = (Button) findViewById(R.id.btnInstallApp);
        // The package name is kept in the button's tag, and the click handler reads it back from
        // the clicked view.
        btnInstallApp.setTag(requiredApp.getPakcageName());
        btnInstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = v.getTag().toString();
                // The referrer carries this plugin's package name, and the store URL carries the
                // required app's package.
                String referrer = getContext().getString(R.string.install_app_referrer, getContext().getPackageName());
                String requiredAppInstallURL = getContext().getString(R.string.install_app_market_url, appPackageName, referrer);

                Intent installRequiredAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requiredAppInstallURL));
                try {
                    getContext().startActivity(installRequiredAppIntent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("AutomateItPlugin", "No activity found when trying to install required app. Play Store not installed?");
                    Toast.makeText(getContext(), R.string.play_store_app_not_found, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e("AutomateItPlugin", "Unexpected error when trying to install required app", ex);
                }
            }
        });

        // Install status is checked once, at construction. The row picks up later changes only
        // when ListItemView.updateRequiredApps rebuilds it.
        if (true == RequiredApp.isAppInstalled(getContext(), requiredApp.getPakcageName())) {
            btnInstallApp.setText(R.string.installed_app_button_text);
            btnInstallApp.setEnabled(false);
        }
    }

}
