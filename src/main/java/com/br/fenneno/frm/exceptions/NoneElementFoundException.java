package com.br.fenneno.frm.exceptions;

/**
 * Thrown when a lookup matches no element and env.exceptions.trigger.whenelementnotfound is true.
 *
 */
public class NoneElementFoundException extends ElementFindException {

    /**
     * Callers see it as the cause of an ElementFindException, as ElementsTest checks.
     */
    public NoneElementFoundException(){
        super(null);
    }
}
