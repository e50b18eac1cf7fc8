package pridedex.database.model;

/**
 * A primary key on a single field.
 */
public class DBPrimary {

	private String name;
	private String field;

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

}
