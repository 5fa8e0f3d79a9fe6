/*
 * Drives touch scrolling on the mobile controllers behind a PageBase. The pixel methods read the
 * window size, press at its centre and drag by a fixed or given offset with a TouchAction on the
 * Android or iOS driver. The scrollToElement overloads instead loop on PageBase.elementExists and
 * PageBase swipe calls, and scrollTeste asks Android UiAutomator to scroll an element into view by
 * its resource id. Every method wraps any exception in IllegalStateException, so callers see one
 * unchecked type whatever the driver threw.
 */
package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.interfaces.Direction;

import io.appium.java_client.MobileBy;
import io.appium.java_client.MobileElement;
import io.appium.java_client.TouchAction;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import org.openqa.selenium.Dimension;

public class ScrollHelper {

	/**
	 * Drags from the window centre 10 px right and 100 px down; with a 1080x1920 window the press
	 * is at (540, 960) and the release at (550, 1060).
	 */
	public static void scrollDown(final PageBase base) {

		final DefaultBaseController controller = base.getController();

		try {

			// The drag starts at the window's centre and moves the finger by the given distance.
			final Dimension size = controller.getDriver().manage().window().getSize();

			// Any controller that is not an AndroidController is cast to IOSController, so a page
			// on another controller type fails with a ClassCastException, which the catch rewraps.
			if (controller instanceof AndroidController) {

				final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

				final TouchAction touchAction = new TouchAction(driver);

				touchAction.press(size.width / 2, size.height / 2).moveTo(size.width / 2 + 10, size.height / 2 + 100)
						.release().perform();

			} else {

				final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

				final TouchAction touchAction = new TouchAction(driver);

				touchAction.press(size.width / 2, size.height / 2).moveTo(size.width / 2 + 10, size.height / 2 + 100)
						.release().perform();

			}

		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}

	}

	public static void scrollUp(final PageBase base) {

		final DefaultBaseController controller = base.getController();

		try {

			// The drag starts at the window's centre and moves the finger by the given distance.
			final Dimension size = controller.getDriver().manage().window().getSize();

			if (controller instanceof AndroidController) {

				final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

				final TouchAction touchAction = new TouchAction(driver);

				touchAction.press(size.width / 2, size.height / 2).moveTo(size.width / 2 + 100, size.height / 2 + 10)
						.release().perform();

			} else {

				final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

				final TouchAction touchAction = new TouchAction(driver);

				touchAction.press(size.width / 2, size.height / 2).moveTo(size.width / 2 + 100, size.height / 2 + 10)
						.release().perform();

			}

		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}

	}

	/**
	 * The distances are taken as they are, with no bounds or sign check.
	 */
	public static void scrollInPixels(final PageBase base, final int pixelsX, final int pixelsY) {

		final DefaultBaseController controller = base.getController();

		try {

			// The drag starts at the window's centre and moves the finger by the given distance.
			final Dimension size = controller.getDriver().manage().window().getSize();

			if (controller instanceof AndroidController) {

				final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

				final TouchAction touchAction = new TouchAction(driver);

				// With pixelsX 0 and pixelsY -300 on a 1080x1920 window, this presses at (540,
				// 960) and releases at (540, 660).
				touchAction.press(size.width / 2, size.height / 2).moveTo(size.width / 2 + pixelsX, size.height / 2 + pixelsY)
						.release().perform();

			} else {

				final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

				final TouchAction touchAction = new TouchAction(driver);

				touchAction.press(size.width / 2, size.height / 2).moveTo(size.width / 2 + pixelsX, size.height / 2 + pixelsY)
						.release().perform();

			}

		} catch (final Exception e) {

			throw new IllegalStateException(e);

		}

	}

	/**
	 * Only Android controllers act; for any other controller the method returns without scrolling.
	 * The element's resourceId attribute is spliced into a UiScrollable expression that scrolls
	 * the first scrollable container until a view with that id is shown. The found element is
	 * discarded, since only the scrolling side effect is wanted.
	 */
	public static void scrollTeste(final PageBase base, final VirtualElement element) {

		final DefaultBaseController controller = base.getController();

		try {

			if (controller instanceof AndroidController) {

				final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

				final String resourceId = element.getAttribute("resourceId");

				driver.findElement(MobileBy.AndroidUIAutomator(
						"new UiScrollable(new UiSelector().scrollable(true)).scrollIntoView(new UiSelector().resourceId(\""
								+ resourceId + "\"))"));

			}

		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}

	}

	/**
	 * Checks for the element before each swipe in the given direction, for at most ten swipes. The
	 * check is not repeated after the tenth swipe, and the method returns normally whether or not
	 * the element appeared. Controllers other than Android and iOS are skipped.
	 */
	public static void scrollToElement(final PageBase base, final VirtualElement element, final Direction direction) {

		try {

			final DefaultBaseController controller = base.getController();

			if (controller instanceof AndroidController || controller instanceof IOSController) {

				for (int i = 0; i < 10; i++) {

					if (!base.elementExists(element)) {

						base.swipe(direction);

					} else {

						break;

					}

				}

			}

		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}

	}

	/**
	 * Same bounded search as the directional overload, but each attempt calls PageBase.swipeScreen
	 * with fixed coordinates instead of a Direction.
	 */
	public static void scrollToElement(final PageBase base, final VirtualElement element) {

		final DefaultBaseController controller = base.getController();

		try {

			if (controller instanceof AndroidController || controller instanceof IOSController) {

				for (int i = 0; i < 10; i++) {

					if (!base.elementExists(element)) {

						base.swipeScreen(40, 400, 40, 40);

					} else {

						break;

					}

				}

			}

		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}

	}

}
