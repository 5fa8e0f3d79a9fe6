package com.br.fenneno.frm.exceptions;

/**
 * An exception super class when gherkin execution fails.
 *
 */
public class GherkinException extends Exception {

    /**
     * Creates an exception when a gherkin step fails.
     * @param innerException    Base exception.
     */
    public GherkinException(Throwable innerException){
        // The fixed message names no step, so the cause is the only record of which step failed.
        super("An execution exception occured.", innerException);
    }

    /**
     * Creates an exception whose message names what was duplicated or not found.
     * @param message    Description of the failure.
     */
    protected GherkinException(String message){
        super(message);
    }
}
