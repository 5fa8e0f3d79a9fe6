package com.br.fenneno.frm.exceptions;

/**
 * Thrown when the data table has no row for the given CT.
 *
 */
public class DataTableCTNotFoundException extends Exception {

    public DataTableCTNotFoundException(int ct){
        // CT 99 gives "The data table has no row of CT 99.".
        super("The data table has no row of CT " + ct + ".");
    }
}
