package com.br.fenneno.frm.testng;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.interfaces.CustomDriverOptions;
import com.br.fenneno.frm.utils.StandardNullOptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to configure classes for TestNG.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestConfig {

	/**
	 * Specifies the class to be used as controller type.
	 * @return
	 */
	Class<? extends DefaultBaseController> controllerType();

	/**
	 * Options provider applied to the WebDriver; StandardNullOptions means no customization.
	 * @return
	 */
	Class<? extends CustomDriverOptions> customizedOptions() default StandardNullOptions.class;
}
