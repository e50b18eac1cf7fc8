/*
 * Names one sequence, held by a table through DBTable.dbGenerator.
 */
package pridedex.database.model;

/**
 * A sequence (generator).
 */
public class DBGenerator {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
