package com.br.fenneno.frm.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Screenshot folders, one for each test, under the screenshots folder of the working directory.
 */
public class ScreenshotUtils {

	/**
	 * Creates the folder of the test if it is missing.
	 */
	public static Path createScreenshotDirectory_(String testName) throws IOException {
		// A test name holding a path separator creates nested folders; "login" gives
		// screenshots/login. An existing folder is not an error.
		return Files.createDirectories(Paths.get("screenshots", testName));
	}
}
