/*
 * Creates, configures and disposes of an Appium Android driver from configuration properties. When
 * env.appium.aws is "true", setup() builds a remote hub address from host and port. Otherwise it
 * reads env.appium.url and starts a local server. It then builds the driver with the capabilities
 * from getCapabilities() and applies an implicit wait. tearDown() quits the driver and stops the
 * server, and getDriver() returns whatever setup stored, which is null before setup and after
 * tearDown.
 */
package com.br.fenneno.frm.controllers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.exceptions.GenericException;
import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.utils.LoggerUtils;

import io.appium.java_client.MobileElement;
import io.appium.java_client.android.AndroidDriver;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.remote.DesiredCapabilities;
import org.testng.log4testng.Logger;

public class AndroidController extends DefaultBaseController<AndroidDriver<MobileElement>> {

    Logger logger = Logger.getLogger(AndroidController.class);

    protected AndroidDriver<MobileElement> driver;

    protected DesiredCapabilities capabilities;

    public AndroidController() {
        logger.debug(LoggerUtils.getMessage("AndroidController initialized."));
    }

    @Override
    public void setup() throws GenericException {
        logger.debug(LoggerUtils.getMessage("Starting setup of Android Controller."));
        try {
            String url;
            if (PropertyHelper.getProperty("env.appium.aws").equals("true")) {
                String host = PropertyHelper.getProperty("env.appium.aws.host");
                String port = PropertyHelper.getProperty("env.appium.aws.portnumber");
                url = "http://" + host + ":" + port + "/wd/hub";
            } else {
                String host = PropertyHelper.getProperty("env.appium.host");
                String port = PropertyHelper.getProperty("env.appium.portnumber");
                url = PropertyHelper.getProperty("env.appium.url");
                // The server is started before the driver below connects to env.appium.url.
                startServer();
            }
            logger.debug(LoggerUtils.getMessage("Capabilities of controller: " + getCapabilities().toString()));
            driver = new AndroidDriver(new URL(url), getCapabilities());
            // The timeout is whole seconds; a non-numeric value throws and is rethrown as
            // GenericException, like every other setup failure.
            driver.manage().timeouts().implicitlyWait(Integer.parseInt(
                PropertyHelper.getProperty("env.appium.timeout")), TimeUnit.SECONDS);
            logger.debug(LoggerUtils.getMessage("Setup of Android Controller terminated."));
        } catch (Exception e) {
            logger.error(LoggerUtils.getMessage("Error on controller setup."), e);
            throw new GenericException(e);
        }
    }

    @Override
    public void tearDown() throws GenericException {
        try {
            logger.debug(LoggerUtils.getMessage("Starting tear down of Android Controller."));
            try {
                if (driver != null) {
                    driver.quit();
                }
            } finally {
                driver = null;
                stopServer();
            }
            logger.debug(LoggerUtils.getMessage("Tear down of Android Controller terminated."));
        } catch (Exception e) {
            logger.error(LoggerUtils.getMessage("Error on controller tear down."), e);
            throw new GenericException(e);
        }
    }

    @Override
    public AndroidDriver<MobileElement> getDriver() throws GenericException {
        return driver;
    }

    @Override
    public DesiredCapabilities getCapabilities() throws GenericException {
        logger.debug(LoggerUtils.getMessage("Retrieving capabilities of controller."));
        // Built once and cached, so property changes after the first call are not picked up.
        if (capabilities != null) {
            return capabilities;
        }
        try {
            // The field is assigned before it is filled, so if filling fails, a later call returns
            // the partly filled object.
            capabilities = new DesiredCapabilities();
            // Properties are copied only when env.appium.aws is exactly "false"; any other value
            // leaves the capabilities empty, even though setup then takes the local branch.
            if (PropertyHelper.getProperty("env.appium.aws").equals("false")) {
                capabilities.setCapability("browserName", "");
                for (String propertyName : PropertyHelper.getPropertyNames()) {
                    if (propertyName.startsWith("env.android.capability.")) {
                        // Strips the prefix, so env.android.capability.platformName=Android
                        // becomes capability platformName with the string value "Android".
                        capabilities.setCapability(propertyName.replace("env.android.capability.", ""),
                                PropertyHelper.getProperty(propertyName));
                    }
                }
            }
        } catch (Exception e) {
            logger.error(LoggerUtils.getMessage("Error on retrieving capabilities."), e);
            throw new GenericException(e);
        }
        return capabilities;
    }

}
