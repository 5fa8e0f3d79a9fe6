/*
 * Runtime-retained marker annotation for classes, with no elements; reflection can detect it.
 */
package com.br.fenneno.frm.bdd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DesignSteps {
}
