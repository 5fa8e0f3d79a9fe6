/*
 * Checks, through the index page, that page objects are cached per session and rebuilt after a
 * teardown and a new setup. It also checks that sleep, refresh and the wait helpers return true
 * when the page reaches the state in time and false on timeout. Both tests rely on the listener's
 * session being open when they start.
 */
package com.br.fenneno.frm.web;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class PageAndWaitsTest {

	@Test
	public void pagesAreCachedUntilTeardownAndRefreshReloads() throws Exception {
		Assert.expectThrows(IllegalStateException.class, WebController::new);
		IndexPage page = DefaultBaseController.getPage_(IndexPage.class);
		Assert.assertSame(DefaultBaseController.getPage_(IndexPage.class), page);
		// A new session empties the cache, so the next request returns another instance.
		DefaultBaseController.tearDown_();
		DefaultBaseController.setup_();
		Assert.assertNotSame(DefaultBaseController.getPage_(IndexPage.class), page);
		// Fetched again so that the later steps act on the page of the new session.
		page = DefaultBaseController.getPage_(IndexPage.class);
		long start = System.currentTimeMillis();
		// The argument is in seconds: 1 means at least 1000 ms have passed.
		page.sleep(1);
		Assert.assertTrue(System.currentTimeMillis() - start >= 1000);
		// A window property lives only until the document reloads, so a null after refresh shows a
		// real reload.
		DefaultBaseController.getDriver_().executeScript("window.marker = 1");
		page.refresh();
		page.waitForPageLoading();
		Assert.assertNull(DefaultBaseController.getDriver_().executeScript("return window.marker"));
	}

	@Test
	public void checksAndWaitsAreTrueInTimeAndFalseOnTimeOut() throws Exception {
		IndexPage page = DefaultBaseController.getPage_(IndexPage.class);
		Assert.assertTrue(page.elementExists(page.name()));
		// A timeout of 0 checks once without waiting, and the late element is absent before start
		// is clicked.
		Assert.assertFalse(page.elementExists(page.byId("late"), 0));
		Assert.assertFalse(page.elementIsVisible(page.byId("hidden")));
		page.byId("start").click();
		Assert.assertTrue(page.waitUntilExists(page.byId("late")));
		Assert.assertTrue(page.elementIsVisible(page.byId("hidden")));
		Assert.assertTrue(page.waitUntilVisible(page.byId("hidden")));
		Assert.assertTrue(page.waitUntilIsClickable(page.byId("later")));
		Assert.assertTrue(page.waitUntilContainsAttribute(page.byId("status"), "data-state", "read"));
		Assert.assertTrue(page.waitTextInElement(page.byId("status"), "load"));
		Assert.assertTrue(page.elementExists(page.byId("late"), 1));
		Assert.assertFalse(page.elementExists(page.byId("never")));
		// The id never is absent and off never becomes clickable, so each wait returns false on
		// timeout instead of throwing.
		Assert.assertFalse(page.waitUntilExists(page.byId("never"), 1));
		Assert.assertFalse(page.waitUntilVisible(page.byId("never")));
		Assert.assertFalse(page.waitUntilIsClickable(page.byId("off")));
		Assert.assertFalse(page.waitUntilContainsAttribute(page.byId("status"), "data-state", "gone"));
		Assert.assertFalse(page.waitTextInElement(page.byId("status"), "never"));
		// Without a timeout argument the default timeout applies, and the result is still false.
		Assert.assertFalse(page.waitUntilExists(page.byId("never")));
	}
}
