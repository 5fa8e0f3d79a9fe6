package com.br.fenneno.frm.exceptions;

/**
 * Thrown when the same step name is declared twice.
 *
 */
public class GherkinDuplicateStepException extends GherkinException {

    public GherkinDuplicateStepException(String step){
        // Step "twice" gives "Step [twice] is declared more than once.".
        super("Step [" + step + "] is declared more than once.");
    }
}
