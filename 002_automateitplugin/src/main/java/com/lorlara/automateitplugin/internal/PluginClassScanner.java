/*
 * Reads the plugin APK's dex through DexFile and walks every class name in it except those
 * starting with "android.". It loads each class and keeps it if its immediate superclass has the
 * same name as the requested type. Only direct subclasses match: with Foo extends PluginAction and
 * Bar extends Foo, Foo is returned and Bar is not.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Class that scans the dex file to find the plugin classes 
 *
 */
public final class PluginClassScanner 
{
	/**
	 * Find all classes in the package code of the specified context that directly extend the specified type.
	 * @param context Context the action is executing in.
	 * @param superClass Super class of classes we are looking for.
	 * @return List of all classes in same package as context whose direct super class is the specified class.
	 */
	public static ArrayList<Class<?>> findSubclasses(Context context, Class<?> superClass)
    {
    	// create list with classes we found
    	ArrayList<Class<?>> retval = new ArrayList<Class<?>>();
    	
    	// If the dex cannot be opened or read, the exception is printed and the classes gathered
    	// so far are returned, so the result is never null.
    	try
    	{
    		// create dex file
	        DexFile df = new DexFile(context.getPackageCodePath());
	        
	        // enumerate each and every class in dex file
	        for (Enumeration<String> iter = df.entries(); iter.hasMoreElements();)
	        {
	        	// what is current class name?
	            String className = iter.nextElement();

	            // we want to ignore all the classes in android we don't care about
	            if (false == className.startsWith("android."))
	            {
	            	// Class.forName also runs static initializers, so every scanned class is
	            	// initialized during discovery. Throwable is caught as well because linking
	            	// failures such as NoClassDefFoundError are Errors, not Exceptions.
	            	try
	            	{
	            		// load a class for current class name
		            	Class<?> cls = Class.forName(className);
		            	if (null != cls)
		            	{
		            		// get super class. plugin action class will extend PluginAction. 
		            		Class<?> superCls = cls.getSuperclass();
		            		// Comparing names instead of Class objects still matches when the
		            		// superclass was loaded by another class loader.
		            		if ((null != superCls) && (0 == superCls.getName().compareTo(superClass.getName())))
		            		{
		            			// Super class is the same. Add current class to list.
		            			retval.add(cls);
		            		}
		            	}
	            	}
	            	catch(Exception ex)
	            	{
	            		// some classes we can't create (for example, inner classes for the application we are actually
	            		// running in context of). 
	            	}
	            	catch(Throwable err)
	            	{
	            		// classes that fail to link or initialize are ignored as well
	            	}
	            }
	        }
	        df.close();
    	}
    	catch (Exception e) 
    	{
    		// error getting list of classes in current APK context
    		e.printStackTrace();
    	}
    	
        // return all the classes we found
        return retval;
    }
}
