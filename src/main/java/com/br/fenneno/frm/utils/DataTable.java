package com.br.fenneno.frm.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * A spreadsheet read whole from its first sheet, whose first row names the columns, with a cursor
 * on the data rows below it. Subclasses only open the workbook of their file format.
 */
public abstract class DataTable {

	/**
	 * The header's cells in sheet order; a column's index here is its index in every data row.
	 */
	protected List<String> columns = new ArrayList<String>();
	protected List<List<String>> rows = new ArrayList<List<String>>();
	/**
	 * Zero-based index into rows, which leave out the header, so 0 is the first data row.
	 */
	protected int currentRow = 0;

	/**
	 * Cells are kept as the sheet shows them, so a numeric CT 1 reads "1" and an empty cell "".
	 */
	protected DataTable(InputStream input) {
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = open(input)) {
			Sheet sheet = workbook.getSheetAt(0);
			// The sheet iterates the rows stored in the file, so a row never written adds no data
			// row.
			for (Row row : sheet) {
				List<String> values = new ArrayList<String>();
				// getLastCellNum is one past the last cell, or -1 for an empty row. Taking the max
				// pads every data row to the header's width, so a header of 3 and a row ending at
				// cell 1 give 3 values, the last one "".
				for (int i = 0; i < Math.max(row.getLastCellNum(), columns.size()); i++) {
					values.add(formatter.formatCellValue(row.getCell(i)));
				}
				// The first stored row is the header even when it is not row 0; on an empty sheet
				// columns stays empty.
				if (row.getRowNum() == sheet.getFirstRowNum()) {
					columns = values;
				} else {
					rows.add(values);
				}
			}
		} catch (IOException e) {
			// Wrapped so that constructors of subclasses need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Called from the constructor, before the subclass's own fields are set.
	 */
	protected abstract Workbook open(InputStream input) throws IOException;

	public void setFirstRow() {
		currentRow = 0;
	}

	public void setNextRow() {
		// Not bounded; read() tells when the cursor has passed the last row.
		currentRow++;
	}

	/**
	 * True while the cursor stands on a data row.
	 */
	public boolean read() {
		return currentRow < rows.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(int row) {
		currentRow = row;
	}

	/**
	 * The current row's cell under the column of that header.
	 */
	public String getStringOf(String column) {
		// The header must match exactly; with a header given twice, the first column wins.
		int index = columns.indexOf(column);
		if (index < 0) {
			throw new IllegalArgumentException("Column [" + column + "] is not in the data table.");
		}
		// A cursor past the last row, or negative, throws IndexOutOfBoundsException.
		List<String> values = rows.get(currentRow);
		// A row shorter than the header gives "" for the columns it lacks.
		return index < values.size() ? values.get(index) : "";
	}
}
