package com.br.fenneno.frm.interfaces;

import org.openqa.selenium.MutableCapabilities;

/**
 * Defines that an class work as an 'options provider', giving way to the customiz
 * driver behaviour, in regards to the WebDriver being used.
 *
 */
public interface CustomDriverOptions {

	/**
	 * The caller picks T; nothing checks that the returned capabilities match it, so a mismatched
	 * assignment fails only at runtime with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MutableCapabilities> T getOptions();
}
