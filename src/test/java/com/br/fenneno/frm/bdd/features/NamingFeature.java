/*
 * The naming feature's single scenario queues the three page steps, joined by given_, when_ and
 * then_, and runs them with execute_; GherkinTest calls it by name.
 */
package com.br.fenneno.frm.bdd.features;

import com.br.fenneno.frm.bdd.Feature;
import com.br.fenneno.frm.bdd.Gherkin;
import com.br.fenneno.frm.bdd.Scenario;

@Feature("naming")
public class NamingFeature {

	@Scenario("type a name")
	public void typeAName() throws Exception {
		Gherkin.given_("the page is open").when_("the user types a name").then_("the name is shown");
		Gherkin.execute_();
	}
}
