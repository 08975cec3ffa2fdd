/*
 * Shows one plugin action as a row in the shared list layout. The constructor fills the icon,
 * title, description and required apps. Each refresh rebuilds the required-app rows and shows the
 * setup button only while the action reports that it needs initial setup.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.sdk.PluginAction;

/**
 * List item representing an action
 */
final class ActionItemView extends ListItemView {
    private PluginAction action;

    public ActionItemView(Context context, PluginAction action) {
        super(context, action.getActionIconResourceId(), action.getActionTitle(context), action.getActionDescription(context), action.getRequiredApps());
        this.action = action;
    }

    @Override
    public void refresh() {
        // Rebuilds the required-app rows from a fresh call, so they show the current result rather
        // than the list passed at construction.
        updateRequiredApps(action.getRequiredApps());

        ImageButton btnSetup = (ImageButton) findViewById(R.id.btnSetup);

        if (null != action) {
            if (true != action.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(View.GONE);
            } else {
                btnSetup.setVisibility(View.VISIBLE);
                // The listener is set again on each refresh that shows the button, and a click
                // hands setup to the action with this view's context.
                btnSetup.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        action.performInitialSetup(getContext());
                    }
                });
            }
        } else {
            btnSetup.setVisibility(View.GONE);
        }
    }
}
