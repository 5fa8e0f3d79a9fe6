/*
 * Runtime-retained annotation for methods, holding a single mandatory string that reflection can
 * read during execution.
 */
package com.br.fenneno.frm.bdd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Step {

    String value();

}
