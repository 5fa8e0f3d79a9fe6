/*
 * Calls TestBase's setup and teardown by hand from its own BeforeMethod and AfterMethod, with no
 * CustomListener on the class. It checks what setup prepares: the controller, the start page and
 * the data row of the method's DataTableConfig CT.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.exceptions.DataTableCTNotFoundException;
import com.br.fenneno.frm.helpers.DataTableHelper;
import com.br.fenneno.frm.testng.DataTableConfig;
import com.br.fenneno.frm.testng.TestConfig;
import com.br.fenneno.frm.web.HeadlessChromeOptions;

import java.lang.reflect.Method;

import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class TestBasePathTest extends TestBase {

	@BeforeMethod
	public void before(Method method, ITestContext context) {
		// Skipped for the CT 99 test, which calls setup itself inside expectThrows so it can
		// inspect the failure.
		if (!method.getName().equals("aCtWithNoRowFailsTheSetup")) {
			setup(method, context);
		}
	}

	@AfterMethod
	public void after(Method method, ITestContext context) {
		// Teardown runs after both tests, including the one whose setup failed.
		teardown(method, context);
	}

	@Test
	@DataTableConfig(ct = 2)
	public void setupPreparesControllerRowAndPage() throws Exception {
		// CT 2 is expected to load the row whose name cell reads "second".
		Assert.assertEquals(DataTableHelper.getDt_().getStringOf("name"), "second");
		Assert.assertTrue(DefaultBaseController.getDriver_().getCurrentUrl().endsWith("/pages/index.html"));
	}

	@Test
	@DataTableConfig(ct = 99)
	public void aCtWithNoRowFailsTheSetup(Method method, ITestContext context) {
		// With no row for CT 99, setup is expected to raise an AssertionError whose cause is
		// DataTableCTNotFoundException.
		AssertionError error = Assert.expectThrows(AssertionError.class, () -> setup(method, context));
		Assert.assertTrue(error.getCause() instanceof DataTableCTNotFoundException);
	}
}
