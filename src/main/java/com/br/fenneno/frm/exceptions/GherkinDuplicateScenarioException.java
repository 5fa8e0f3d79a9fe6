package com.br.fenneno.frm.exceptions;

/**
 * Thrown when one feature declares the same scenario name twice.
 *
 */
public class GherkinDuplicateScenarioException extends GherkinException {

    public GherkinDuplicateScenarioException(String feature, String scenario){
        // Feature "twice" with scenario "twice" gives "Scenario [twice] is declared more than once
        // in feature [twice].".
        super("Scenario [" + scenario + "] is declared more than once in feature [" + feature + "].");
    }
}
