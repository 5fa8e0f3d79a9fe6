package com.br.fenneno.frm.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * Reads the settings of environment.properties, at the root of the classpath, loaded once. A
 * system property of the same name wins over the file, so a run can point a setting elsewhere.
 */
public class PropertyHelper {

    protected static Properties properties;

    /**
     * The file is read on the first call only. properties is set after a successful load, so a
     * failed load leaves it null and the next call tries again.
     */
    protected static Properties getProperties() {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream input = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream("environment.properties")) {
                // With no environment.properties on the classpath, every setting comes from system
                // properties alone.
                if (input != null) {
                    loaded.load(input);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Error on loading environment.properties.", e);
            }
            properties = loaded;
        }
        return properties;
    }

    /**
     * An absent key gives null.
     */
    public static String getProperty(String name) {
        // The file's value is only the default, so a system property set at any time wins on the
        // next call.
        return System.getProperty(name, getProperties().getProperty(name));
    }

    /**
     * Only "true", in any case, gives true; an absent key gives false.
     */
    public static boolean getBooleanProperty(String name) {
        return Boolean.parseBoolean(getProperty(name));
    }

    /**
     * An absent key throws NullPointerException and a value that isn't a number throws
     * NumberFormatException. Surrounding spaces are allowed, so " 3 " gives 3.
     */
    public static int getIntegerProperty(String name) {
        return Integer.parseInt(getProperty(name).trim());
    }

    public static double getDoubleProperty(String name) {
        return Double.parseDouble(getProperty(name).trim());
    }

    /**
     * The names written in environment.properties.
     */
    public static Set<String> getPropertyNames() {
        // Settings given only as system properties are not listed.
        return getProperties().stringPropertyNames();
    }
}
