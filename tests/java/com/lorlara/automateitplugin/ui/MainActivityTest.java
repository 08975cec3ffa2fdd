package com.lorlara.automateitplugin.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.example.SampleTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen's jobs, in the program that compiles it: MainActivity started by Robolectric over
 * the example plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Installing this package makes the host button read as installed, while the store link it
     * opens names AutomateIt.mainPackage.
     */
    private static final String HOST_PACKAGE = "AutomateItPro.mainPackage";
    /**
     * The package of the required app listed under the action; its store link and installed state
     * are checked.
     */
    private static final String REQUIRED_PACKAGE = "com.lorlara.samplecompanion";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheTriggersAndActionsWithIconTitleAndDescription() {
        // setup() takes the activity through create, start, resume and visible, so the lists are
        // filled when get() returns.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View trigger = onlyItem(activity, R.id.listTriggers);
        assertEquals("Sample event", text(trigger, R.id.txtTitle));
        assertEquals("When a sample event comes", text(trigger, R.id.txtDescription));
        assertEquals(R.drawable.sample_trigger_icon, iconOf(trigger, R.id.imgIcon));
        View action = onlyItem(activity, R.id.listActions);
        assertEquals("Show a message", text(action, R.id.txtTitle));
        assertEquals("Shows a message on the screen", text(action, R.id.txtDescription));
        assertEquals(R.drawable.sample_action_icon, iconOf(action, R.id.imgIcon));
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoTriggersAvailable).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoActionsAvailable).getVisibility());
    }

    @Test
    public void showsTheNoneAvailableTextsWhenThePluginHasNoComponents() {
        // the app's code, as the dex stand-in lists it, is empty
        String classPath = System.getProperty("surefire.test.class.path");
        System.setProperty("surefire.test.class.path", "");
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoTriggersAvailable).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoActionsAvailable).getVisibility());
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.listActions)).getChildCount());
        } finally {
            // Restored in finally so later tests in the same run still find the app's classes.
            System.setProperty("surefire.test.class.path", classPath);
        }
    }

    @Test
    public void listsTheComponentsWhenAClassOfTheAppFailsToLoad() {
        // FailsToLoad, below, is in the app's code as the dex stand-in lists it
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The lists still hold one trigger and one action, so a class that fails to initialize is
        // passed over without ending the listing.
        assertEquals("Sample event", text(onlyItem(activity, R.id.listTriggers), R.id.txtTitle));
        assertEquals("Show a message", text(onlyItem(activity, R.id.listActions), R.id.txtTitle));
    }

    /** A class whose static initializer fails, as one whose library is missing on the device fails to link. */
    static class FailsToLoad {
        /**
         * parseInt throws NumberFormatException here, so initializing this class fails with
         * ExceptionInInitializerError.
         */
        static final int LEVEL = Integer.parseInt("high");
    }

    @Test
    public void installHostButtonOpensTheStoreAndToastsWhenNothingCanOpenIt() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button install = activity.findViewById(R.id.btnInstallAutomateIt);
        assertTrue(install.isEnabled());
        assertEquals(app.getString(R.string.install_app_button_text), install.getText().toString());

        install.performClick();
        // With activity checks off, the started intent is only recorded, so it can be read back.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storeUrl("AutomateIt.mainPackage"), store.getDataString());

        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as on a device without a store, and the click must end in the toast.
        shadowOf(app).checkActivities(true);
        install.performClick();
        assertEquals(app.getString(R.string.play_store_app_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredAppRowOpensTheStoreForItsPackageAndToastsWhenNoStore() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row comes from the action's required apps and sits inside its list item.
        View row = requiredAppRow(activity);
        assertEquals("Sample Companion", text(row, R.id.txtRequiredAppNameAndIcon));
        assertEquals(R.drawable.sample_action_small_icon, iconOf(row, R.id.imgAppIcon));
        Button install = row.findViewById(R.id.btnInstallApp);
        assertTrue(install.isEnabled());

        install.performClick();
        assertEquals(storeUrl(REQUIRED_PACKAGE), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true);
        install.performClick();
        assertEquals(app.getString(R.string.play_store_app_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedHostAndRequiredAppShowInstalledAndDisabled() {
        // Installed before the activity is built, so the first layout already shows them.
        install(HOST_PACKAGE);
        install(REQUIRED_PACKAGE);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertInstalled(activity.findViewById(R.id.btnInstallAutomateIt));
        assertInstalled(requiredAppRow(activity).findViewById(R.id.btnInstallApp));
    }

    @Test
    public void setupButtonShowsForAComponentThatNeedsSetupAndRunsIt() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The action needs no setup, so its button is gone; the trigger's flag is unset in a fresh
        // test, so its button shows.
        assertEquals(View.GONE, onlyItem(activity, R.id.listActions).findViewById(R.id.btnSetup).getVisibility());
        View setup = onlyItem(activity, R.id.listTriggers).findViewById(R.id.btnSetup);
        assertEquals(View.VISIBLE, setup.getVisibility());

        setup.performClick();
        // The click ran the trigger's setup, which stored the flag.
        assertFalse(new SampleTrigger().requiresInitialSetup(app));
    }

    @Test
    public void packageChangeWhileResumedRebuildsTheListsAndTheButton() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These changes come after the activity has resumed, so nothing on screen reflects them
        // until the broadcast.
        install(HOST_PACKAGE);
        install(REQUIRED_PACKAGE);
        new SampleTrigger().performInitialSetup(app);

        // The broadcast names only the required app, yet the host button and the setup button
        // change too, so the whole screen is rebuilt.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + REQUIRED_PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();

        assertInstalled(activity.findViewById(R.id.btnInstallAutomateIt));
        assertInstalled(requiredAppRow(activity).findViewById(R.id.btnInstallApp));
        assertEquals(View.GONE, onlyItem(activity, R.id.listTriggers).findViewById(R.id.btnSetup).getVisibility());
    }

    private void install(String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        // Registers the package so package manager lookups for it succeed.
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    private String storeUrl(String packageName) {
        // The store URL format takes the package and a referrer built from this app's package
        // name.
        return app.getString(R.string.install_app_market_url, packageName,
                app.getString(R.string.install_app_referrer, app.getPackageName()));
    }

    private void assertInstalled(Button button) {
        assertFalse(button.isEnabled());
        assertEquals(app.getString(R.string.installed_app_button_text), button.getText().toString());
    }

    private static View onlyItem(Activity activity, int listId) {
        ViewGroup list = activity.findViewById(listId);
        // Fails the test unless the list holds exactly one item.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static View requiredAppRow(Activity activity) {
        // Required apps are rows inside the action's item, not a list of the activity.
        ViewGroup rows = onlyItem(activity, R.id.listActions).findViewById(R.id.listRequiredApps);
        assertEquals(1, rows.getChildCount());
        return rows.getChildAt(0);
    }

    private static String text(View item, int textId) {
        return ((TextView) item.findViewById(textId)).getText().toString();
    }

    private static int iconOf(View item, int imageId) {
        // Compares by the resource id the drawable was created from, since drawables have no
        // equality by resource.
        return shadowOf(((ImageView) item.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }
}
