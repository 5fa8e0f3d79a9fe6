/*
 * Gives DataTable an XSSFWorkbook, the POI reader for .xlsx files. DataTable's constructor calls
 * open, reads the first sheet and closes the workbook, so this class keeps no state of its own.
 */
package com.br.fenneno.frm.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Data table of an .xlsx file.
 */
public class NewGenericDataTable<T> extends DataTable {

	public NewGenericDataTable(InputStream input) {
		super(input);
	}

	@Override
	protected Workbook open(InputStream input) throws IOException {
		return new XSSFWorkbook(input);
	}
}
