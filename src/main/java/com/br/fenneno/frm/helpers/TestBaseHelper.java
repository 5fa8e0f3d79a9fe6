/*
 * Prepares and tears down the controller, the data-table row and the starting page around TestNG
 * methods whose class carries a TestConfig annotation. doBefore initializes the controller type
 * named there, applies web options, may create a screenshot directory, runs setup_, positions the
 * data table on the configured CT row and opens the configured web URL. doAfter tears the
 * controller down and, for web, kills remaining processes.
 */
package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.exceptions.DataTableCTNotFoundException;
import com.br.fenneno.frm.testng.DataTableConfig;
import com.br.fenneno.frm.testng.TestConfig;
import com.br.fenneno.frm.utils.ScreenshotUtils;
import com.br.fenneno.frm.utils.StandardNullOptions;

import java.lang.reflect.Method;

import org.openqa.selenium.MutableCapabilities;
import org.testng.ITestContext;
import org.testng.ITestNGMethod;

public class TestBaseHelper {

	/**
	 * Matches by method name only, so with overloaded names the first match in TestNG's list is
	 * returned; returns null when no test method has that name.
	 */
	public ITestNGMethod getTestMethod(final Method method, final ITestContext context) {

		for (final ITestNGMethod testMethod : context.getAllTestMethods()) {

			if (testMethod.getMethod().getName().equals(method.getName())) {

				return testMethod;

			}

		}

		return null;

	}

	public boolean isBeforeMethod(final ITestNGMethod method) {

		return method.isBeforeTestConfiguration() && method.getRealClass().isAnnotationPresent(TestConfig.class);

	}

	public boolean isTestMethod(final ITestNGMethod method) {

		return method.isTest() && method.getRealClass().isAnnotationPresent(TestConfig.class);

	}

	public TestConfig getTestClassConfig(final ITestNGMethod method) {

		return (TestConfig) method.getRealClass().getAnnotation(TestConfig.class);

	}

	public boolean hasDataTableConfig(final ITestNGMethod method) {

		return method.isTest() && method.getMethod().isAnnotationPresent(DataTableConfig.class);

	}

	public DataTableConfig getDataTableConfig(final ITestNGMethod method) {

		return method.getMethod().getAnnotation(DataTableConfig.class);

	}

	public void doWebCustomizations(final TestConfig config) throws Exception {

		// Runs only for a web controller with a customizedOptions class other than
		// StandardNullOptions. That class is instantiated reflectively, so it needs an accessible
		// no-argument constructor.
		if (config.customizedOptions() != StandardNullOptions.class && config.controllerType() == WebController.class) {

			final MutableCapabilities customizedOptions = config.customizedOptions().newInstance().getOptions();

			final WebController webController = (WebController) DefaultBaseController.getInstance();

			webController.addOptions(customizedOptions);

		}

	}

	public void setDataTableRow(final ITestNGMethod method, final DataTableConfig dataTableConfig) throws Exception {

		if (dataTableConfig == null) {
			return;
		}

		// Initialization happens only while no table exists; later calls reuse it and just rescan
		// from the first row.
		if (!DataTableHelper.isDtInitialized()) {
			DataTableHelper.initializeDt_(dataTableConfig.ct());
		}

		boolean found = false;
		DataTableHelper.getDt_().setFirstRow();

		// Rows are read until the CT column equals the configured ct as text, so ct 12 matches the
		// string "12". If reading ends with no match, DataTableCTNotFoundException is thrown.
		while (DataTableHelper.getDt_().read()) {

			if (DataTableHelper.getDt_().getStringOf("CT").equals(String.valueOf(dataTableConfig.ct()))) {
				found = true;
				break;
			} else {
				DataTableHelper.getDt_().setNextRow();
			}

		}
		if (found == false) {
			throw new DataTableCTNotFoundException(dataTableConfig.ct());
		}

	}

	public void navigate(final TestConfig config) throws Exception {

		// Navigation happens only for web tests whose env.web.url property is non-empty.
		if (config.controllerType() == WebController.class && !PropertyHelper.getProperty("env.web.url").equals("")) {

			DefaultBaseController.getDriver_().get(PropertyHelper.getProperty("env.web.url"));

		}

	}

	public void doBefore(final ITestNGMethod method) throws Exception {

		if (isBeforeMethod(method) || isTestMethod(method)) {

			final TestConfig config = getTestClassConfig(method);

			if (config.controllerType() != null) {
				DefaultBaseController.initializeController(config.controllerType());
			}

			// Web options are added to the instance from DefaultBaseController.getInstance(), so
			// this runs after the controller is initialized and before setup_.
			doWebCustomizations(config);

			if (PropertyHelper.getBooleanProperty("env.screenshot.take")
					&& !PropertyHelper.getBooleanProperty("env.appium.aws")) {
				ScreenshotUtils.createScreenshotDirectory_(method.getMethodName());
			}

			DefaultBaseController.setup_();

			setDataTableRow(method, getDataTableConfig(method));

			// Navigation comes last, after setup_ and the data row are ready.
			navigate(config);

		}

	}

	public void doAfter(final ITestNGMethod method) throws Exception {

		// Only test methods reach teardown; before-configuration methods that ran doBefore are not
		// torn down here.
		if (isTestMethod(method)) {
			
			final TestConfig config = getTestClassConfig(method);

			// Teardown is skipped when no controller was initialized.
			if (config.controllerType() != null && DefaultBaseController.isControllerInitialized()) {
				
				DefaultBaseController.tearDown_();
				
				if (config.controllerType() == WebController.class) {
					PageBase.killAllProcesses();
				}
				
			}

		}

	}

}
