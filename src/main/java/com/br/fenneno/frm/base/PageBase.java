/*
 * Serves as the base for page objects. Each page holds the controller that created it and offers
 * waits, existence and visibility checks, swipes, scrolls, keyboard and navigation actions by
 * passing itself to static helpers. elementExists and elementIsVisible turn any exception into
 * false. The wait, gesture and navigation methods rethrow exceptions wrapped in
 * IllegalStateException. killAllProcesses and waitForPageLoading reach the driver through the
 * static controller rather than through the page's own field.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.helpers.ElementExistsHelper;
import com.br.fenneno.frm.helpers.ElementVisibleHelper;
import com.br.fenneno.frm.helpers.MobileKeyboardHelper;
import com.br.fenneno.frm.helpers.ProcessKillerHelper;
import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.helpers.ScrollHelper;
import com.br.fenneno.frm.helpers.SwipeHelper;
import com.br.fenneno.frm.interfaces.Direction;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.testng.Assert;

public abstract class PageBase {

	protected DefaultBaseController baseController;

	/**
	 * This is the constructor that getPage calls through reflection. baseController stays null
	 * until getPage assigns it, so sleep and refresh need a page obtained that way or built with
	 * the other constructor.
	 */
	public PageBase() {

	}

	public PageBase(DefaultBaseController baseController) {
		if (baseController == null) throw new IllegalArgumentException("Argument [baseController] is null.");
		this.baseController = baseController;
	}

	public DefaultBaseController getController() {
		return this.baseController;
	}

	public void sleep(int timeInSeconds) {
		this.baseController.sleep(timeInSeconds);
	}

	/**
	 * Any exception from the helper, such as a lookup error, is reported as false rather than
	 * passed on.
	 */
	public boolean elementExists(VirtualElement element) {
		try {
			return ElementExistsHelper.elementExists(this, element);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean elementExists(VirtualElement element, int timeoutInSeconds) {
		try {
			return ElementExistsHelper.elementExists(this, element, timeoutInSeconds);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only Chrome and Firefox driver processes are killed; any other driver type leaves everything
	 * running. Any failure, including getDriver_ throwing, is turned into a TestNG failure by
	 * Assert.fail.
	 */
	public static void killAllProcesses() throws Exception {

		try {
			if (DefaultBaseController.getDriver_() instanceof ChromeDriver) {
				ProcessKillerHelper.killChromeDriverProcess();
			} else if (DefaultBaseController.getDriver_() instanceof FirefoxDriver) {
				ProcessKillerHelper.killFirefoxDriverProcess();
			}
		} catch (Exception e) {
			Assert.fail("Error on kill processes.", e);
		}
	}


	/**
	 * Like elementExists, an exception becomes false.
	 */
	public boolean elementIsVisible(VirtualElement element) {

		try {
			return ElementVisibleHelper.elementIsVisible(this, element);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checked exceptions from the helper reach the caller unchecked, as IllegalStateException with
	 * the original as cause.
	 */
	public boolean waitUntilExists(VirtualElement elemento) {
		try {
			return ElementExistsHelper.waitUntilExists(this, elemento);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean waitUntilExists(VirtualElement elemento, int timeoutInSeconds) {
		try {
			return ElementExistsHelper.waitUntilExists(this, elemento, timeoutInSeconds);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean waitUntilVisible(VirtualElement elemento) {
		try {
			return ElementVisibleHelper.waitUntilVisible(this, elemento);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean waitUntilIsClickable(VirtualElement elemento){
		try {
			return ElementExistsHelper.waitUntilisClickable(this, elemento);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean waitUntilContainsAttribute(VirtualElement elemento, String attribute, String value){
		try {
			return ElementExistsHelper.waitUntilContainsAttributes(this, elemento, attribute, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public boolean waitTextInElement(VirtualElement elemento, String text) {
		try {
			return ElementExistsHelper.waitTextInElement(this, elemento, text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Uses this page's own controller driver, not the static one.
	 */
	public void refresh() {
		try {
			this.baseController.getDriver().navigate().refresh();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Delegates to the keyboard helper, which receives this page to reach the driver.
	 */
	public void back() {
		try {
			MobileKeyboardHelper.back(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void hideKeyboard() {
		try {
			MobileKeyboardHelper.hideKeyboard(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Both swipe overloads hand the direction to SwipeHelper; this one also passes the caller's
	 * duration.
	 */
	public void swipe(Direction direction, long duration) {
		try {
			SwipeHelper.swipe(this, direction, duration);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void swipe(Direction direction) {
		try {
			SwipeHelper.swipe(this, direction);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void swipeScreen(int initialX, int initialY, int finalX, int finalY) {
		try {
			SwipeHelper.swipeScreen(this, initialX, finalX, initialY, finalY);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void swipeScreen(int initialX, int initialY, int finalX, int finalY, int duration) {
		try {
			SwipeHelper.swipeScreen(this, initialX, finalX, initialY, finalY, duration);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void swipeElement(VirtualElement element, Direction direction, long duration) {
		try {
			SwipeHelper.swipeElement(this, element, direction, duration);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Scrolls starting from the given direction; the one-argument overload leaves the choice of
	 * starting point to the helper.
	 */
	public void scrollToElement(VirtualElement element, Direction startPoint) {
		try {
			ScrollHelper.scrollToElement(this, element, startPoint);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void scrollToElement(VirtualElement element) {
		try {
			ScrollHelper.scrollToElement(this, element);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void scrollToElementTeste(VirtualElement element) {
		try {
			ScrollHelper.scrollTeste(this, element);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the driver's page-load timeout to env.web.timeout seconds, so 30 makes later page loads
	 * fail after 30 seconds. The call itself returns without waiting.
	 */
	public void waitForPageLoading() {
		try {
			DefaultBaseController.getDriver_().manage().timeouts()
					.pageLoadTimeout(PropertyHelper.getIntegerProperty("env.web.timeout"), TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
