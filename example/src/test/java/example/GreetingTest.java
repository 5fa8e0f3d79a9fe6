/*
 * Runs GreetingPage in a browser under WebController. TestConfig names the controller and the
 * nested Headless class as its driver options, and the class runs under CustomListener. The test
 * gets the page from DefaultBaseController, greets Ana and waits for the matching greeting.
 */
package example;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.interfaces.CustomDriverOptions;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import org.openqa.selenium.chrome.ChromeOptions;
import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = GreetingTest.Headless.class)
public class GreetingTest {

	@Test
	public void greetsByName() throws Exception {
		GreetingPage page = DefaultBaseController.getPage_(GreetingPage.class);
		page.greet("Ana");
		// The wait's boolean result is asserted. The expected text wraps the typed name, so "Ana"
		// must show as "Hello, Ana!".
		Assert.assertTrue(page.waitTextInElement(page.greeting(), "Hello, Ana!"));
	}

	/** Debian's Chromium, headless. */
	public static class Headless implements CustomDriverOptions {
		/**
		 * In StandardNullOptions, getOptions is declared generic in its return type. Overriding it
		 * with a plain ChromeOptions return is an unchecked conversion, which is why the warning
		 * is suppressed.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public ChromeOptions getOptions() {
			ChromeOptions options = new ChromeOptions();
			options.setBinary("/usr/bin/chromium");
			// --headless runs the browser with no display. The other flags turn off the sandbox,
			// the GPU, shared-memory use and background work such as updates, sync and the
			// first-run screens.
			options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
					"--disable-background-networking", "--disable-component-update", "--disable-sync", "--no-first-run");
			return options;
		}
	}
}
