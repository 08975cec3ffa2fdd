/*
 * Shows one plugin trigger as a row in the shared list layout. The constructor fills the icon,
 * title, description and required apps. Each refresh rebuilds the required-app rows and shows the
 * setup button only while the trigger reports that it needs initial setup.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.sdk.PluginTrigger;

/**
 * List item representing a trigger
 */
final class TriggerItemView extends ListItemView {
    private PluginTrigger trigger;

    public TriggerItemView(Context context, PluginTrigger trigger) {
        super(context, trigger.getTriggerIconResourceId(), trigger.getTriggerTitle(context), trigger.getTriggerDescription(context), trigger.getRequiredApps());
        this.trigger = trigger;
    }

    @Override
    public void refresh() {
        // Rebuilds the required-app rows from a fresh call, so they show the current result rather
        // than the list passed at construction.
        updateRequiredApps(trigger.getRequiredApps());

        ImageButton btnSetup = (ImageButton) findViewById(R.id.btnSetup);

        if (null != trigger) {
            if (true != trigger.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(View.GONE);
            } else {
                btnSetup.setVisibility(View.VISIBLE);
                // The listener is set again on each refresh that shows the button, and a click
                // hands setup to the trigger with this view's context.
                btnSetup.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        trigger.performInitialSetup(getContext());
                    }
                });
            }
        } else {
            btnSetup.setVisibility(View.GONE);
        }
    }
}
