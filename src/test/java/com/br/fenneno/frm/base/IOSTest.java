/*
 * Runs iOS tests against a second Appium server that the class starts on port 4724 before its
 * tests and stops after them. That server is given default capabilities whose app is the path of
 * the screens/ios.xml resource. The tests expect the controller to send no capabilities of its own
 * yet still reach that screen. They also check that hideKeyboard and back leave the keyboard
 * closed.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.helpers.QueryHelper;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import io.appium.java_client.MobileElement;
import io.appium.java_client.ios.IOSDriver;
import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;

import java.nio.file.Paths;

import org.openqa.selenium.remote.DesiredCapabilities;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

/**
 * Run with env.appium.aws=true: the session goes to the remote host on env.appium.aws.host and
 * env.appium.aws.portnumber, here a stand-in whose default capabilities name the screen.
 */
@Listeners(CustomListener.class)
@TestConfig(controllerType = IOSController.class)
public class IOSTest {

	/**
	 * Set in startTheRemoteHost and stopped in stopTheRemoteHost; it stays null until the
	 * BeforeClass method runs.
	 */
	private AppiumDriverLocalService remoteHost;

	@BeforeClass
	public void startTheRemoteHost() throws Exception {
		DesiredCapabilities defaults = new DesiredCapabilities();
		// getResource gives a URL; going through toURI and Paths turns it into a file system path
		// for the app capability.
		defaults.setCapability("app", Paths.get(getClass().getResource("/screens/ios.xml").toURI()).toString());
		// withCapabilities sets defaults on the server side, so a session that asks for nothing
		// still opens the app.
		remoteHost = AppiumDriverLocalService.buildService(new AppiumServiceBuilder()
				.withIPAddress("127.0.0.1").usingPort(4724).withCapabilities(defaults));
		remoteHost.start();
	}

	@AfterClass
	public void stopTheRemoteHost() {
		remoteHost.stop();
	}

	private static IOSDriver<MobileElement> driver() throws Exception {
		return ((IOSController) (DefaultBaseController) DefaultBaseController.getInstance()).getDriver();
	}

	/**
	 * Sends the isKeyboardShown command straight to the driver and returns the raw response value,
	 * which the tests compare with Boolean true and false.
	 */
	private static Object keyboardShown() throws Exception {
		return driver().execute("isKeyboardShown").getValue();
	}

	@Test
	public void theRemoteSessionGetsNoCapabilities() throws Exception {
		Assert.assertEquals(driver().getRemoteAddress().toString(), "http://127.0.0.1:4724/wd/hub");
		// Empty capabilities and no reported device name show that the screen comes only from the
		// server's defaults.
		Assert.assertTrue(DefaultBaseController.getInstance().getCapabilities().asMap().isEmpty());
		Assert.assertNull(driver().getSessionDetails().get("deviceName"));
		Assert.assertEquals(QueryHelper.getElementById("title").getText(), "Welcome");
		Assert.assertEquals(QueryHelper.getElementByText("Welcome").getAttribute("name"), "title");
	}

	@Test
	public void hideKeyboardAndBackCloseTheKeyboard() throws Exception {
		// Reuses AndroidTest's empty Screen page object, since the test only needs PageBase's
		// hideKeyboard and back.
		PageBase screen = DefaultBaseController.getPage_(AndroidTest.Screen.class);
		QueryHelper.getElementById("user").click();
		Assert.assertEquals(keyboardShown(), true);
		screen.hideKeyboard();
		Assert.assertEquals(keyboardShown(), false);
		QueryHelper.getElementById("user").sendKeys("x");
		// After typing, the keyboard is expected to stay closed once back is pressed.
		screen.back();
		Assert.assertEquals(keyboardShown(), false);
	}
}
