package pridedex.database.constants;

/**
 * Field type codes. FirebirdTranslator.getType switches on them, so a new code needs a case there
 * or building the table throws.
 */
public class ConstantsType {

	/**
	 * Constantes referentes aos Campos/Atributos/Colunas
	 */
	public static final int NUMERIC = 10; //Tipo numerico, deverá ser informada a precisao (precision) e a escala (scale)
	public static final int INTEGER = 20;
	public static final int INTEGER_KEY = 25;
	public static final int VARCHAR = 30; //Campo, deverá ser informado o seu tamanho (lenght)
	public static final int CHAR = 40;
	public static final int DATE = 50;
	public static final int TIMESTAMP = 60;
	public static final int BLOB_BINARY = 70;
	public static final int BLOB_TEXT = 80;
	
}
