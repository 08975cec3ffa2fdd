/*
 * Lists the classes in this app's own dex file whose direct superclass is the given base class,
 * for building the action and trigger lists. Every class whose name does not start with "android."
 * is loaded by name, which runs its static initializers. Classes that fail to load or link are
 * skipped; any other failure ends the scan, and whatever was found so far is returned, never null.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Enumeration;

public final class PluginClassFinder {

    public static ArrayList<Class<?>> findPluginClasses(Context context, Class<?> baseClass) {
        ArrayList<Class<?>> retval = new ArrayList<Class<?>>();

        try {
            // Opens the file at the package code path, so only classes packaged in this app are
            // scanned.
            DexFile df = new DexFile(context.getPackageCodePath());
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                String className = iter.nextElement();
                if(false == className.startsWith("android.")) {
                    try {
                        // Check to see if the class extends the specified base class
                        Class<?> cls = Class.forName(className);
                        if (null != cls) {
                            Class<?> superCls = cls.getSuperclass();
                            if (null != superCls) {
                                // Only immediate subclasses match, and the names are compared as
                                // strings: with Z extends Y extends PluginAction, only Y is found.
                                if (0 == superCls.getName().compareTo(baseClass.getName())) {

                                    // This one extends the specified class, add to the return list...
                                    retval.add(cls);
                                }
                            }
                        }
                    }
                    catch (ClassNotFoundException notFound) {
                        // Class can't be loaded, skip it
                    }
                    catch (LinkageError linkError) {
                        // Class fails to link or initialize, skip it
                    }
                }
            }
            df.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return retval;
    }
}
