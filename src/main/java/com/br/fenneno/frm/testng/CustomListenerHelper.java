package com.br.fenneno.frm.testng;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.helpers.DataTableHelper;
import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.utils.ScreenshotUtils;
import com.br.fenneno.frm.utils.StandardNullOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.openqa.selenium.MutableCapabilities;
import org.reflections.Reflections;
import org.reflections.scanners.MethodAnnotationsScanner;
import org.testng.IInvokedMethod;
import org.testng.ISuite;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.annotations.BeforeTest;

/**
 * Helper class for CustomListener TestNG related class.
 *
 */
public class CustomListenerHelper {

	protected Map<Integer, Iterator<Integer>> rowsMap;

	public CustomListenerHelper() {
		rowsMap = new HashMap<Integer, Iterator<Integer>>();
	}

	/**
	 * Method to know if invoked method is a beforeTest configuration method of a class marked with TestConfig.
	 *
	 * @param method
	 * @return
	 */
	public boolean isBeforeMethod(IInvokedMethod method) {
		return method.getTestMethod().isBeforeTestConfiguration()
				&& method.getTestMethod().getRealClass().isAnnotationPresent(TestConfig.class);
	}

	/**
	 * Method to know if invoked method is a test marked with TestConfig.
	 *
	 * @param method
	 * @return
	 */
	public boolean isTestMethod(IInvokedMethod method) {
		return method.getTestMethod().isTest()
				&& method.getTestMethod().getRealClass().isAnnotationPresent(TestConfig.class);
	}

	/**
	 * Method to know if invoked method is a test marked with TestConfig and executed
	 * 
	 * @param method
	 * @return
	 */
	public boolean isTestMethodAndExecuted(IInvokedMethod method) {
		return method.getTestMethod().isTest()
				&& method.getTestMethod().getRealClass().isAnnotationPresent(TestConfig.class)
				&& method.getTestResult().getStatus() != ITestResult.CREATED;
	}

	/**
	 * Method to return the TestConfig annotation of the invoked method.
	 *
	 * @param method
	 * @return
	 */
	public TestConfig getTestClassConfig(IInvokedMethod method){
		return (TestConfig)method.getTestMethod().getRealClass().getAnnotation(TestConfig.class);
	}

	/**
	 * Method to know if the test instance class does not contains beforeTest (test-level)
	 * 
	 * @param method
	 * @return
	 */
	public boolean testClassDoesNotContainsBefore(IInvokedMethod method){
		Class<?> realClass = method.getTestMethod().getRealClass();
		Reflections reflections = new Reflections(realClass, new MethodAnnotationsScanner());
		// Scans the test class's package for @BeforeTest methods on every call and keeps those the
		// test class declares or inherits; with none found, setup happens at test time instead.
		return reflections.getMethodsAnnotatedWith(BeforeTest.class).stream()
				.noneMatch(m -> m.getDeclaringClass().isAssignableFrom(realClass));
	}

	/**
	 * Method to know if invoked method is a test marked with DataTableConfig.
	 *
	 * @param method
	 * @return
	 */
	public boolean hasDataTableConfig(IInvokedMethod method){
		return method.getTestMethod().isTest()
				&& method.getTestMethod().getMethod().isAnnotationPresent(DataTableConfig.class);
	}

	public boolean hasDataTableConfig(ITestNGMethod method){
		return method.isTest()
				&& method.getMethod().isAnnotationPresent(DataTableConfig.class);
	}
	
	/**
	 * Method to return the DataTableConfig annotation of the invoked method.
	 *
	 * @param method
	 * @return
	 */
	public DataTableConfig getDataTableConfig(IInvokedMethod method){
		return method.getTestMethod().getMethod().getAnnotation(DataTableConfig.class);
	}

	/**
	 * Method to load the DT.
	 *
	 * @param method
	 */
	public void loadDataTable(ITestNGMethod method) throws Exception{
		DataTableConfig config = method.getMethod().getAnnotation(DataTableConfig.class);
		if(config != null){
			// The table is loaded once, using the ct of the first configured method seen; later ct
			// values do not reload it.
			if(!DataTableHelper.isDtInitialized())
				DataTableHelper.initializeDt_(config.ct());
			ArrayList<Integer> rows = DataTableHelper.getRows(config.ct());
			// Repeats the test once per data-table row, e.g. 3 rows give 3 invocations; 0 rows set
			// the count to 0.
			method.setInvocationCount(rows.size());
			method.setParameterInvocationCount(rows.size());
			rowsMap.put(rowsKey(method), rows.iterator());  
		}
	}

