package com.br.fenneno.frm.exceptions;

/**
 * An exception super class when element find routine failed.
 *
 */
public class ElementFindException extends Exception {

    public ElementFindException(Throwable innerException){
        // The fixed message carries no detail of its own, so the cause passed in is what tells
        // failures apart.
        super("An exception occured during element finding.", innerException);
    }
}
