/*
 * A named character holding a table of string property keys mapped to Boolean flags, reached only
 * through the accessor methods. clone builds a new object with its own Hashtable, so putting a
 * property on the copy leaves the original unchanged. Its JSON methods return null, so it is
 * copied in memory rather than serialized.
 */
package com.pelralix.obnora.vo;

import java.util.Enumeration;
import java.util.Hashtable;

public class GWCharacterVO extends com.obnora.vo.AbstractVO implements Cloneable {
    private String name;
    private Hashtable<String, Boolean> properties;

    public GWCharacterVO() {
        this.properties = new Hashtable<String, Boolean>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Hashtable rejects null keys, so a null key throws NullPointerException instead of returning
     * false.
     */
    public boolean containsProperty(Object key) {
        return properties.containsKey(key);
    }

    /**
     * Returns null when the key is absent, which callers must tell apart from a stored false.
     */
    public Boolean getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * Returns the previous value or null; a null key or value throws NullPointerException.
     */
    public Boolean putProperty(String key, Boolean value) {
        return properties.put(key, value);
    }

    /**
     * Builds the copy by hand instead of calling super.clone, so the declared exception is never
     * thrown here; the Boolean values are immutable and are shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        GWCharacterVO clone = new GWCharacterVO();
        clone.name = name;
        clone.properties = new Hashtable<String, Boolean>();
        Enumeration<String> propertiesList = properties.keys();
        while (propertiesList.hasMoreElements()) {
            String key =  propertiesList.nextElement();
            clone.properties.put(key, properties.get(key));
        }
        return clone;
    }

    @Override
    public String toJSON() {
        return null;
    }

    @Override
    public GWCharacterVO fromJSON(String json) {
        return null;
    }
}