	/**
	 * Rows are keyed by the test instance's hashCode and the method's name, so each method keeps
	 * its own iterator; two instances with equal hash codes still share one.
	 */
	protected int rowsKey(ITestNGMethod method) {
		return Objects.hash(method.getInstance().hashCode(), method.getMethodName());
	}

	/**
	 *  Method to configure options of WebDriver.
	 *
	 * @param config
	 * @throws Exception
	 */
	public void doWebCustomizations(TestConfig config) throws Exception{
		// StandardNullOptions is the default and means no options are added.
		if(config.customizedOptions() != StandardNullOptions.class
				&& config.controllerType() == WebController.class){
			// The options class needs a public no-arg constructor, since newInstance creates it
			// reflectively.
			MutableCapabilities options = config.customizedOptions().newInstance().getOptions();
			((WebController) DefaultBaseController.getInstance()).addOptions(options);
		}
	}

	/**
	 * Method to configure DataTable row
	 * 
	 * @param method
	 * @throws Exception
	 */
	public void setDataTableRow(IInvokedMethod method, DataTableConfig config) throws Exception{
		if(config != null){
			if(!DataTableHelper.isDtInitialized())
				DataTableHelper.initializeDt_(config.ct());
			// When the key is missing or the iterator is used up, the current row is left as it
			// was.
			int key = rowsKey(method.getTestMethod());
			if(rowsMap.containsKey(key)
					&& rowsMap.get(key).hasNext()){
				DataTableHelper.getDt_().setCurrentRow(rowsMap.get(key).next());
			}
		}
	}

	/**
	 * Method to navigate to URL from properties.
	 *
	 * @param config
	 * @throws Exception
	 */
	public void navigate(TestConfig config) throws Exception{
		if(config.controllerType() == WebController.class
				&& !PropertyHelper.getProperty("env.web.url").equals("")){
			DefaultBaseController.getDriver_().get(PropertyHelper.getProperty("env.web.url"));
		}
	}

	/**
	 * Method to take the necessary actions before test class/method invocation.
	 *
	 * @param method
	 * @throws Exception
	 */
	public void doBeforeInvocation(IInvokedMethod method) throws Exception{
		if(isBeforeMethod(method) || isTestMethod(method)){
			TestConfig config = getTestClassConfig(method);
			// The controller is initialized before setup, customization and navigation, because
			// those steps use it.
			if(config.controllerType() != null)
				DefaultBaseController.initializeController(config.controllerType());
			if(config.controllerType() == WebController.class)
				doWebCustomizations(config);
			// Setup runs on the before-test method, or on a test when the class has no
			// @BeforeTest or an earlier test's teardown left no driver, or on every repeated
			// invocation after the first, so each data-table row gets a fresh controller.
			if(isBeforeMethod(method) || (isTestMethod(method) && (testClassDoesNotContainsBefore(method)
					|| DefaultBaseController.getDriver_() == null)) ||
					(method.getTestMethod().getCurrentInvocationCount() > 0)){
				DefaultBaseController.setup_();
			}
			if(isTestMethod(method)){
				ScreenshotUtils.createScreenshotDirectory_(method.getTestMethod().getMethodName());
				if(hasDataTableConfig(method))
					setDataTableRow(method, getDataTableConfig(method));
			}
			// Navigation runs on before-test methods as well as tests, so a class with @BeforeTest
			// navigates before that method and again before each test.
			navigate(config);
		}
	}

	/**
	 * Method to take the necessary actions after test class/method invocation.
	 *
	 * @param method
	 * @throws Exception
	 */
	public void doAfterInvocation(IInvokedMethod method) throws Exception{
		if(isTestMethodAndExecuted(method)){
			TestConfig config = getTestClassConfig(method);
			// Teardown only when a controller was actually started, so a failed setup does not
			// lead to tearing down nothing.
			if(config.controllerType() != null && DefaultBaseController.isControllerInitialized()){
				DefaultBaseController.tearDown_();
				if(config.controllerType() == WebController.class)
					PageBase.killAllProcesses();
			}
		}
	}

	public void doStart(ISuite suite) throws Exception {
		// rowsMap is cleared at suite start so cursors from an earlier suite do not carry over.
		if(rowsMap == null)
			rowsMap = new HashMap<Integer, Iterator<Integer>>();
		else
			rowsMap.clear();
		// Invocation counts must be set here, before TestNG schedules the methods, since they
		// decide how many times each test runs.
		for (ITestNGMethod m : suite.getAllMethods()) {
			if(m.isTest() && hasDataTableConfig(m))
				loadDataTable(m);
		}
	}

	public void doFinish(ISuite suite) throws Exception {
		rowsMap.clear();
	}
}
