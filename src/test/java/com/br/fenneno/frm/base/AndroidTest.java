/*
 * Exercises the framework on Android, with AndroidController named in TestConfig and
 * CustomListener on the class. The tests cover the local Appium server, element lookups and
 * actions, presence and visibility checks, swipe and scroll gestures, keyboard handling and a
 * Gherkin scenario. Locations checked after gestures build on one another inside a test, so each
 * expected Point depends on every gesture before it. The AfterClass method then expects the driver
 * to be gone and the server stopped.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.bdd.Gherkin;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.helpers.QueryHelper;
import com.br.fenneno.frm.helpers.ScrollHelper;
import com.br.fenneno.frm.helpers.SwipeHelper;
import com.br.fenneno.frm.interfaces.Direction;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import io.appium.java_client.MobileElement;
import io.appium.java_client.android.AndroidDriver;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = AndroidController.class)
public class AndroidTest {

	/** A page object of the screen of screens/android.xml. */
	public static class Screen extends PageBase {
	}

	/**
	 * Reaches the typed AndroidDriver by casting the controller that getInstance returns. If the
	 * current controller is not an AndroidController, the cast throws ClassCastException.
	 */
	private static AndroidDriver<MobileElement> driver() throws Exception {
		return ((AndroidController) (DefaultBaseController) DefaultBaseController.getInstance()).getDriver();
	}

	@Test
	public void theSessionRunsOnTheEmbeddedServer() throws Exception {
		// While a test runs, the controller's service is expected to be up. The session is
		// expected to report the device name and the address of the local server on port 4723.
		Assert.assertTrue(DefaultBaseController.getInstance().serviceController.checkIfServerIsRunnning());
		Assert.assertEquals(driver().getSessionDetails().get("deviceName"), "stand-in device");
		Assert.assertEquals(driver().getRemoteAddress().toString(), "http://127.0.0.1:4723/wd/hub");
	}

	/**
	 * AfterClass runs once every test of the class is done. By then getDriver_ is expected to give
	 * null and the service to be stopped.
	 */
	@AfterClass
	public void teardownStopsTheServer() throws Exception {
		Assert.assertNull(DefaultBaseController.getDriver_());
		Assert.assertFalse(DefaultBaseController.getInstance().serviceController.checkIfServerIsRunnning());
	}

	@Test
	public void queriesAndActionsReachTheDevice() throws Exception {
		VirtualElement user = QueryHelper.getElementById("user");
		// The raw element behind the VirtualElement is expected to be an Appium MobileElement.
		Assert.assertTrue(user.get(true, 0, 1) instanceof MobileElement);
		// All three writes are expected to add to the field's text, so "ab", "c" and "d" read back
		// as "abcd" through a lookup by class name.
		user.setValue("ab");
		user.sendKeys("c");
		user.sendKeysKeyboard("d");
		Assert.assertEquals(QueryHelper.getElementByClassName("android.widget.EditText").getText(), "abcd");
		user.clear();
		// After clear, the same field, found this time by its name, is expected to read empty.
		Assert.assertEquals(QueryHelper.getElementByName("user field").getText(), "");
		Assert.assertEquals(QueryHelper.getElementBys(By.xpath("//*[@name='title']")).getText(), "Welcome");
		Assert.assertTrue(QueryHelper.getElementByText("Remember me").isSelected());
		Assert.assertFalse(QueryHelper.getElementByAttribute("name", "off").isEnabled());
		Assert.assertFalse(QueryHelper.getElementById("hidden").isDisplayed());
		// A CSS-style locator on the class name and name attribute is expected to find the
		// disabled button at (100, 700); the lookup by id gives its width, 400.
		Assert.assertEquals(QueryHelper.getElementByCss("android.widget.Button[name=off]").getLocation(), new Point(100, 700));
		Assert.assertEquals(QueryHelper.getElementById("off").getSize().getWidth(), 400);
	}

	@Test
	public void presenceAndWaitsFollowTheScreen() throws Exception {
		// title passes all three checks. far is expected not to exist within the limit passed as
		// 1. hidden is expected to be neither visible nor to become visible in the wait, and the
		// wait returns false rather than failing the test.
		Screen screen = DefaultBaseController.getPage_(Screen.class);
		Assert.assertTrue(screen.elementExists(QueryHelper.getElementById("title")));
		Assert.assertTrue(screen.elementIsVisible(QueryHelper.getElementById("title")));
		Assert.assertTrue(screen.waitUntilVisible(QueryHelper.getElementById("title")));
		Assert.assertFalse(screen.elementExists(QueryHelper.getElementById("far"), 1));
		Assert.assertFalse(screen.elementIsVisible(QueryHelper.getElementById("hidden")));
		Assert.assertFalse(screen.waitUntilVisible(QueryHelper.getElementById("hidden")));
	}

	@Test
	public void gesturesScrollTheScreen() throws Exception {
		Screen screen = DefaultBaseController.getPage_(Screen.class);
		VirtualElement content = QueryHelper.getElementById("content");
		// The content starts at the origin and every later Point is cumulative: swipe DOWN is
		// expected to move it up 800, and the LEFT swipe given 10 to move it 850 to the left, to
		// (-850, -800).
		screen.swipe(Direction.DOWN);
		Assert.assertEquals(content.getLocation(), new Point(0, -800));
		screen.swipe(Direction.LEFT, 10);
		Assert.assertEquals(content.getLocation(), new Point(-850, -800));
		// RIGHT and then UP are expected to bring the content back to (0, 0).
		screen.swipe(Direction.RIGHT);
		screen.swipe(Direction.UP);
		Assert.assertEquals(content.getLocation(), new Point(0, 0));
		// The content shifts by the drag itself. Going from (500, 600) to (400, 100) moves it by
		// (400 - 500, 100 - 600) = (-100, -500).
		screen.swipeScreen(500, 600, 400, 100);
		Assert.assertEquals(content.getLocation(), new Point(-100, -500));
		// Swiping the carousel right is expected to move x back from -100 to 0 and leave y at
		// -500.
		screen.swipeElement(QueryHelper.getElementById("carousel"), Direction.RIGHT, 10);
		Assert.assertEquals(content.getLocation(), new Point(0, -500));
		// Scrolling to far is expected to leave the content at (0, -2300). The overload given
		// Direction.UP is expected to bring title back with the content at the origin.
		screen.scrollToElement(QueryHelper.getElementById("far"));
		Assert.assertEquals(content.getLocation(), new Point(0, -2300));
		screen.scrollToElement(QueryHelper.getElementById("title"), Direction.UP);
		Assert.assertEquals(content.getLocation(), new Point(0, 0));
		// swipeTo an element already in place is expected not to move anything. For far it stops
		// at (0, -1000), which is not where scrollToElement stopped.
		SwipeHelper.swipeTo(screen, QueryHelper.getElementById("title"));
		Assert.assertEquals(content.getLocation(), new Point(0, 0));
		SwipeHelper.swipeTo(screen, QueryHelper.getElementById("far"));
		Assert.assertEquals(content.getLocation(), new Point(0, -1000));
		// scrollDown is expected to shift y by +100, from -1000 to -900, and scrollUp by +10, to
		// -890. scrollInPixels adds its arguments exactly: (0 - 200, -890 - 300) = (-200, -1190).
		ScrollHelper.scrollDown(screen);
		Assert.assertEquals(content.getLocation(), new Point(0, -900));
		ScrollHelper.scrollUp(screen);
		Assert.assertEquals(content.getLocation(), new Point(0, -890));
		ScrollHelper.scrollInPixels(screen, -200, -300);
		Assert.assertEquals(content.getLocation(), new Point(-200, -1190));
	}

	@Test
	public void scrollIntoViewBringsTheElementWhole() throws Exception {
		VirtualElement edge = QueryHelper.getElementById("edge");
		DefaultBaseController.getPage_(Screen.class).scrollToElementTeste(edge);
		// The element's top y plus its height, its bottom edge, is expected to land exactly at
		// 2000 after scrollToElementTeste.
		Assert.assertEquals(edge.getLocation().getY() + edge.getSize().getHeight(), 2000);
	}

	/**
	 * Clicking the user field opens the keyboard. back is expected to close it, and hideKeyboard
	 * to close it again after typing. The final hideKeyboard, with no keyboard shown, must return
	 * without an exception or the test fails.
	 */
	@Test
	public void backAndHideKeyboardCloseTheKeyboard() throws Exception {
		Screen screen = DefaultBaseController.getPage_(Screen.class);
		QueryHelper.getElementById("user").click();
		Assert.assertTrue(driver().isKeyboardShown());
		screen.back();
		Assert.assertFalse(driver().isKeyboardShown());
		QueryHelper.getElementById("user").sendKeys("x");
		screen.hideKeyboard();
		Assert.assertFalse(driver().isKeyboardShown());
		screen.hideKeyboard();
	}

	@Test
	public void theScenariosOfTheAndroidPackagesRun() throws Exception {
		// The two-argument form looks up the typing feature, whose scenario runs the mobile step
		// that types Ana into the user field.
		Gherkin.executeScenario_("typing", "type a user");
		Assert.assertEquals(QueryHelper.getElementById("user").getText(), "Ana");
	}
}
