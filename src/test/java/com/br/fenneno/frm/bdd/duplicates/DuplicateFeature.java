/*
 * Declares the scenario twice in one feature, so building a Gherkin on this package raises
 * GherkinDuplicateScenarioException.
 */
package com.br.fenneno.frm.bdd.duplicates;

import com.br.fenneno.frm.bdd.Feature;
import com.br.fenneno.frm.bdd.Scenario;

@Feature("twice")
public class DuplicateFeature {

	@Scenario("twice")
	public void first() {
	}

	@Scenario("twice")
	public void second() {
	}
}
