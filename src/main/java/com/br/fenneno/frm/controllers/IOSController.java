/*
 * Manages the lifecycle of an Appium iOS driver driven by configuration properties. setup() either
 * targets a remote hub built from host and port (env.appium.aws "true") or starts a local server
 * and reads env.appium.url. It then creates the driver with the cached capabilities and sets an
 * implicit wait. tearDown() quits and forgets the driver and stops the server. Capabilities are
 * read from properties prefixed env.ios.capability.
 */
package com.br.fenneno.frm.controllers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.exceptions.GenericException;
import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.utils.LoggerUtils;

import io.appium.java_client.MobileElement;
import io.appium.java_client.ios.IOSDriver;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.remote.DesiredCapabilities;
import org.testng.log4testng.Logger;

public class IOSController extends DefaultBaseController<IOSDriver<MobileElement>> {

    Logger logger = Logger.getLogger(IOSController.class);

    protected IOSDriver<MobileElement> driver;

    protected DesiredCapabilities capabilities;

    @Override
    public void setup() throws GenericException {
        logger.debug(LoggerUtils.getMessage("Starting setup of IOS Controller."));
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
                startServer();
            }
            // getCapabilities() is called here and again on the next line; the second call returns
            // the cached object.
            logger.debug(LoggerUtils.getMessage("Capabilities of controller: " + getCapabilities().toString()));
            driver = new IOSDriver(new URL(url), getCapabilities());
            // Parsed as an integer number of seconds; a bad value aborts setup with
            // GenericException.
            driver.manage().timeouts().implicitlyWait(Integer.parseInt(
                PropertyHelper.getProperty("env.appium.timeout")), TimeUnit.SECONDS);
            logger.debug(LoggerUtils.getMessage("Setup of IOS Controller terminated."));
        } catch (Exception e) {
            logger.error(LoggerUtils.getMessage("Error on controller setup."), e);
            throw new GenericException(e);
        }
    }

    @Override
    public void tearDown() throws GenericException {
        try {
            logger.debug(LoggerUtils.getMessage("Starting tear down of IOS Controller."));
            try {
                if (driver != null) {
                    driver.quit();
                }
            } finally {
                // Runs whether or not quit() threw, so a failed quit still leaves driver null and
                // still calls stopServer().
                driver = null;
                stopServer();
            }
            logger.debug(LoggerUtils.getMessage("Tear down of IOS Controller terminated."));
        } catch (Exception e) {
            logger.error(LoggerUtils.getMessage("Error on controller tear down."), e);
            throw new GenericException(e);
        }
    }

    @Override
    public IOSDriver<MobileElement> getDriver() throws GenericException {
        return driver;
    }

    @Override
    public DesiredCapabilities getCapabilities() throws GenericException {
        logger.debug(LoggerUtils.getMessage("Retrieving capabilities of controller."));
        // Cached after the first build, so later calls skip the property scan.
        if (capabilities != null) {
            return capabilities;
        }
        try {
            capabilities = new DesiredCapabilities();
            // Copying happens only for exactly "false"; with "true" or any other value, an empty
            // capability set is returned.
            if (PropertyHelper.getProperty("env.appium.aws").equals("false")) {
                capabilities.setCapability("browserName", "");
                for (String propertyName : PropertyHelper.getPropertyNames()) {
                    if (propertyName.startsWith("env.ios.capability.")) {
                        // For example, env.ios.capability.deviceName=X becomes capability
                        // deviceName with value "X"; values stay strings.
                        capabilities.setCapability(propertyName.replace("env.ios.capability.", ""),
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
