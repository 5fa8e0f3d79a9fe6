/*
 * Checks the Gherkin runner under a headless web controller. Steps are chained with given_, and_,
 * when_ and then_ and run by execute_. Scenarios run by name, with or without their feature.
 * Unknown names raise their own exceptions, and packages that declare a name twice are refused as
 * soon as a Gherkin is built.
 */
package com.br.fenneno.frm.bdd;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.bdd.steps.PageSteps;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.exceptions.GherkinDuplicateScenarioException;
import com.br.fenneno.frm.exceptions.GherkinDuplicateStepException;
import com.br.fenneno.frm.exceptions.GherkinFeatureNotFoundException;
import com.br.fenneno.frm.exceptions.GherkinScenarioNotFoundException;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;
import com.br.fenneno.frm.web.HeadlessChromeOptions;

import java.util.Arrays;

import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class GherkinTest {

	@Test
	public void stepsAndScenariosRunInOrder() throws Exception {
		// The inline chain, the scenario found by its name alone and the same scenario named with
		// its feature each add open, type and Ana. DONE is static, so the nine entries hold only
		// if nothing else in the JVM has run these steps before.
		Gherkin.given_("the page is open").and_("the user types a name").then_("the name is shown");
		Gherkin.execute_();
		Gherkin.executeScenario_("type a name");
		Gherkin.executeScenario_("naming", "type a name");
		Assert.assertEquals(PageSteps.DONE, Arrays.asList("open", "type", "Ana", "open", "type", "Ana", "open", "type", "Ana"));
	}

	@Test
	public void unknownNamesRaiseTheirExceptions() throws Exception {
		Assert.expectThrows(GherkinFeatureNotFoundException.class, () -> Gherkin.executeScenario_("nothing", "type a name"));
		Assert.expectThrows(GherkinScenarioNotFoundException.class, () -> Gherkin.executeScenario_("naming", "nothing"));
	}

	@Test
	public void namesDeclaredTwiceAreRefused() {
		expectWith("env.web.steps", GherkinDuplicateStepException.class);
		expectWith("env.web.features", GherkinDuplicateScenarioException.class);
	}

	private void expectWith(String setting, Class<? extends Throwable> exception) {
		// Points one setting at the duplicates package for a single construction; PropertyHelper
		// prefers system properties to the file.
		System.setProperty(setting, "com.br.fenneno.frm.bdd.duplicates");
		try {
			// The exception is expected from the constructor itself, so the packages are scanned
			// when the Gherkin is built.
			Assert.expectThrows(exception, () -> new Gherkin(DefaultBaseController.getInstance()));
		} finally {
			// Cleared in finally so later Gherkin instances read the usual packages even when the
			// check fails.
			System.clearProperty(setting);
		}
	}
}
