/*
 * Declares the step twice, so a Gherkin reading this package for steps raises
 * GherkinDuplicateStepException.
 */
package com.br.fenneno.frm.bdd.duplicates;

import com.br.fenneno.frm.bdd.DesignSteps;
import com.br.fenneno.frm.bdd.Step;

@DesignSteps
public class DuplicateSteps {

	@Step("twice")
	public void first() {
	}

	@Step("twice")
	public void second() {
	}
}
