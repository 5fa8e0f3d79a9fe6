/*
 * Step definitions for the web page's name field. Each step records what it did in the shared
 * static DONE list, so GherkinTest can check which steps ran and in what order.
 */
package com.br.fenneno.frm.bdd.steps;

import com.br.fenneno.frm.bdd.DesignSteps;
import com.br.fenneno.frm.bdd.Step;
import com.br.fenneno.frm.helpers.QueryHelper;

import java.util.ArrayList;
import java.util.List;

@DesignSteps
public class PageSteps {

	public static final List<String> DONE = new ArrayList<>();

	@Step("the page is open")
	public void pageIsOpen() throws Exception {
		// Clearing first makes each run read back exactly "Ana", not the name repeated.
		QueryHelper.getElementById("name").clear();
		DONE.add("open");
	}

	@Step("the user types a name")
	public void userTypesAName() throws Exception {
		QueryHelper.getElementById("name").sendKeys("Ana");
		DONE.add("type");
	}

	@Step("the name is shown")
	public void nameIsShown() throws Exception {
		// Records the field's value attribute, which is "Ana" after the typing step.
		DONE.add(QueryHelper.getElementById("name").getAttribute("value"));
	}
}
