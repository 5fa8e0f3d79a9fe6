package com.br.fenneno.frm.testng;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to configure DataTable usage in TestNG methods annotated with @Test.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataTableConfig {
	/**
	 * Passed to DataTableHelper to initialize the table and list its rows.
	 */
	int ct();
}
