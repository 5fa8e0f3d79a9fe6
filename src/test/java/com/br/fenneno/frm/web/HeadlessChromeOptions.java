/*
 * Supplies the browser options that the web tests name in their TestConfig: each call builds a new
 * ChromeOptions with a fixed Chromium binary and flags.
 */
package com.br.fenneno.frm.web;

import com.br.fenneno.frm.interfaces.CustomDriverOptions;

import org.openqa.selenium.chrome.ChromeOptions;

/**
 * Debian's Chromium, headless, as root, on a machine with a closed network.
 */
public class HeadlessChromeOptions implements CustomDriverOptions {

	@Override
	@SuppressWarnings("unchecked")
	public ChromeOptions getOptions() {
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		// These flags turn off the browser's own background calls, updates and sync.
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
				"--disable-background-networking", "--disable-component-update", "--disable-sync", "--no-first-run");
		return options;
	}
}
