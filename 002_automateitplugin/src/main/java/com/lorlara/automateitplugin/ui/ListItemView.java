package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.sdk.RequiredApp;

import java.util.List;

/**
 * Abstract class from which both action and trigger list items are inherited. Includes the action/trigger icons, title, descriptions and required apps list + setup button.
 */
abstract class ListItemView extends LinearLayout {

    /**
     * Constructor for all list item types (action/trigger)
     *
     * @param iconResId    - resource id of the action/trigger's icon
     * @param requiredApps - null or empty array list if no required apps
     */
    public ListItemView(Context context, int iconResId, String title, String description, List<RequiredApp> requiredApps) {
        // The constructor does not configure the setup button, so subclasses handle it in refresh.
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as root attaches the layout's views to this item, which is what
        // makes the findViewById calls below find them.
        inflate(context, R.layout.view_trigger_action_list_item, this);

        ImageView imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgIcon.setImageResource(iconResId);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDescription.setText(description);

        updateRequiredApps(requiredApps);
    }

    /**
     * Updates the list of required apps displayed
     */
    protected void updateRequiredApps(List<RequiredApp> requiredApps) {
        View layoutRequiredApps = findViewById(R.id.layoutRequiredApps);

        // A null or empty list hides the whole required-apps section.
        if ((null != requiredApps) && (requiredApps.size() > 0)) {
            layoutRequiredApps.setVisibility(View.VISIBLE);

            TableLayout listRequiredApps = (TableLayout) findViewById(R.id.listRequiredApps);
            // Cleared first so repeated calls from refresh replace rows instead of appending
            // duplicates. This also rebuilds each row's installed state.
            listRequiredApps.removeAllViews();

            for (RequiredApp requiredApp : requiredApps) {
                RequiredAppView currAppView = new RequiredAppView(getContext(), requiredApp);
                listRequiredApps.addView(currAppView);
            }
        } else {
            layoutRequiredApps.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the item should refresh its data (i.e. when screen is resumed.)
     */
    public abstract void refresh();
}
