package com.br.fenneno.frm.utils;

import com.br.fenneno.frm.interfaces.CustomDriverOptions;

import org.openqa.selenium.MutableCapabilities;

/**
 * Default of TestConfig.customizedOptions: no options, so the driver keeps its own defaults.
 */
public class StandardNullOptions implements CustomDriverOptions {

	@Override
	public <T extends MutableCapabilities> T getOptions() {
		// The generic return lets null stand for options of any driver type.
		return null;
	}
}
