/*
 * Wraps a driver and a chained locator, and resolves the element each time an action is called,
 * either by a fresh lookup or from a cached list of matches. Most actions go through get(), which
 * calls findElement(). That method chooses between a single lookup, which throws when nothing
 * matches, and a list lookup indexed by the ordinal. In cache mode the last list of matches is
 * kept in shared state until refresh() sets the refresh flag, so later actions reuse those same
 * element references. Many actions branch on whether the element type is a MobileElement, so that
 * mobile-specific calls are used for it.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.exceptions.ElementFindException;
import com.br.fenneno.frm.exceptions.NoneElementFoundException;
import com.br.fenneno.frm.helpers.PropertyHelper;
import com.br.fenneno.frm.utils.LoggerUtils;

import io.appium.java_client.MobileElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.pagefactory.ByChained;
import org.openqa.selenium.support.ui.Select;
import org.testng.log4testng.Logger;

public class VirtualElement<T extends WebElement> {

	Logger logger = Logger.getLogger(VirtualElement.class);
	protected RemoteWebDriver driver;
	/**
	 * Index into the list of matches. In ordinal mode it selects from the full list; otherwise it
	 * stays 0 and picks the single found element.
	 */
	protected int ordinal = 0;
	protected boolean ordinalMode = false;
	/**
	 * When true, findElement and findElements reuse the cache until refresh() is called.
	 * cacheRefresh starts true so that the first lookup fills the cache.
	 */
	protected boolean cacheMode = false;
	protected boolean cacheRefresh = true;
	/**
	 * Holds every match from the last refresh in cache mode; findElements returns this same list
	 * object.
	 */
	protected List<T> cache;
	/**
	 * Each locator is searched within the results of the one before it, so new By[] { a, b } finds
	 * b-matches inside a-matches.
	 */
	protected ByChained bys;
	protected Class<T> cls;

	public VirtualElement(RemoteWebDriver driver, Class<T> cls, By... bys) {
		if (driver == null)
			throw new IllegalArgumentException("Argument [driver] is null.");

		// An empty chain is rejected here, so every lookup has at least one locator.
		if (bys.length == 0)
			throw new IllegalArgumentException("Variable arguments [bys] is empty.");

		this.driver = driver;
		this.bys = new ByChained(bys);
		this.cls = cls;
		this.cache = new ArrayList<T>();
	}

	public VirtualElement(RemoteWebDriver driver, Class<T> cls, By by) {
		this(driver, cls, new By[] { by });
	}

	public VirtualElement(RemoteWebDriver driver, Class<T> cls, boolean cacheMode, By... bys) {
		this(driver, cls, bys);
		this.cacheMode = cacheMode;

	}

	public VirtualElement(RemoteWebDriver driver, Class<T> cls, By by, boolean cacheMode) {
		this(driver, cls, by);
		this.cacheMode = cacheMode;
	}

	/**
	 * Setting ordinalMode makes lookups use the list of all matches even when ordinal is 0. A
	 * missing element is then reported by getElementFromCache instead of by the driver's
	 * single-element lookup.
	 */
	public VirtualElement(RemoteWebDriver driver, Class<T> cls, boolean cacheMode, int ordinal, By... bys) {
		this(driver, cls, cacheMode, bys);
		this.ordinal = ordinal;
		this.ordinalMode = true;
	}

	public VirtualElement(RemoteWebDriver driver, Class<T> cls, By by, boolean cacheMode, int ordinal) {
		this(driver, cls, cacheMode, ordinal, new By[] { by });
	}

	public ByChained getBys() {
		return bys;
	}

	/**
	 * Wraps any failure from resolving the element in ElementFindException, including the ordinal
	 * range error; most actions below log and rethrow it.
	 */
	private T get() throws ElementFindException {
		try {
			return findElement();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on find element."), e);
			throw new ElementFindException(e);
		}
	}

	public void mouseOver() throws Exception {
		try {
			// The mouseover event is dispatched from script, so hover handlers run without moving
			// a real pointer; arguments[0] is the resolved element.
			String javaScript = "var evObj = document.createEvent('MouseEvents');" + "evObj.initMouseEvent(\"mouseover\",true, false, window, 0, 0, 0, 0, 0, false, "
					+ "false, false, false, 0, null);" + "arguments[0].dispatchEvent(evObj);";
			driver.executeScript(javaScript, get());

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on mouse over."), e);
			throw new ElementFindException(e);
		}
	}

	public void mouseOverClick() throws ElementFindException {
		try {
			// Clicking through script fires the DOM click on the element directly, without the
			// pointer interaction of a native click.
			driver.executeScript("arguments[0].click()", get());

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on mouse over and click."), e);
			throw new ElementFindException(e);
		}
	}

	public void setFrame() throws ElementFindException {
		try {
			// After this switch, every lookup on this driver, including those of other
			// VirtualElement instances, searches inside the frame until the driver switches back.
			driver.switchTo().frame(get());

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get and set frame."), e);
			throw e;
		}
	}

	public void click() throws ElementFindException {
		try {
			// Each call to get() runs a new lookup unless the cache already holds the element, so
			// the element is resolved at the moment of the click.
			if (MobileElement.class.isAssignableFrom(cls)) {
				((MobileElement) get()).click();
			} else {
				get().click();
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get and click element."), e);
			throw e;
		}
	}

	public String getText() throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				return ((MobileElement) get()).getText();
			}

			return get().getText();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and retrieves its text."), e);
			throw e;
		}
	}

	public void clear() throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				((MobileElement) get()).clear();

			} else {
				get().clear();
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and clear it."), e);
			throw e;
		}
	}

	public boolean isDisplayed() throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				return ((MobileElement) get()).isDisplayed();
			}

			return get().isDisplayed();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and retrieves is displayed?"), e);
			throw e;
		}
	}

	public boolean isEnabled() throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				return ((MobileElement) get()).isEnabled();
			}

			return get().isEnabled();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and retrieves is enabled?"), e);
			throw e;
		}
	}

	public boolean isSelected() throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				return ((MobileElement) get()).isSelected();
			}

			return get().isSelected();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and retrieves is selected?"), e);
			throw e;
		}
	}

	public Point getLocation() throws ElementFindException {
		try {
			return get().getLocation();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and its location."), e);
			throw e;
		}
	}

	public Dimension getSize() throws ElementFindException {
		try {
			return get().getSize();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and its size."), e);
			throw e;
		}
	}

	public void setValue(String value) throws ElementFindException {
		try {
			// Mobile elements take the value through setValue. Other elements receive it as typed
			// keys, which the field does not clear first.
			if (MobileElement.class.isAssignableFrom(cls)) {
				((MobileElement) get()).setValue(value);
			} else {
				get().sendKeys(value);
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and set value."), e);
			throw e;
		}
	}

	public void sendKeys(String text) throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				((MobileElement) get()).sendKeys(text);
			} else {
				get().sendKeys(text);
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and send keys."), e);
			throw e;
		}
	}

	public void sendKeysKeyboard(String text) {
		try {
			// Only mobile element types send anything; for other types the call does nothing. The
			// keys go to the driver's keyboard rather than to this element, and no lookup is made.
			if (MobileElement.class.isAssignableFrom(cls)) {
				driver.getKeyboard().sendKeys(text);
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on send keys to keyboard."), e);
			throw e;
		}
	}

	public void sendKeysKeyboard(CharSequence key) {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				driver.getKeyboard().sendKeys(key);
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on send keys to keyboard."), e);
			throw e;
		}
	}

	public void sendKeysOneByOne(String text) throws ElementFindException {
		try {
			// Splitting on the empty pattern gives one string per character, so "ab" becomes ["a",
			// "b"]. An empty text gives one empty string and therefore one call.
			String[] keys = text.split("");

			for (String key : keys) {
				// The element is resolved again for every character, so outside cache mode each
				// character costs a new lookup.
				if (MobileElement.class.isAssignableFrom(cls)) {
					((MobileElement) get()).setValue(key);
				} else {
					get().sendKeys(key);
				}
			}

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get send keys one by one."), e);
			throw e;
		}
	}

	public void selectByText(String text) throws ElementFindException {
		try {
			// Select rejects any element whose tag is not select; that failure is logged and
			// rethrown here.
			Select drop = new Select(get());
			drop.selectByVisibleText(text);

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and select by visible text."), e);
			throw e;
		}
	}

	public void selectByIndex(int index) throws ElementFindException {
		try {
			Select drop = new Select(get());
			drop.selectByIndex(index);

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and select by index."), e);
			throw e;
		}
	}

	public void selectByValue(String value) throws ElementFindException {
		try {
			Select drop = new Select(get());
			drop.selectByValue(value);

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and select by value."), e);
			throw e;
		}
	}

	public String getAttribute(String attribute) throws ElementFindException {
		try {
			if (MobileElement.class.isAssignableFrom(cls)) {
				return ((MobileElement) get()).getAttribute(attribute);
			}

			return get().getAttribute(attribute);

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get element and retries its attribute."), e);
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	public List<T> find(By by) throws ElementFindException {
		try {
			// The search runs inside the resolved element rather than the whole page, and the
			// result is cast to the element type without checks.
			return (List<T>) get().findElements(by);

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on find function."), e);
			throw e;
		}
	}

	/**
	 * Sets the driver-wide implicit wait to timeOutExists for this lookup, then sets it to
	 * implicitWaitTimeout afterwards, found or not. When throwException is false, a failed lookup
	 * returns null instead of throwing.
	 */
	public T get(boolean throwException, int timeOutExists, int implicitWaitTimeout) throws ElementFindException {
		T element = null;

		try {
			// The implicit wait bounds how long the driver's single-element lookup waits. In cache
			// mode with a filled cache no lookup runs, so this timeout has no effect.
			driver.manage().timeouts().implicitlyWait(timeOutExists, TimeUnit.SECONDS);
			element = findElement();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get function."), e);
			element = null;

			// When throwException is false, the exception is swallowed and null is returned after
			// the timeout is reset.
			if (throwException)
				throw new ElementFindException(e);
		} finally {
			driver.manage().timeouts().implicitlyWait(implicitWaitTimeout, TimeUnit.SECONDS);
		}

		return element;
	}

	public List<T> all() throws ElementFindException {
		try {
			return findElements();

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on all function."), e);
			throw new ElementFindException(e);
		}
	}

	public void refresh() {
		logger.debug(LoggerUtils.getMessage("Enable control refresh for {" + this.toString() + "}"));
		// Only cache mode reads this flag. The next findElement or findElements replaces the cache
		// with a fresh list of matches.
		this.cacheRefresh = true;
	}

	protected T findElement() throws NoneElementFoundException {
		try {
			T result;

			if (cacheMode) {
				if (cacheRefresh) {
					// The cache is filled only when a refresh is pending, so the same elements are
					// returned until refresh() is called again.
					// The cache keeps every match, so that all() sees them too; without ordinal mode
					// the single lookup first throws when nothing matches.
					if (!ordinalMode)
						get(true);
					cache = get(false);
					cacheRefresh = false;
				}

				result = getElementFromCache(cache, ordinal);
			} else {
				// Outside ordinal mode this is a one-item list from the driver's single lookup,
				// which throws when nothing matches, so ordinal 0 picks that item. In ordinal mode
				// the full list of matches is indexed.
				List<T> tempCache = get(!ordinalMode);
				result = getElementFromCache(tempCache, ordinal);

			}

			return result;

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on findElement function."), e);
			throw e;
		}

	}

	protected List<T> findElements() throws NoneElementFoundException {
		try {
			List<T> results;

			if (cacheMode) {
				if (cacheRefresh) {
					cache = get(false);
					cacheRefresh = false;
				}

				results = cache;

			} else {
				results = get(false);

			}

			// An empty result is returned as is unless the property turns on the not-found
			// exception.
			if (results.size() == 0 && PropertyHelper.getBooleanProperty("env.exceptions.trigger.whenelementnotfound"))
				throw new NoneElementFoundException();

			return results;

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on findElements function."), e);
			throw e;
		}
	}

	/**
	 * Example: a list of 2 with ordinal 2 fails the check 1 < 2 and throws the range error. An
	 * empty list throws NoneElementFoundException when the property is true; otherwise it throws
	 * the range error, since -1 < 0.
	 */
	protected T getElementFromCache(List<T> tempCache, int ordinal) throws NoneElementFoundException {
		if (tempCache.size() == 0 && PropertyHelper.getBooleanProperty("env.exceptions.trigger.whenelementnotfound")) {
			throw new NoneElementFoundException();
		}

		if (tempCache.size() - 1 < ordinal) {
			throw new ArrayIndexOutOfBoundsException(
					"Ordinal mobile element (" + ordinal + ") exceeds the temporary or permanent cache with size (" + tempCache.size() + ")");
		}

		return tempCache.get(ordinal);
	}

	@SuppressWarnings("unchecked")
	protected List<T> get(boolean singleElement) throws NoneElementFoundException {
		try {
			List<T> tempCache;

			if (singleElement) {
				// The anonymous list adds the element in its initializer. driver.findElement
				// throws when nothing matches, so this list never ends up empty.
				tempCache = new ArrayList<T>() {
					{
						add((T) driver.findElement(bys));
					}
				};
			} else {
				// The list lookup returns an empty list instead of throwing when nothing matches,
				// which leaves that case to the callers' property check.
				tempCache = (List<T>) driver.findElements(bys);
			}

			return tempCache;

		} catch (Exception e) {
			logger.debug(LoggerUtils.getMessage("Error on get function."), e);
			throw e;
		}
	}
}
