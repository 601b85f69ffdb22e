// Stand-in for the gvSIG host (fmap): a layer's table of text values and its selection of rows,
// telling its listeners when the selection is set.
package com.iver.cit.gvsig.fmap.layers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectableDataSource {
	private final String[] fieldNames;
	private final List<String[]> rows;
	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
	private FBitSet selection = new FBitSet();

	SelectableDataSource(String[] fieldNames, List<String[]> rows) {
		this.fieldNames = fieldNames;
		this.rows = rows;
	}

	public int getFieldCount() {
		return fieldNames.length;
	}

	public String getFieldName(int fieldId) {
		return fieldNames[fieldId];
	}

	public int getFieldIndexByName(String fieldName) {
		return Arrays.asList(fieldNames).indexOf(fieldName);
	}

	public long getRowCount() {
		return rows.size();
	}

	/**
	 * This stub gives the cell's raw text as a String, where gvSIG gives a gdbms Value object.
	 */
	public Object getFieldValue(long rowIndex, int fieldId) {
		return rows.get((int) rowIndex)[fieldId];
	}

	public FBitSet getSelection() {
		return selection;
	}

	public void setSelection(FBitSet selection) {
		this.selection = selection;
		for (SelectionListener listener : selectionListeners)
			listener.selectionChanged(new SelectionEvent(this));
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}
}
