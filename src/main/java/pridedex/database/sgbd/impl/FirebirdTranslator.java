/*
 * Turns the database model objects into Firebird SQL text: a CREATE TABLE statement from a table's
 * fields, ALTER TABLE statements that add foreign key, primary key and unique constraints, and a
 * CREATE SEQUENCE for a generator. Each buildSql assembles one statement in a StringBuilder. The
 * table form asks getType for each field's column type, so an unknown type code aborts the whole
 * statement with ExceptionInfoTable. The foreign key form reads the referenced table's primary key
 * field, so that table must already have its primary key set.
 */
package pridedex.database.sgbd.impl;

import pridedex.database.constants.ConstantsType;
import pridedex.database.exception.ExceptionInfoTable;
import pridedex.database.model.DBField;
import pridedex.database.model.DBForeign;
import pridedex.database.model.DBGenerator;
import pridedex.database.model.DBPrimary;
import pridedex.database.model.DBTable;
import pridedex.database.model.DBUnique;
import pridedex.database.sgbd.SGBDTranslator;

public class FirebirdTranslator implements SGBDTranslator {

	@Override
	public String buildSql(DBTable dbTable) throws ExceptionInfoTable {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE TABLE ");
		sb.append(dbTable.getName().toUpperCase());
		sb.append("(");
		
		
		// Each column definition ends with a comma, and the deleteCharAt after the loop drops the
		// last one, so a not-null INTEGER_KEY field ID and a nullable VARCHAR field NAME with
		// length 0 give CREATE TABLE T(ID INTEGER NOT NULL,NAME VARCHAR(255));.
		for(DBField field : dbTable.getFields()) {
			
			sb.append(field.getName());
			sb.append(" ");
			sb.append(this.getType(field.getFieldType(), field));
			
			if(!field.isNullable())
				sb.append(" NOT NULL");
			
			sb.append(",");
			
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		sb.append(");");
		
		return sb.toString();
		
		
	}
	
	
	@Override
	public String buildSql(DBForeign dbForeign, DBTable dbTable) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Alter TABLE ");
		sb.append(dbTable.getName().toUpperCase());
		sb.append(" ");
		sb.append("ADD CONSTRAINT ");
		sb.append(dbForeign.getName());
		sb.append(" FOREIGN KEY (");
		sb.append(dbForeign.getField());
		sb.append(") ");
		sb.append(" REFERENCES ");
		// Only the altered table's name is upper-cased; the referenced table, constraint and
		// column names are written exactly as the model holds them.
		sb.append(dbForeign.getTableTo().getName());
		sb.append("(");
		sb.append(dbForeign.getTableTo().getPrimary().getField());
		sb.append(")");
		sb.append(";");
		
		
		return sb.toString();
		
	}
	
	
	@Override
	public String buildSql(DBGenerator dbGenerator) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE SEQUENCE ");
		sb.append(dbGenerator.getName().toUpperCase());
		
		
		return sb.toString();
		
		
	}
	
	@Override
	public String buildSql(DBPrimary dbPrimary, DBTable dbTable) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Alter TABLE ");
		sb.append(dbTable.getName().toUpperCase());
		sb.append(" ");
		sb.append("ADD CONSTRAINT ");
		sb.append(dbPrimary.getName());
		sb.append(" PRIMARY KEY (");
		sb.append(dbPrimary.getField());
		sb.append(");");
		
		
		return sb.toString();
		
	}
	
	@Override
	public String buildSql(DBUnique dbUnique, DBTable dbTable) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Alter TABLE ");
		sb.append(dbTable.getName().toUpperCase());
		sb.append(" ");
		sb.append("ADD CONSTRAINT ");
		sb.append(dbUnique.getName());
		sb.append(" UNIQUE (");
		
		// Uses the same trailing-comma trim as the table form, so columns a and b give UNIQUE
		// (a,b);.
		for(String column : dbUnique.getColumns()) {
			
			sb.append(column);
			sb.append(",");
			
		}
		
		sb.deleteCharAt(sb.length() - 1);
		sb.append(");");
		
		return sb.toString();
		
	}
	
	
	
	/**
	 * Informa o tipo do campo utilizado na persistencia do banco de dados
	 * @param fieldType
	 * @param field
	 * @return
	 * @throws ExceptionInfoTable
	 */
	private String getType(int fieldType, DBField field) throws ExceptionInfoTable {
		
		switch(fieldType) {
		
			case ConstantsType.INTEGER: {
				
				return "INTEGER";
				
			}
			// Key fields get the same SQL type as plain integers.
			case ConstantsType.INTEGER_KEY: {
				
				return "INTEGER";
			}
			case ConstantsType.VARCHAR: {
				
				int lenght = field.getLenght();
				
				// A length of zero or less falls back to 255, so 0 gives VARCHAR(255) and 40 gives
				// VARCHAR(40).
				lenght = lenght <= 0 ? 255 : lenght;
				
				return "VARCHAR(" + lenght + ")";
				
			}
			// Firebird subtype 0 stores raw bytes, while subtype 1 below stores text.
			case ConstantsType.BLOB_BINARY: {
				return "BLOB SUB_TYPE 0 SEGMENT SIZE 80";
			}
			case ConstantsType.BLOB_TEXT: {
				
				return "BLOB SUB_TYPE 1 SEGMENT SIZE 80";
				
			}
			case ConstantsType.TIMESTAMP: {
				
				return "TIMESTAMP";
				
			}
			case ConstantsType.NUMERIC: {
				
				int scale = field.getScale();
				int precision = field.getPrecision();
				
				// Values of zero or less fall back to defaults, so precision 0 and scale 0 give
				// NUMERIC(15,2).
				precision = precision <= 0 ? 15 : precision;
				scale = scale <= 0 ? 2 : scale;
				
				return "NUMERIC(" + precision  +  "," + scale + ")";
				
				
				
			}
			case ConstantsType.CHAR: {
				
				return "CHAR";
				
			}
			case ConstantsType.DATE: {
				
				return "DATE";
				
			}
		
			// Every ConstantsType code has a case above, so only codes outside that set reach
			// here; the message carries the code.
			default:
				throw new ExceptionInfoTable("Tipo de campo/atributo/coluna nao encontrado " + fieldType);
		
		
		
		}
		
		
		
		
	}

	
	
	
}
