package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorlara.automateitplugin.ResourceIds;
import com.lorlara.automateitplugin.sdk.RequiredApp;

import java.util.List;

/**
 * This is a base class to show plugin components (actions and triggers) to the user in the form
 * of a line in a list. It provides a common template for showing the component's icon, name, and description.
 */
abstract class PluginListItem extends LinearLayout {
    /**
     * Subclasses pass in the values read from their component. The shared layout is inflated into
     * this view, so the lookups below search its own children.
     */
    public PluginListItem(Context context, int iconResId, String title,
                          String description, List<RequiredApp> requiredApps) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Because this is the inflation root, the inflated views attach directly as children of
        // this item.
        inflate(context, ResourceIds.LayoutIds.view_trigger_action_list_item, this);

        // Set the icon of the trigger/action
        final ImageView imgIcon = (ImageView)findViewById(
                ResourceIds.ViewIds.imgIcon);
        imgIcon.setImageResource(iconResId);

        // Set the title of the trigger/action
        final TextView txtTitle = (TextView)findViewById(
                ResourceIds.ViewIds.txtTitle);
        txtTitle.setText(title);

        // Set the description of the trigger/action
        final TextView txtDescription = (TextView)findViewById(
                ResourceIds.ViewIds.txtDescription);
        txtDescription.setText(description);

        // If there are required apps, show them
        showRequiredApps(requiredApps);
    }

    /**
     * Display the list of required apps for this component
     * @param requiredApps The component's list of required apps
     */
    protected void showRequiredApps(final List<RequiredApp> requiredApps) {
        // Also called again from refresh with a freshly read list, so it must cope with being run
        // more than once.
        final View layoutRequiredApps = findViewById(
                ResourceIds.ViewIds.layoutRequiredApps);

        // A null or empty list hides the whole required-apps section.
        if (null != requiredApps && requiredApps.size() > 0) {
            layoutRequiredApps.setVisibility(VISIBLE);

            final TableLayout listRequiredApps =
                    (TableLayout)findViewById(ResourceIds.ViewIds.listRequiredApps);
            // Old rows are removed before adding, so a refresh replaces the table instead of
            // appending to it.
            listRequiredApps.removeAllViews();
            for (RequiredApp requiredApp : requiredApps) {
                final RequiredAppRow currAppView = new RequiredAppRow(getContext(), requiredApp);
                listRequiredApps.addView(currAppView);
            }
        } else {
            layoutRequiredApps.setVisibility(GONE);
        }
    }

    /**
     * Called by MainActivity on resume and after any package is installed or removed.
     */
    public abstract void refresh();
}
