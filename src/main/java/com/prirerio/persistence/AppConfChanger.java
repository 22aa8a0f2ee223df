package com.prirerio.persistence;

import com.prirerio.main.Application;

import org.jdesktop.application.ResourceMap;

/**
 * Reads the settings of the application from its resource map, that is from
 * resources/Application.properties beside the Application class.
 */
public class AppConfChanger {

    private ResourceMap resourceMap;

    public AppConfChanger(Application application) {
        // This is always the map of Application.class, even when application is a subclass
        // instance. It is fetched once, here.
        resourceMap = application.getContext().getResourceMap(Application.class);
    }

    /**
     * Returns the value of the key, or null when it is not set.
     */
    public String getValue(String key) {
        return resourceMap.getString(key);
    }
}
