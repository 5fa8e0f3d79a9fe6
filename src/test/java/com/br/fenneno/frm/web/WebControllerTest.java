/*
 * Checks that the listener builds the browser from the settings: a ChromeDriver with the
 * chromedriver path property, eager page loading, a headless user agent, the index page loaded and
 * an implicit wait. The driver is kept so that the check after the class can confirm that the
 * listener quit it.
 */
package com.br.fenneno.frm.web;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class WebControllerTest {

	/**
	 * Set by the test and read after the class, when the listener's teardown is expected to have
	 * run.
	 */
	private RemoteWebDriver driver;

	@Test
	public void theListenerSetsTheBrowserUpFromTheSettings() throws Exception {
		driver = DefaultBaseController.getDriver_();
		Assert.assertTrue(driver instanceof ChromeDriver);
		Assert.assertEquals(System.getProperty("webdriver.chrome.driver"), "/usr/bin/chromedriver");
		Assert.assertEquals(driver.getCapabilities().getCapability("pageLoadStrategy"), "eager");
		Assert.assertTrue(((String) driver.executeScript("return navigator.userAgent")).contains("Headless"));
		Assert.assertTrue(driver.getCurrentUrl().endsWith("/pages/index.html"));
		long start = System.currentTimeMillis();
		Assert.assertTrue(driver.findElements(By.id("missing")).isEmpty());
		// An absent id gives an empty list only after the implicit wait, so the wait must be at
		// least 1000 ms.
		Assert.assertTrue(System.currentTimeMillis() - start >= 1000, "implicit wait of env.web.timeout");
	}

	@AfterClass
	public void theDriverIsQuitAfterTheTest() throws Exception {
		Assert.assertNull(DefaultBaseController.getDriver_());
		// Selenium clears the session id on quit(), so null shows that this very driver was quit.
		Assert.assertNull(driver.getSessionId());
	}
}
