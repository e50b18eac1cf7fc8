package pridedex;

/**
 * Receives the progress messages of the database tools.
 */
public interface LogListener {

	public void log(String message);

}
