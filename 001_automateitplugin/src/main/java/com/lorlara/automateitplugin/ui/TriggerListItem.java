/*
 * Shows one plugin trigger as a list row. The base row is filled from the trigger's icon, title,
 * description and required apps, and refresh reads the required apps and setup state again.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.ResourceIds;
import com.lorlara.automateitplugin.sdk.PluginTrigger;

final class TriggerListItem extends PluginListItem {

    /**
     * Kept so refresh can query the trigger again after the row is built, as MainActivity does on
     * resume.
     */
    private PluginTrigger trigger;

    public TriggerListItem(Context context, PluginTrigger trigger) {
        super(context,
                trigger.getTriggerIconResourceId(),
                trigger.getTriggerTitle(context), trigger.getTriggerDescription(context),
                trigger.getRequiredApps());
        this.trigger = trigger;
    }

    @Override
    public void refresh() {
        // Rebuilds the required-apps table so the install buttons match apps added or removed
        // since the last build.
        showRequiredApps(trigger.getRequiredApps());

        final ImageButton btnSetup = (ImageButton)findViewById(ResourceIds.ViewIds.btnSetup);
        if (null != trigger) {
            // The setup button is shown only while the trigger reports that initial setup is still
            // needed.
            if (false == trigger.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(GONE);
            } else {
                btnSetup.setVisibility(VISIBLE);
                // setOnClickListener replaces any earlier listener, so repeated refreshes don't
                // stack handlers.
                btnSetup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trigger.performInitialSetup(getContext());
                    }
                });
            }
        } else {
            btnSetup.setVisibility(GONE);
        }
    }
}
