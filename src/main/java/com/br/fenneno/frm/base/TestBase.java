/*
 * Provides the template for test classes: setup and teardown run TestBaseHelper's doBefore and
 * doAfter around a test method, but only when env.appium.aws or env.testng.execution.test is true.
 * Any exception is logged and turned into a TestNG failure, so a broken setup fails the test
 * instead of being ignored.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.helpers.TestBaseHelper;
import com.br.fenneno.frm.utils.LoggerUtils;

import java.lang.reflect.Method;

import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.log4testng.Logger;

public abstract class TestBase {

	Logger logger = Logger.getLogger(TestBase.class);
	TestBaseHelper testBaseHelper = new TestBaseHelper();

	public void setup(Method method, ITestContext context) {

		logger.info("Initializing setup of cenario.");

		try {
			if (PropertyHelper.getBooleanProperty("env.appium.aws")
					|| PropertyHelper.getBooleanProperty("env.testng.execution.test")) {
				testBaseHelper.doBefore(testBaseHelper.getTestMethod(method, context));
			}
		} catch (Exception e) {
			logger.error(LoggerUtils.getMessage("Error on cenario setup."), e);
			// Assert.fail throws, so the closing log line is skipped when setup fails.
			Assert.fail("Setup error.",e);
		}
		logger.info("Terminated setup of cenario.");
	}

	public void teardown(Method method, ITestContext context) {

		logger.info("Initializing tear down of cenario.");
		try {

			// Uses the same gate as setup, so doAfter runs only in the modes where doBefore could
			// have run.
			if (PropertyHelper.getBooleanProperty("env.appium.aws")
					|| PropertyHelper.getBooleanProperty("env.testng.execution.test"))
				testBaseHelper.doAfter(testBaseHelper.getTestMethod(method, context));
		} catch (Exception e) {
			logger.error(LoggerUtils.getMessage("Error on cenario tear down."), e);
			// As in setup, the throw from Assert.fail skips the closing log line.
			Assert.fail("Teardown error.",e);
		}
		logger.info("Terminated tear down of cenario.");
	}
}
