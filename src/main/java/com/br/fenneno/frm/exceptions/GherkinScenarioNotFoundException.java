package com.br.fenneno.frm.exceptions;

/**
 * Thrown when the feature has no scenario of the given name.
 *
 */
public class GherkinScenarioNotFoundException extends GherkinException {

    public GherkinScenarioNotFoundException(String feature, String scenario){
        // Scenario "nothing" in "naming" gives "Scenario [nothing] was not found in feature
        // [naming].".
        super("Scenario [" + scenario + "] was not found in feature [" + feature + "].");
    }
}
