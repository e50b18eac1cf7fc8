package pridedex.database.sgbd;

import pridedex.database.exception.ExceptionInfoTable;
import pridedex.database.model.DBForeign;
import pridedex.database.model.DBGenerator;
import pridedex.database.model.DBPrimary;
import pridedex.database.model.DBTable;
import pridedex.database.model.DBUnique;

/**
 * One implementation per database system. Each buildSql overload returns the statement for a
 * single schema element. The constraint overloads also take the owning table because their
 * statement alters that table.
 */
public interface SGBDTranslator {
	
	
	/**
	 * Geração SQL para as tabelas e seus componentes
	 * @param dbTable - Tabela
	 * @return - Sql
	 * @throws ExceptionInfoTable - Exception
	 */
	public String buildSql(DBTable dbTable) throws ExceptionInfoTable;
	
	/**
	 * Geração do sql para a chave estrangeira
	 * @param dbForeign - Chave Estrangeira
	 * @param dbTable - Tabela
	 * @return - Sql
	 * @throws ExceptionInfoTable - Exception
	 */
	public String buildSql(DBForeign dbForeign, DBTable dbTable) throws ExceptionInfoTable;

	/**
	 * Geração do sql para o GENERATOR
	 * @param dbGenerator - Gerador
	 * @return - Sql
	 * @throws ExceptionInfoTable - Exception
	 */
	public String buildSql(DBGenerator dbGenerator) throws ExceptionInfoTable;
	
	/**
	 * Geração do sql para a chave primária
	 * @param dbPrimary - Chave primária
	 * @param dbTable - Tabela
	 * @return - Sql
	 * @throws ExceptionInfoTable Exception
	 */
	public String buildSql(DBPrimary dbPrimary, DBTable dbTable) throws ExceptionInfoTable;
	
	
	/**
	 * Geração do sql para a restrição de chave única
	 * @param dbUnique Atributo de chave única (unique)
	 * @param dbTable - Tabela
	 * @return - Sql
	 * @throws ExceptionInfoTable - Exception
	 */
	public String buildSql(DBUnique dbUnique, DBTable dbTable) throws ExceptionInfoTable;
	
	

	
}
