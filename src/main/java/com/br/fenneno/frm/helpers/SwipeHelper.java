/*
 * Performs swipe and flick gestures on Android or iOS through the driver held by a PageBase's
 * controller. The swipeTo overloads fill a parameter map, from configuration properties or from
 * arguments, and send it as the "mobile: flick" script unless the destination already exists.
 * swipeScreen, swipe and swipeElement instead build a TouchAction that presses, waits, moves and
 * releases. swipe derives its points from the window size and swipeElement from an element's
 * bounds, both keyed by the direction's toString name.
 */
package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.exceptions.ElementFindException;
import com.br.fenneno.frm.exceptions.GenericException;
import com.br.fenneno.frm.interfaces.Direction;

import io.appium.java_client.MobileElement;
import io.appium.java_client.TouchAction;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.time.Duration;
import java.util.HashMap;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;

public class SwipeHelper {

	/**
	 * Flick parameters come from the env.mobile.swipe.* properties. The destination is checked
	 * once and, if absent, a single flick is sent, with no second check afterwards.
	 */
	public static void swipeTo(final PageBase base, final VirtualElement destination) throws GenericException {

		HashMap<String, Double> swipeObject = new HashMap<String, Double>();

		final DefaultBaseController controller = base.getController();

		// Non-mobile controllers fail fast with UnsupportedOperationException before any property
		// is read or any script runs.
		if (controller instanceof AndroidController || controller instanceof IOSController) {

			// Writes swipe parameters
			swipeObject.put("startX", PropertyHelper.getDoubleProperty("env.mobile.swipe.startX"));
			swipeObject.put("startY", PropertyHelper.getDoubleProperty("env.mobile.swipe.startY"));
			swipeObject.put("endX", PropertyHelper.getDoubleProperty("env.mobile.swipe.endX"));
			swipeObject.put("endY", PropertyHelper.getDoubleProperty("env.mobile.swipe.endY"));
			swipeObject.put("duration", PropertyHelper.getDoubleProperty("env.mobile.swipe.duration"));

		} else {

			throw new UnsupportedOperationException("Missing implementation.");

		}

		if (controller instanceof AndroidController) {

			final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

			// The loop body runs once, so at most one flick is sent per call.
			for (int i = 0; i < 1; i++) {

				if (!base.elementExists(destination)) {

					driver.executeScript("mobile: flick", swipeObject);

				} else {

					break;

				}

			}

		} else if (controller instanceof IOSController) {

			final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

			for (int i = 0; i < 1; i++) {

				if (!base.elementExists(destination)) {

					driver.executeScript("mobile: flick", swipeObject);

				} else {

					break;

				}

			}

		}

	}

	/**
	 * Same as the property-driven overload, but the five flick values come from the arguments and
	 * are passed to the script unchanged.
	 */
	public static void swipeTo(final PageBase base, final VirtualElement destination, final double startX,
			final double startY, final double endX, final double endY, final double duration)
			throws GenericException {

		HashMap<String, Double> swipeObject = new HashMap<String, Double>();

		final DefaultBaseController controller = base.getController();

		if (controller instanceof AndroidController || controller instanceof IOSController) {

			// Writes swipe parameters
			swipeObject.put("startX", startX);
			swipeObject.put("startY", startY);
			swipeObject.put("endX", endX);
			swipeObject.put("endY", endY);
			swipeObject.put("duration", duration);

		} else {

			throw new UnsupportedOperationException("Missing implementation.");

		}

		if (controller instanceof AndroidController) {

			final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

			for (int i = 0; i < 1; i++) {

				if (!base.elementExists(destination)) {

					driver.executeScript("mobile: flick", swipeObject);

				} else {

					break;

				}

			}

		} else if (controller instanceof IOSController) {

			final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

			for (int i = 0; i < 1; i++) {

				if (!base.elementExists(destination)) {

					driver.executeScript("mobile: flick", swipeObject);

				} else {

					break;

				}

			}

		}

	}

	/**
	 * Argument order is startX, endX, startY, endY, while the press uses (startX, startY) and the
	 * move uses (endX, endY), so callers must pass both x values before both y values. The finger
	 * holds for a fixed 1000 ms before moving.
	 */
	public static void swipeScreen(final PageBase base, final int startX, final int endX, final int startY, final int endY)
			throws GenericException {

		final DefaultBaseController controller = base.getController();

		if (controller instanceof AndroidController) {

			final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

			new TouchAction(driver).press(startX, startY).waitAction(Duration.ofMillis(1000)).moveTo(endX, endY)
					.release().perform();

		} else {

			// Any controller that is not Android is cast to IOSController here, so other
			// controller types raise an unwrapped ClassCastException.
			final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

			new TouchAction(driver).press(startX, startY).waitAction(Duration.ofMillis(1000)).moveTo(endX, endY)
					.release().perform();

		}

	}

