/*
 * Checks how a BeforeTest method works with the per-test setup. The BeforeTest keeps the driver's
 * session id. The first test expects to run on that same session, and the dependent second test
 * expects a new one after the teardown.
 */
package com.br.fenneno.frm.web;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import org.openqa.selenium.remote.SessionId;
import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

/**
 * The only class of this package with a @BeforeTest: the other classes here still get their own
 * setup at test time.
 */
@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class BeforeTestSetupTest {

	private SessionId session;

	@BeforeTest
	public void keepTheSessionSetUpForThisMethod() throws Exception {
		// getDriver_ already answers here, before any test method, so a session has been set up
		// for the BeforeTest.
		session = DefaultBaseController.getDriver_().getSessionId();
	}

	@Test
	public void theTestRunsOnTheSessionOfItsBeforeTest() throws Exception {
		Assert.assertNotNull(session);
		Assert.assertEquals(DefaultBaseController.getDriver_().getSessionId(), session);
	}

	/**
	 * dependsOnMethods makes this run after the first test, so the kept session has been through a
	 * teardown by now.
	 */
	@Test(dependsOnMethods = "theTestRunsOnTheSessionOfItsBeforeTest")
	public void aLaterTestIsSetUpAgainAfterTheTeardown() throws Exception {
		Assert.assertNotEquals(DefaultBaseController.getDriver_().getSessionId(), session);
	}
}
