package com.lorlara.automateitplugin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Represents a required application. Actions and triggers use this
 * to declare third party apps they depend on.
 */
public final class RequiredApp
{
    //------------------------------------------------------------------------//
    //  Members
    //------------------------------------------------------------------------//
    private String  appName;
    /**
     * Returned by getPakcageName and passed to isAppInstalled by callers that check it.
     */
    private String  packageName;
    private int     appIconResourceId;
    
    //------------------------------------------------------------------------//
    //  Public constructor
    //------------------------------------------------------------------------//
    /**
     * Constructor. Creates a required app object.
     * @param appName Application name (friendly name)
     * @param packageName Application package name (com.example.app)
     * @param appIconResourceId Application icon resource id
     */
    public RequiredApp(String appName, String packageName, int appIconResourceId)
    {
        this.appName            = appName;
        this.packageName        = packageName;
        this.appIconResourceId  = appIconResourceId;
    }

    //------------------------------------------------------------------------//
    //  Public methods
    //------------------------------------------------------------------------//
    /**
     * Get the application name.
     * @return Application name
     */
    public String getAppName()
    {
        return this.appName;
    }

    /**
     * Get the package name
     * @return Package name
     */
    public String getPakcageName()
    {
        return this.packageName;
    }

    /**
     * Get the app icon resource id
     * @return Resource id
     */
    public int getAppIconResourceId()
    {
        return this.appIconResourceId;
    }    
    
    //------------------------------------------------------------------------//
    //  Public static methods
    //------------------------------------------------------------------------//
    /**
     * Checks if a package is installed.
     * @param context Application's context.
     * @param p_packageName Package name to search
     * @return True if package is installed, false otherwise.
     */
    public static boolean isAppInstalled(Context context, String p_packageName)
    {
        // Any exception from the lookup, including NameNotFoundException, counts as not installed.
        try
        {
            PackageManager pm = context.getPackageManager();
            // A null package name returns false without a lookup.
            if(null != p_packageName)
            {
                // Flags of 0 request no extra data. Only whether the call throws matters, so the
                // result is ignored.
                pm.getPackageInfo(p_packageName, 0);
                return true;
            }
        }
        catch(Exception ex)
        {
            // Package not found - treated as not installed
        }
        return false;
    }
}
