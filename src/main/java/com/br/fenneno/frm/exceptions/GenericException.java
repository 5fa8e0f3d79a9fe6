package com.br.fenneno.frm.exceptions;

/**
 * Wraps any cause under one fixed message, so the underlying exception holds the detail.
 */
public class GenericException extends Exception {


    /**
     * Constructs a new exception with a generic message and the specified innerException.
     *
     * @param innerException   Inner exception of this exception.
     */
    public GenericException(Throwable innerException){
        super("An generic exception occured.", innerException);
    }

}
