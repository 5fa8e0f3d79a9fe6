/*
 * Checks data-driven runs. A method with DataTableConfig runs once per data row of its CT, and
 * each run gets its own browser session, the start page and a screenshot folder named after the
 * method. TestNG keeps one instance of the class, so the lists gather every run, and AfterClass
 * compares them once all runs are over.
 */
package com.br.fenneno.frm.testng;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.helpers.DataTableHelper;
import com.br.fenneno.frm.web.HeadlessChromeOptions;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class DataDrivenTest {

	private final List<String> names = new ArrayList<>();
	private final List<Object> sessions = new ArrayList<>();
	private final List<String> namesOfCt2 = new ArrayList<>();

	@Test
	@DataTableConfig(ct = 1)
	public void runsOncePerRowOfItsCt() throws Exception {
		names.add(DataTableHelper.getDt_().getStringOf("name"));
		sessions.add(DefaultBaseController.getDriver_().getSessionId());
		Assert.assertTrue(DefaultBaseController.getDriver_().getCurrentUrl().endsWith("/pages/index.html"));
		// The folder is screenshots/<method name> under the working directory and is expected to
		// exist already during the run.
		Assert.assertTrue(Files.isDirectory(Paths.get("screenshots", "runsOncePerRowOfItsCt")));
	}

	@Test
	@DataTableConfig(ct = 2)
	public void anotherMethodOfTheClassKeepsTheRowsOfItsCt() throws Exception {
		namesOfCt2.add(DataTableHelper.getDt_().getStringOf("name"));
	}

	@AfterClass
	public void eachRowHadItsOwnBrowser() {
		// CT 1 owns the rows first and third, and its two runs had two distinct session ids. CT 2
		// owns only second, so that method ran once.
		Assert.assertEquals(names, Arrays.asList("first", "third"));
		Assert.assertEquals(new HashSet<>(sessions).size(), 2);
		Assert.assertEquals(namesOfCt2, Arrays.asList("second"));
	}
}
