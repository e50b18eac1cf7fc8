package pridedex.database.constants;

/**
 * Tells whether a table is a common table or an N-N join table; the two codes only need to differ.
 */
public class ConstantsTable {

	
	//INFORMATION IF THE TABLE IS A COMMON TABLE OR A JOIN TABLE (N-N TABLE)
	public static final int COMMON_TABLE = 10;
	public static final int JOIN_TABLE = 20;
	
}
