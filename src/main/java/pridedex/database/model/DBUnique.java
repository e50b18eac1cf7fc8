/*
 * Names one unique constraint and keeps its column names in insertion order, in a live list that
 * callers fill through getColumns.
 */
package pridedex.database.model;

import java.util.LinkedList;
import java.util.List;

/**
 * A unique constraint over its columns.
 */
public class DBUnique {

	private String name;
	private final List<String> columns = new LinkedList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getColumns() {
		return columns;
	}

}
