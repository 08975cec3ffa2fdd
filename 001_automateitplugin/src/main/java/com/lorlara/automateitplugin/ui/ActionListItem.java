/*
 * Shows one plugin action as a list row. The base row is filled from the action's icon, title,
 * description and required apps, and refresh reads the required apps and setup state again.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.ResourceIds;
import com.lorlara.automateitplugin.sdk.PluginAction;

final class ActionListItem extends PluginListItem {

    /**
     * Kept so refresh can query the action again after the row is built, as MainActivity does on
     * resume.
     */
    private PluginAction action;

    public ActionListItem(Context context, PluginAction action) {
        super(context,
                action.getActionIconResourceId(),
                action.getActionTitle(context), action.getActionDescription(context),
                action.getRequiredApps());
        this.action = action;
    }

    @Override
    public void refresh() {
        // Rebuilds the required-apps table so the install buttons match apps added or removed
        // since the last build.
        showRequiredApps(action.getRequiredApps());

        final ImageButton btnSetup = (ImageButton)findViewById(ResourceIds.ViewIds.btnSetup);
        if (null != action) {
            // The setup button is shown only while the action reports that initial setup is still
            // needed.
            if (false == action.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(GONE);
            } else {
                btnSetup.setVisibility(VISIBLE);
                // setOnClickListener replaces any earlier listener, so repeated refreshes don't
                // stack handlers.
                btnSetup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        action.performInitialSetup(getContext());
                    }
                });
            }
        } else {
            btnSetup.setVisibility(GONE);
        }
    }
}
