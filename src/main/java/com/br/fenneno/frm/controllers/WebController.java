/*
 * Builds a Selenium RemoteWebDriver subclass chosen by name in configuration, then applies
 * timeout, window and start-page settings. setup() first sets a system property named by
 * env.web.driver.property to env.web.driver.path. It then instantiates env.web.driver.class
 * reflectively, passing either the capabilities or the options given earlier to addOptions().
 * Capabilities come from env.web.capability properties and are cached in the field.
 */
package com.br.fenneno.frm.controllers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.exceptions.GenericException;
import com.br.fenneno.frm.helpers.PropertyHelper;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public class WebController extends DefaultBaseController<RemoteWebDriver> {

    protected RemoteWebDriver driver;

    protected DesiredCapabilities capabilities;

    protected MutableCapabilities options;

    @Override
    public void setup() throws GenericException {
        try {
            System.setProperty(
                    PropertyHelper.getProperty("env.web.driver.property"),
                    PropertyHelper.getProperty("env.web.driver.path"));

            // Without addOptions(), the driver class must declare a constructor taking exactly
            // Capabilities.
            if (options == null) {
                driver = (RemoteWebDriver) Class.forName(
                        PropertyHelper.getProperty("env.web.driver.class")
                ).getDeclaredConstructor(
                        Capabilities.class
                ).newInstance(getCapabilities());
            } else {
                // getDeclaredConstructor needs a parameter type exactly equal to the options'
                // runtime class, and a superclass parameter does not match. Options are merged
                // with the capabilities only when some env.web.capability property exists.
                if (hasCapabilities()) {
                    driver = (RemoteWebDriver) Class.forName(
                            PropertyHelper.getProperty("env.web.driver.class")
                    ).getDeclaredConstructor(
                            options.getClass()
                    ).newInstance(
                            options.merge(
                                    getCapabilities()
                            )
                    );
                } else {
                    driver = (RemoteWebDriver) Class.forName(
                            PropertyHelper.getProperty("env.web.driver.class")
                    ).getDeclaredConstructor(
                            options.getClass()
                    ).newInstance(
                            options
                    );
                }
            }

            driver.manage().timeouts().implicitlyWait(
                Integer.parseInt(PropertyHelper.getProperty("env.web.timeout")), TimeUnit.SECONDS
            );

            // Only the exact string "true" maximizes the window.
            if (PropertyHelper.getProperty("env.web.maximizeonstart").equals("true")) {
                driver.manage().window().maximize();
            }
           
            // An empty env.web.url skips the initial page load.
            if(!PropertyHelper.getProperty("env.web.url").equals("")) {
            	getDriver_().get(PropertyHelper.getProperty("env.web.url"));
            }
           
        } catch (Exception e) {
            throw new GenericException(e);
        }
    }

    @Override
    public void tearDown() throws GenericException {
        try {
            // If quit() throws, the null assignment below is skipped and driver keeps its old
            // reference.
            if (driver != null) {
                driver.quit();
            }
            driver = null;
        } catch (Exception e) {
            throw new GenericException(e);
        }
    }

    @Override
    public RemoteWebDriver getDriver() throws GenericException {
        return driver;
    }

    /**
     * A null argument is ignored and the earlier options are kept; options must be added before
     * setup() to take effect.
     */
    public<T extends MutableCapabilities> void addOptions(T options) throws GenericException {
        if (options != null) {
            this.options = options;
        }
    }

    /**
     * Returns true at the first env.web.capability property and writes that one value into the
     * cached capabilities again; getCapabilities() has already copied every match.
     */
    public boolean hasCapabilities() throws GenericException {
        for (String propertyName : PropertyHelper.getPropertyNames()) {
            if (propertyName.startsWith("env.web.capability.")) {
                getCapabilities().setCapability(propertyName.replace("env.web.capability.", ""),
                        PropertyHelper.getProperty(propertyName));
                return true;
            }
        }
        return false;
    }

    @Override
    public DesiredCapabilities getCapabilities() throws GenericException {
        // Built once, so later property changes are not seen.
        if (capabilities != null) {
            return capabilities;
        }
        try {
            capabilities = new DesiredCapabilities();
            for (String propertyName : PropertyHelper.getPropertyNames()) {
                if (propertyName.startsWith("env.web.capability.")) {
                    // For example, env.web.capability.acceptInsecureCerts=true gives capability
                    // acceptInsecureCerts with the string "true".
                    capabilities.setCapability(propertyName.replace("env.web.capability.", ""),
                            PropertyHelper.getProperty(propertyName));
                }
            }
        } catch (Exception e) {
            throw new GenericException(e);
        }
        return capabilities;
    }
}
