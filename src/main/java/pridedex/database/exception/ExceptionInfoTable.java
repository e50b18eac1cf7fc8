package pridedex.database.exception;

/**
 * Checked exception raised while building the schema SQL, for example for an unknown field type.
 */
public class ExceptionInfoTable extends Exception {

	
	/**
	 * Classe utilizada nas classes que criam a estrutura de banco de dados
	 * e de seus componentes
	 */
	public ExceptionInfoTable () {
		
		super();
		
	}
	
	public ExceptionInfoTable (String msg) {
		
		super(msg);
		
	}
	
	
	
}
