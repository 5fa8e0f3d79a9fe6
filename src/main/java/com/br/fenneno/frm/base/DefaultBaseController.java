/*
 * Keeps one controller for the whole run: the first subclass instance stores itself in a static
 * field, and the static wrappers (setup_, tearDown_, getDriver_, getPage_) forward to it.
 * initializeController creates that instance by reflection and passes it to Gherkin. Page objects
 * are built once per class and cached until setup_ or tearDown_ clears the cache. The embedded
 * Appium server is started or stopped only when env.appium.embeddedservice is true.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.bdd.Gherkin;
import com.br.fenneno.frm.exceptions.GenericException;
import com.br.fenneno.frm.exceptions.GherkinDuplicateScenarioException;
import com.br.fenneno.frm.exceptions.GherkinDuplicateStepException;
import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.helpers.QueryHelper;

import java.io.IOException;
import java.util.HashMap;

import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public abstract class DefaultBaseController<T extends RemoteWebDriver> {

	protected AppiumJavaServiceController serviceController;
	protected static DefaultBaseController instance;
	protected HashMap<Class, PageBase> pages;

	/**
	 * Any construction after a successful one throws. instance is assigned last, so if the
	 * QueryHelper constructor throws, a later attempt can still succeed.
	 */
	public DefaultBaseController() {
		if (instance != null) {
			throw new IllegalStateException("DefaultBaseController was already initialized.");
		}
		new QueryHelper(this);
		pages = new HashMap<>();
		instance = this;
	}

	public abstract void setup() throws GenericException;
	public abstract void tearDown() throws GenericException;
	public abstract T getDriver() throws GenericException;
	public abstract DesiredCapabilities getCapabilities() throws GenericException;

	public static DefaultBaseController<RemoteWebDriver> getInstance() {
		return instance;
	}

	/**
	 * The parameter shadows the static field, hence the qualified name in the check. newInstance
	 * needs a no-arg constructor, and that constructor registers the singleton itself.
	 */
	public static void initializeController(Class<? extends DefaultBaseController> instance)
			throws InstantiationException, IllegalAccessException,
			GherkinDuplicateStepException, GherkinDuplicateScenarioException {

		if (DefaultBaseController.instance == null) {
			DefaultBaseController baseController = instance.newInstance();
			new Gherkin(baseController);
		}
	}

	/**
	 * One service controller is reused across calls. No server is started if the port is already
	 * bound, for example by a server that is already running.
	 */
	public void startServer() throws IOException {
		if (PropertyHelper.getBooleanProperty("env.appium.embeddedservice")) {
			if (this.serviceController == null)
				this.serviceController = new AppiumJavaServiceController();
			if (!this.serviceController.checkIfServerIsRunnning()) {
				this.serviceController.startServer();
			}
		}
	}

	public void stopServer() throws IOException {
		if (PropertyHelper.getBooleanProperty("env.appium.embeddedservice")
				&& this.serviceController != null) {
			// Stops only if the stored port is currently bound, so a second stopServer call after
			// the server has gone does nothing.
			if (this.serviceController.checkIfServerIsRunnning()) {
				this.serviceController.stopServer();
			}
		}
	}

	public void sleep(int timeInSeconds) {

		try {
			// The value is converted to milliseconds, so 3 sleeps 3000 ms. An interruption is
			// rethrown as InternalError.
			Thread.sleep(timeInSeconds * 1000);
		} catch (Exception e) {
			throw new InternalError("Error on sleep of " + timeInSeconds + " seconds.");
		}
	}

	public static <X extends PageBase> X getPage_(Class<X> pageClass) {
		return (X) instance.getPage(pageClass);
	}
	/**
	 * Lazy cache keyed by page class. The first request instantiates the page through its no-arg
	 * constructor and attaches this controller; later requests return that same object until
	 * clearPageCache. Reflection failures are wrapped in UnsupportedOperationException.
	 */
	public <X extends PageBase> X getPage(Class<X> pageClass) {

		try  {
			X page;
			if (this.pages.containsKey(pageClass)) {
				page = (X) this.pages.get(pageClass);
			} else {
				page = pageClass.newInstance();
				page.baseController = this;
				this.pages.put(pageClass, page);
			}
			return page;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		}
	}

	public static void clearPageCache() {
		if (isControllerInitialized() && instance.pages != null)
			instance.pages.clear();
	}

	public static boolean isControllerInitialized() {
		return (instance != null);
	}

	public static RemoteWebDriver getDriver_() throws GenericException {
		return instance.getDriver();
	}

	/**
	 * The cache is cleared first so each scenario starts with fresh page objects.
	 */
	public static void setup_() throws GenericException {
		clearPageCache();
		instance.setup();
	}

	/**
	 * tearDown runs before the cache is cleared, so if it throws, the cached pages remain.
	 */
	public static void tearDown_() throws GenericException {
		instance.tearDown();
		clearPageCache();
	}
}
