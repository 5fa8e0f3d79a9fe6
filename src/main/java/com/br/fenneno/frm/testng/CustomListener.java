package com.br.fenneno.frm.testng;

import org.testng.Assert;
import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestResult;

/**
 * Implementation of CustomListener for TestNG, that allows each test class/method to be configured independently,
 * by means of the annotation 'TestConfig' annotation.
 * These functionalities include the controller customization and automatic navigation to the configured URL (for web).
 *
 */
public class CustomListener implements IInvokedMethodListener, ISuiteListener{
	
	protected CustomListenerHelper helper;

	/**
	 * One helper per listener instance; its rowsMap holds the data-table cursors for the whole
	 * suite.
	 */
	public CustomListener() {
		helper = new CustomListenerHelper();
	}

	public void beforeInvocation(IInvokedMethod method , ITestResult testResult){
		try {
			helper.doBeforeInvocation(method);
		} catch (Exception e) {
			// Any exception from setup is turned into a TestNG assertion failure with the cause
			// attached, so it is reported against the invoked method.
			Assert.fail("Error on test setup.", e);
		}
	}

	public void afterInvocation(IInvokedMethod method , ITestResult testResult){
		try {
			helper.doAfterInvocation(method);
		} catch (Exception e) {
			Assert.fail("Error on test teardown.", e);
		}
	}

	public void onStart(ISuite suite) {
		try {
			helper.doStart(suite);
		} catch (Exception e) {
			Assert.fail("Error on starting suite", e);
		}
	}

	public void onFinish(ISuite suite) {
		try {
			helper.doFinish(suite);
		} catch (Exception e) {
			Assert.fail("Error on finishing suite", e);
		}
	}
}
