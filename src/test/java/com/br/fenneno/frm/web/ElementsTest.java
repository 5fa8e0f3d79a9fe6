/*
 * Exercises VirtualElement and QueryHelper on a web page under a headless Chrome controller. It
 * covers every locator kind, typing, selects, mouse actions, frames, picking a match by index,
 * cache mode, timed lookups and the element-not-found setting. Settings are switched for a single
 * lookup through system properties, which PropertyHelper reads ahead of the file, and then cleared
 * so later tests see the defaults.
 */
package com.br.fenneno.frm.web;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.exceptions.ElementFindException;
import com.br.fenneno.frm.exceptions.NoneElementFoundException;
import com.br.fenneno.frm.helpers.QueryHelper;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import org.openqa.selenium.By;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class ElementsTest {

	@Test
	public void queriesFindTheElementsOfEachLocator() throws Exception {
		Assert.assertEquals(QueryHelper.getElementById("name").getAttribute("value"), "start");
		Assert.assertEquals(QueryHelper.getElementByName("username").getAttribute("id"), "name");
		Assert.assertEquals(QueryHelper.getElementByClassName("field").getAttribute("id"), "name");
		Assert.assertEquals(QueryHelper.getElementByCss("#list .item").getText(), "one");
		Assert.assertEquals(QueryHelper.getElementByText("two").getAttribute("class"), "item");
		Assert.assertTrue(QueryHelper.getElementByAttribute("id", "agree").isSelected());
		// The two Bys are expected to yield the two li items of the list.
		Assert.assertEquals(QueryHelper.getElementBys(By.id("list"), By.tagName("li")).all().size(), 2);
		// The link is clicked last because it moves the page to #done.
		QueryHelper.getElementByLinkText("Go there").click();
		Assert.assertTrue(DefaultBaseController.getDriver_().getCurrentUrl().endsWith("#done"));
	}

	@Test
	public void elementActionsReachThePage() throws Exception {
		VirtualElement name = QueryHelper.getElementById("name");
		// clear empties the field, which starts as "start". sendKeys, sendKeysOneByOne and
		// setValue are each expected to append, giving "abcde".
		name.clear();
		name.sendKeys("ab");
		name.sendKeysOneByOne("cd");
		name.setValue("e");
		Assert.assertEquals(name.getAttribute("value"), "abcde");
		VirtualElement color = QueryHelper.getElementById("color");
		color.selectByText("Green");
		Assert.assertEquals(color.getAttribute("value"), "g");
		// selectByIndex counts from 0, so index 2 picks the third option, whose value is b.
		color.selectByIndex(2);
		Assert.assertEquals(color.getAttribute("value"), "b");
		color.selectByValue("r");
		Assert.assertEquals(color.getAttribute("value"), "r");
		Assert.assertFalse(QueryHelper.getElementById("off").isEnabled());
		Assert.assertFalse(QueryHelper.getElementById("hover").isSelected());
		Assert.assertTrue(QueryHelper.getElementById("hover").isDisplayed());
		Assert.assertTrue(QueryHelper.getElementById("list").getSize().getHeight() > 0);
		Assert.assertTrue(QueryHelper.getElementById("list").getLocation().getY()
				> QueryHelper.getElementById("name").getLocation().getY());
		Assert.assertEquals(QueryHelper.getElementById("list").find(By.tagName("li")).size(), 2);
		QueryHelper.getElementById("hover").mouseOver();
		Assert.assertEquals(QueryHelper.getElementById("hover").getText(), "hovered");
		// Clicking add through the mouse is expected to append a third item to the list.
		QueryHelper.getElementById("add").mouseOverClick();
		Assert.assertEquals(QueryHelper.getElementByClassName("item").all().size(), 3);
		// setFrame switches the driver into the frame, so the plain findElement below searches the
		// frame's document.
		QueryHelper.getElementById("frame").setFrame();
		Assert.assertEquals(DefaultBaseController.getDriver_().findElement(By.id("inner")).getText(), "inside");
	}

	@Test
	public void ordinalAndCacheModesPickAndKeepTheirMatches() throws Exception {
		RemoteWebDriver driver = DefaultBaseController.getDriver_();
		// Built directly, the element with final argument 1 reads the second item, "two";
		// QueryHelper lookups read the first, "one".
		Assert.assertEquals(new VirtualElement<>(driver, RemoteWebElement.class, By.className("item"), false, 1).getText(), "two");
		// Cache mode is read when the element is created, so the property can be cleared at once
		// and the element keeps caching.
		System.setProperty("env.globals.cache.mode", "true");
		VirtualElement items = QueryHelper.getElementByClassName("item");
		System.clearProperty("env.globals.cache.mode");
		Assert.assertEquals(items.getText(), "one");
		Assert.assertEquals(items.all().size(), 2, "every match, after a single lookup filled the cache");
		// After add appends an item, the cached element still reports two matches until refresh
		// looks them up again and finds three.
		QueryHelper.getElementById("add").click();
		Assert.assertEquals(items.all().size(), 2, "the stale cache");
		items.refresh();
		Assert.assertEquals(items.all().size(), 3);
	}

	@Test
	public void aMissedTimedLookupStillRestoresTheImplicitWait() throws Exception {
		// The missed lookup returns null rather than throwing. The next lookup of late, after
		// start is clicked, relies on the 3 s implicit wait being back in place.
		Assert.assertNull(QueryHelper.getElementById("late").get(false, 0, 3));
		QueryHelper.getElementById("start").click();
		Assert.assertEquals(QueryHelper.getElementById("late").getText(), "", "found within the restored 3 s wait");
	}

	@Test
	public void anEmptyMatchThrowsOnlyWhenAsked() throws Exception {
		// By default an empty match gives an empty list.
		Assert.assertTrue(QueryHelper.getElementByCss(".missing").all().isEmpty());
		System.setProperty("env.exceptions.trigger.whenelementnotfound", "true");
		try {
			// With the setting true, all() is expected to throw ElementFindException with
			// NoneElementFoundException as its cause; finally clears the setting either way.
			QueryHelper.getElementByCss(".missing").all();
			Assert.fail("no exception");
		} catch (ElementFindException e) {
			Assert.assertTrue(e.getCause() instanceof NoneElementFoundException);
		} finally {
			System.clearProperty("env.exceptions.trigger.whenelementnotfound");
		}
	}
}
