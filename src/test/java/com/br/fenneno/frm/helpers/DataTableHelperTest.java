/*
 * Checks DataTableHelper on the same data in .xls and .xlsx form. The file is chosen through the
 * env.dt.filename system property, which PropertyHelper prefers to environment.properties.
 */
package com.br.fenneno.frm.helpers;

import java.util.Arrays;

import org.testng.Assert;
import org.testng.annotations.Test;

public class DataTableHelperTest {

	@Test
	public void readsTheRowsOfACtFromXlsAndXlsx() throws Exception {
		for (String file : new String[] { "data/dt.xls", "data/dt.xlsx" }) {
			System.setProperty("env.dt.filename", file);
			DataTableHelper.initializeDt_(2);
			// CT 2 sits on the second data row, so the cursor is at index 1. getRows(1) is
			// expected to list rows 0 and 2, the two rows of CT 1.
			Assert.assertEquals(DataTableHelper.getDt_().getCurrentRow(), 1, file);
			Assert.assertEquals(DataTableHelper.getDt_().getStringOf("name"), "second", file);
			Assert.assertEquals(DataTableHelper.getRows(1), Arrays.asList(0, 2), file);
			DataTableHelper.getDt_().setCurrentRow(0);
			// Cells come back as shown text: the numeric CT reads "1" and the blank value cell
			// reads an empty string.
			Assert.assertEquals(DataTableHelper.getDt_().getStringOf("CT"), "1", file);
			Assert.assertEquals(DataTableHelper.getDt_().getStringOf("value"), "", file);
		}
	}

	@Test(expectedExceptions = IllegalArgumentException.class)
	public void anUnknownColumnIsRefused() throws Exception {
		System.setProperty("env.dt.filename", "data/dt.xlsx");
		DataTableHelper.initializeDt_(1);
		// An unknown header makes getStringOf throw IllegalArgumentException.
		DataTableHelper.getDt_().getStringOf("missing");
	}
}
