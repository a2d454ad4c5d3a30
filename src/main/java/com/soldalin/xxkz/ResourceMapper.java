/*
 * Looks a string resource up by name in the app's own package, through the App singleton's
 * resources. A null key and the lookup's 0 for "not found" both become -1.
 */
package com.soldalin.xxkz;

import com.soldalin.xxkz.app.App;

/**
 * Maps the game's text keys to the app's string resources.
 */
public class ResourceMapper {

    /**
     * The string resource of that name, or -1 when there is none.
     */
    public static int getStringId(String key) {
        // App.getInstance is null until App.onCreate has run, so this needs the application
        // already created.
        App app = App.getInstance();
        int id = key == null ? 0 : app.getResources().getIdentifier(key, "string", app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
