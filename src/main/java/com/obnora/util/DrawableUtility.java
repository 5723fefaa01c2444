/*
 * Caches Drawables by resource name and resolves drawable ids by reflection. initDrawableMap
 * replaces the shared table, adding one entry for each given name, with ids found through
 * ResourceUtility. getLoadedDrawable reads that table and returns null for names not loaded.
 * getDrawableIdByString reads a named public field on a fresh instance of the given class,
 * returning -1 on the reflection failures it catches.
 */
package com.obnora.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Questa classe carica tutti gli elementi di tipo Drawable
 * presenti nella proprieta' drawableResources all'interno della Hashtable
 * drawableHashtable.
 */
public class DrawableUtility {
    /**
     * Shared by all callers, and replaced wholesale by each initDrawableMap call.
     */
    private static Hashtable<String, Drawable> drawableHashtable;

    public static void initDrawableMap(Context context, String[] drawableResources) {
        drawableHashtable = new Hashtable<String, Drawable>();
        for (int i = 0; i < drawableResources.length; i++) {
            String resourceName = drawableResources[i];
            Drawable drawable = context.getResources().getDrawable(ResourceUtility.getDrawableIdByString(context,resourceName));
            drawableHashtable.put(resourceName, drawable);
        }
    }

    public static Drawable getLoadedDrawable(String resourceName) {
        // An empty table makes a lookup before initialisation return null rather than throw.
        if (drawableHashtable == null) {
            drawableHashtable = new Hashtable<String, Drawable>();
        }

        return drawableHashtable.get(resourceName);
    }
    
    public static int getDrawableIdByString(String fieldName, Context context, Class resourceClass) {
        try {
            Field field = resourceClass.getField(fieldName);
            // This needs a public no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException yields -1. Only the caught exception types map to -1.
            return (Integer) field.get(resourceClass.newInstance());
        } catch (SecurityException e) {
            Log.e("ObnoRa_Utility",e.getMessage(), e);
        } catch (NoSuchFieldException e) {
            Log.e("ObnoRa_Utility",e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e("ObnoRa_Utility",e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("ObnoRa_Utility",e.getMessage(), e);
        } catch (InstantiationException e) {
            Log.e("ObnoRa_Utility",e.getMessage(), e);
        } 
        
        return -1;
    }
}
