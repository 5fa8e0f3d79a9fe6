package com.br.fenneno.frm.bdd.mobile;

import com.br.fenneno.frm.bdd.DesignSteps;
import com.br.fenneno.frm.bdd.Feature;
import com.br.fenneno.frm.bdd.Gherkin;
import com.br.fenneno.frm.bdd.Scenario;
import com.br.fenneno.frm.bdd.Step;
import com.br.fenneno.frm.helpers.QueryHelper;

/**
 * The feature and steps of the mobile platforms, in the package of env.android.* and env.ios.*.
 */
public class TypingSteps {

	/**
	 * Nested static classes carry the annotations, so a single file holds both steps and feature.
	 */
	@DesignSteps
	public static class Steps {

		@Step("the user types Ana")
		public void userTypesAna() throws Exception {
			QueryHelper.getElementById("user").sendKeys("Ana");
		}
	}

	@Feature("typing")
	public static class Typing {

		@Scenario("type a user")
		public void typeAUser() throws Exception {
			// The text names the step declared in Steps above.
			Gherkin.given_("the user types Ana");
			Gherkin.execute_();
		}
	}
}
