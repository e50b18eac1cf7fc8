package pridedex.database.model;

/**
 * A foreign key from field of its table to the primary key of tableTo.
 */
public class DBForeign {

	private String name;
	private String field;
	private DBTable tableTo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public DBTable getTableTo() {
		return tableTo;
	}

	public void setTableTo(DBTable tableTo) {
		this.tableTo = tableTo;
	}

}
