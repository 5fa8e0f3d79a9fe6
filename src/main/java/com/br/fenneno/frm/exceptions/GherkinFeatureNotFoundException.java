package com.br.fenneno.frm.exceptions;

/**
 * Thrown when no feature has the given name.
 *
 */
public class GherkinFeatureNotFoundException extends GherkinException {

    public GherkinFeatureNotFoundException(String feature){
        // Feature "nothing" gives "Feature [nothing] was not found.".
        super("Feature [" + feature + "] was not found.");
    }
}
