/*
 * Gathers what is needed to build one table: a type code fixed at construction, the name, the
 * entity class it came from, an optional primary key and generator, and lists of fields, unique
 * constraints and foreign keys. Foreign keys point at other DBTable objects, so the tables form a
 * graph.
 */
package pridedex.database.model;

import java.util.LinkedList;
import java.util.List;

/**
 * A table with its fields and constraints; tableType is a ConstantsTable code.
 */
public class DBTable {

	private final int tableType;
	private String name;
	private Class classFrom;
	private DBPrimary primary;
	private DBGenerator dbGenerator;
	/**
	 * The three lists start empty, and the getters hand out the live lists, so callers fill them
	 * in place. LinkedList keeps insertion order, and buildSql writes columns in that order (A to
	 * F in its test).
	 */
	private final List<DBField> fields = new LinkedList<DBField>();
	private final List<DBUnique> uniques = new LinkedList<DBUnique>();
	private final List<DBForeign> foreigns = new LinkedList<DBForeign>();

	public DBTable(int tableType) {
		this.tableType = tableType;
	}

	public int getTableType() {
		return tableType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class getClassFrom() {
		return classFrom;
	}

	public void setClassFrom(Class classFrom) {
		this.classFrom = classFrom;
	}

	public DBPrimary getPrimary() {
		return primary;
	}

	public void setPrimary(DBPrimary primary) {
		this.primary = primary;
	}

	public DBGenerator getDbGenerator() {
		return dbGenerator;
	}

	public void setDbGenerator(DBGenerator dbGenerator) {
		this.dbGenerator = dbGenerator;
	}

	public List<DBField> getFields() {
		return fields;
	}

	public List<DBUnique> getUniques() {
		return uniques;
	}

	public List<DBForeign> getForeigns() {
		return foreigns;
	}

}
