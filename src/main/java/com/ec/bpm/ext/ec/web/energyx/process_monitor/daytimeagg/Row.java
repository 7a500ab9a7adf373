/*
 * Holds one aggregated monitor row for a single daytime point: the process instances grouped under
 * it and an ordered list of columns. The first constructor starts with empty collections. The
 * second wraps the given columns in a fixed-size list. createColumns replaces the columns with a
 * null-filled list of a given size so cells can be set by index.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.util.RefCollection;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Row {
	
	private final RefCollection<ProcessInstanceRef> processIns;
	private List<Col> columns;
	private ZonedDateTime date;	
	
	public Row(ZonedDateTime date) {
		processIns = new RefCollection<>();
		columns = new ArrayList<>();
		this.date = date;
	}
	
	/**
	 * Arrays.asList gives a fixed-size list backed by the array: set works, but add or remove
	 * throws until createColumns replaces it.
	 */
	public Row(ZonedDateTime date, RefCollection<ProcessInstanceRef> processIns, Col ... columns) {
		this.processIns = processIns;
		this.columns = Arrays.asList(columns);
		this.date = date;
	}
	
	/**
	 * The list is pre-filled with nulls so callers can use set(i, col); for example, size 3 gives
	 * [null, null, null], and set(5, ...) would throw.
	 */
	public void createColumns(int size) {
		columns = new ArrayList<>(size);		
		for (int i = 0; i < size; i++) {
			columns.add(null);
		}
	}
	
	public RefCollection<ProcessInstanceRef> processIns() {
		return processIns;
	}
	
	public List<Col> columns() {
		return columns;
	}
	
	public ZonedDateTime daytime() {
		return date;
	}

	/**
	 * Two rows are equal only when instances, dates and columns match, with columns compared in
	 * order and null cells included.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Row row = (Row) o;
		return Objects.equals(processIns, row.processIns) &&
			Objects.equals(columns, row.columns) &&
			Objects.equals(date, row.date);
	}

	@Override
	public int hashCode() {
		return Objects.hash(processIns, columns, date);
	}
	
	@Override
	public String toString() {
		return "Row{" +
			"processIns=" + processIns +
			", columns=" + columns +
			", date=" + date +
			'}';
	}
}
