/*
 * Runtime-retained method annotation with one required string value, readable through reflection
 * at run time.
 */
package com.br.fenneno.frm.bdd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Scenario {

    String value();

}
