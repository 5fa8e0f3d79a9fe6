/*
 * Gives DataTable an HSSFWorkbook, the POI reader for binary .xls files. DataTable's constructor
 * calls open, reads the first sheet and closes the workbook, so this class keeps no state of its
 * own.
 */
package com.br.fenneno.frm.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Data table of an .xls file.
 */
public class GenericDataTable extends DataTable {

	public GenericDataTable(InputStream input) {
		super(input);
	}

	@Override
	protected Workbook open(InputStream input) throws IOException {
		return new HSSFWorkbook(input);
	}
}
