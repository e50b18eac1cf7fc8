/*
 * Describes one table column: a type code fixed at construction, plus a name, length, scale,
 * precision and nullability set afterwards. FirebirdTranslator.buildSql reads these values to
 * write the column's definition, as its test shows.
 */
package pridedex.database.model;

import java.util.Objects;

/**
 * A column; fieldType is a ConstantsType code. Two fields are equal when their names are equal.
 */
public class DBField {

	private final int fieldType;
	private String name;
	private int lenght;
	private int scale;
	private int precision;
	/**
	 * Columns accept nulls unless setNullable(false) is called; only then does the translator add
	 * NOT NULL, as for column A in FirebirdTranslatorTest.
	 */
	private boolean nullable = true;
	private String getMethodName;

	public DBField(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getFieldType() {
		return fieldType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLenght() {
		return lenght;
	}

	public void setLenght(int lenght) {
		this.lenght = lenght;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public void setGetMethodName(String getMethodName) {
		this.getMethodName = getMethodName;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the name counts here. Two fields with the same name but different types are equal,
		// two unnamed fields are equal, and a set or map keeps one field per name.
		return obj instanceof DBField && Objects.equals(name, ((DBField) obj).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

}
