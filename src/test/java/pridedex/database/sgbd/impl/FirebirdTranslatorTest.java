/*
 * Checks how FirebirdTranslator.buildSql turns a DBTable into a single CREATE TABLE statement,
 * filling in defaults for unset sizes. It also checks that an unknown type code is refused.
 */
package pridedex.database.sgbd.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pridedex.database.constants.ConstantsTable;
import pridedex.database.constants.ConstantsType;
import pridedex.database.exception.ExceptionInfoTable;
import pridedex.database.model.DBField;
import pridedex.database.model.DBTable;

class FirebirdTranslatorTest {

	private static DBField field(String name, int type, int lenght, int precision, int scale) {
		DBField f = new DBField(type);
		f.setName(name);
		f.setLenght(lenght);
		f.setPrecision(precision);
		f.setScale(scale);
		return f;
	}

	@Test
	void appliesTheTypeDefaultsAndRefusesAnUnknownType() throws Exception {
		DBTable table = new DBTable(ConstantsTable.COMMON_TABLE);
		table.setName("t");
		// Unset sizes take defaults: NUMERIC becomes (15,2), VARCHAR becomes 255, and CHAR gets no
		// length. Set values such as B's (10,3) and D's 40 pass through unchanged, and the table
		// name is upper-cased.
		table.getFields().add(field("A", ConstantsType.NUMERIC, 0, 0, 0));
		table.getFields().add(field("B", ConstantsType.NUMERIC, 0, 10, 3));
		table.getFields().add(field("C", ConstantsType.VARCHAR, 0, 0, 0));
		table.getFields().add(field("D", ConstantsType.VARCHAR, 40, 0, 0));
		table.getFields().add(field("E", ConstantsType.CHAR, 0, 0, 0));
		table.getFields().add(field("F", ConstantsType.BLOB_TEXT, 0, 0, 0));
		table.getFields().get(0).setNullable(false);

		assertEquals("CREATE TABLE T(A NUMERIC(15,2) NOT NULL,B NUMERIC(10,3),C VARCHAR(255),D VARCHAR(40),E CHAR,F BLOB SUB_TYPE 1 SEGMENT SIZE 80);",
				new FirebirdTranslator().buildSql(table));

		// With a field of type code 99 added, buildSql must throw ExceptionInfoTable instead of
		// returning SQL.
		table.getFields().add(field("G", 99, 0, 0, 0));
		assertThrows(ExceptionInfoTable.class, () -> new FirebirdTranslator().buildSql(table));
	}
}
