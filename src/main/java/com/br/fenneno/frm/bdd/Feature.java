/*
 * Runtime-retained class annotation with one required string element that reflection can read
 * while tests run.
 */
package com.br.fenneno.frm.bdd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Feature {

    String value();

}