	/**
	 * Same gesture as the five-argument overload, with the hold before the move set by duracao in
	 * milliseconds.
	 */
	public static void swipeScreen(final PageBase base, final int startX, final int endX, final int startY, final int endY, final int duracao)
			throws GenericException {

		final DefaultBaseController controller = base.getController();

		if (controller instanceof AndroidController) {

			final AndroidDriver<MobileElement> driver = ((AndroidController) controller).getDriver();

			new TouchAction(driver).press(startX, startY).waitAction(Duration.ofMillis(duracao)).moveTo(endX, endY)
					.release().perform();

		} else {

			final IOSDriver<MobileElement> driver = ((IOSController) controller).getDriver();

			new TouchAction(driver).press(startX, startY).waitAction(Duration.ofMillis(duracao)).moveTo(endX, endY)
					.release().perform();

		}

	}

	/**
	 * Uses a hold of 1000 ms before the move.
	 */
	public static void swipe(final PageBase base, final Direction direction) throws GenericException {

		swipe(base, direction, 1000);

	}

	public static void swipe(final PageBase base, final Direction direction, final long duration)
			throws GenericException {

		final DefaultBaseController controller = base.getController();

		Dimension d = null;
		AndroidDriver<MobileElement> driverA = null;
		IOSDriver<MobileElement> driverIOS = null;

		if (controller instanceof AndroidController) {

			driverA = ((AndroidController) controller).getDriver();
			d = driverA.manage().window().getSize();

		} else {

			driverIOS = ((IOSController) controller).getDriver();
			d = driverIOS.manage().window().getSize();

		}

		int startX = 0;
		int endX = 0;
		int startY = 0;
		int endY = 0;

		// Coordinates are fractions of the window. In a 1080x1920 window, LEFT presses at (972,
		// 960) and moves to (54, 960), while DOWN presses at (540, 1344) and moves to (540, 576),
		// so the finger travels toward the top. A direction whose name matches no case leaves
		// every coordinate at 0.
		switch (direction.toString()) {
		case "LEFT":
			startY = d.height / 2;
			startX = (int) (d.width * 0.9);
			endX = (int) (d.width * 0.05);
			endY = startY;
			break;
		case "RIGHT":
			startY = d.height / 2;
			startX = (int) (d.width * 0.05);
			endX = (int) (d.width * 0.9);
			endY = startY;
			break;
		case "UP":
			endY = (int) (d.height * 0.7);
			startY = (int) (d.height * 0.3);
			startX = d.width / 2;
			endX = startX;
			break;
		case "DOWN":
			startY = (int) (d.height * 0.7);
			endY = (int) (d.height * 0.3);
			startX = d.width / 2;
			endX = startX;
			break;
		}

		// The duration is the pause between press and move.
		if (controller instanceof AndroidController) {

			new TouchAction(driverA).press(startX, startY).waitAction(Duration.ofMillis(duration)).moveTo(endX, endY)
					.release().perform();

		} else {

			new TouchAction(driverIOS).press(startX, startY).waitAction(Duration.ofMillis(duration)).moveTo(endX, endY)
					.release().perform();

		}

	}

	public static void swipeElement(final PageBase base, final VirtualElement element, final Direction direction,
			final long duration) throws GenericException, ElementFindException {

		final DefaultBaseController controller = base.getController();

		Dimension d = null;
		Point p = null;

		AndroidDriver<MobileElement> driverA = null;
		IOSDriver<MobileElement> driverIOS = null;

		// The element's own bounds fix the gesture, so the drag stays inside the element rather
		// than spanning the window.
		d = element.getSize();
		p = element.getLocation();

		if (controller instanceof AndroidController) {

			driverA = ((AndroidController) controller).getDriver();

		} else {

			driverIOS = ((IOSController) controller).getDriver();

		}

		int startX = 0;
		int endX = 0;
		int startY = 0;
		int endY = 0;

		// Points are offsets from the element's top-left corner. For an element at (100, 500)
		// sized 400x200, LEFT presses at (380, 600) and moves to (180, 600), and UP presses at
		// (300, 540) and moves to (300, 660).
		switch (direction.toString()) {
		case "LEFT":
			startY = p.getY() + d.height / 2;
			startX = p.getX() + (int) (d.width * 0.7);
			endX = p.getX() + (int) (d.width * 0.2);
			endY = startY;
			break;
		case "RIGHT":
			startY = p.getY() + d.height / 2;
			startX = p.getX() + (int) (d.width * 0.25);
			endX = p.getX() + (int) (d.width * 0.75);
			endY = startY;
			break;
		case "UP":
			endY = p.getY() + (int) (d.height * 0.8);
			startY = p.getY() + (int) (d.height * 0.2);
			startX = p.getX() + d.width / 2;
			endX = startX;
			break;
		case "DOWN":
			startY = p.getY() + (int) (d.height * 0.8);
			endY = p.getY() + (int) (d.height * 0.2);
			startX = p.getX() + d.width / 2;
			endX = startX;
			break;
		}

		if (controller instanceof AndroidController) {

			new TouchAction(driverA).press(startX, startY).waitAction(Duration.ofMillis(duration)).moveTo(endX, endY)
					.release().perform();

		} else {

			new TouchAction(driverIOS).press(startX, startY).waitAction(Duration.ofMillis(duration)).moveTo(endX, endY)
					.release().perform();

		}

	}

}
