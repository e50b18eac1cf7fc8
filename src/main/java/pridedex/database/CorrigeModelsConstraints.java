/*
 * Rewrites the Java source files of entity classes in place so that their JPA and Hibernate
 * annotations match a Firebird database's catalog. For each file in a directory, the class of the
 * same name is loaded by reflection, and its table's foreign-key names, column sizes and unique
 * constraints are read from the system tables over JDBC. The edits are spliced as text into a
 * StringBuilder that holds the source, and that buffer is then written back over the file. Each
 * step decides what to change from the compiled class's annotations, so text inserted by an
 * earlier step is not seen as an annotation by later steps. Each step does, however, locate its
 * edit points in the already modified text, so the fixed order of steps in doItFile matters.
 */
package pridedex.database;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;

public class CorrigeModelsConstraints {

    /**
     * Any exception ends the whole run and is only logged, so files that were rewritten before the
     * failure stay changed.
     */
    public static void main(String[] args) {
        try {
            corrigirClasses();
        } catch (Exception ex) {
            Logger.getLogger(CorrigeModelsConstraints.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void corrigirClasses() throws Exception {

        // The source directory comes from the vo.dir system property, with a fixed path as
        // fallback.
        File dir = new File(System.getProperty("vo.dir", "D:\\Projetos\\Projeto Mentor Novo\\Mentor\\mentorcore\\src\\mentorcore\\model\\vo"));
        // Files are handled in listing order, and one failing file stops the rest.
        for (File vo : dir.listFiles()) {
            doItFile(vo);
        }

    }

    private static void addForeignKey(JoinColumn join, Method mh, StringBuilder sb, HashMap h) throws Exception {

        String name = join.name();
        // Catalog identifiers are stored in upper case, so the join column name is upper-cased
        // before the lookup.
        String constr = (String) h.get(name.toUpperCase());

        // The declaration is found by the exact text "public <simple return type> <getter name>".
        // Extra spacing or another modifier between the parts gives no match, and the getter is
        // only reported.
        int pos = sb.indexOf("public " + mh.getReturnType().getSimpleName() + " " + mh.getName());

        if (pos < 0) {
            System.out.println("Metodo nao encontrado " + mh.getName());
        } else {

            // When the database has no constraint for the column, a name is built from "FK_"
            // followed by the current millisecond clock value.
            if (constr == null) {
                constr = "FK_" + new Date().getTime();
            }
            String foreing = "\n" + "@org.hibernate.annotations.ForeignKey(name = \"" + constr.trim() + "\")\n";

            // Inserting at the "public" keyword puts the new annotation after any existing
            // annotations and directly above the method signature.
            sb.insert(pos, foreing);
        }

    }

    private static HashMap getTableRelations(Class cl) throws Exception {

        String tableName = "";
        Table t = (Table) cl.getAnnotation(Table.class);
        if (t != null) {
            tableName = t.name();
        } else {
            throw new Exception("Class not mapped" + cl.getCanonicalName());
        }

        Connection co = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        HashMap h = new HashMap();

        Class.forName("org.firebirdsql.jdbc.FBDriver");
        co = DriverManager.getConnection("jdbc:firebirdsql://localhost:3051/mentor", "sysdba", "<password>");

        // The query joins the detail constraint's index segments to get each foreign-key column,
        // and joins rdb$ref_constraints to get the constraint name.
        statement = co.prepareStatement("SELECT\n" +
                "    detail_index_segments.rdb$field_name AS FIELD_NAME,\n" +
                "    rdb$ref_constraints.RDB$CONSTRAINT_NAME AS CONSTRAINT_NAME" +
                "    FROM     rdb$relation_constraints detail_relation_constraints\n" +
                "    JOIN rdb$index_segments detail_index_segments ON detail_relation_constraints.rdb$index_name = detail_index_segments.rdb$index_name \n" +
                "    JOIN rdb$ref_constraints ON detail_relation_constraints.rdb$constraint_name = rdb$ref_constraints.rdb$constraint_name -- Master indeksas\n" +
                "    JOIN rdb$relation_constraints master_relation_constraints ON rdb$ref_constraints.rdb$const_name_uq = master_relation_constraints.rdb$constraint_name\n" +
                "    JOIN rdb$index_segments master_index_segments ON master_relation_constraints.rdb$index_name = master_index_segments.rdb$index_name \n" +
                "    WHERE\n" +
                "    detail_relation_constraints.rdb$constraint_type = 'FOREIGN KEY'\n" +
                "    AND detail_relation_constraints.rdb$relation_name = ?");
        // Unquoted Firebird identifiers are stored in upper case, so the table name is upper-cased
        // to match.
        statement.setString(1, tableName.toUpperCase());
        rs = statement.executeQuery();

        while (rs.next()) {
            String fieldCollumn = rs.getString("FIELD_NAME");
            String constraintName = rs.getString("CONSTRAINT_NAME");
            // Firebird system columns are blank-padded CHAR, so the key is trimmed. The constraint
            // name is trimmed later, in addForeignKey. If a column appears in more than one
            // constraint, the last row wins.
            h.put(fieldCollumn.trim(), constraintName);

        }

        rs.close();
        statement.close();
        co.close();
        return h;

    }

    /**
     * Returns a map from trimmed column name to an inner map with FIELD_PRECISION, FIELD_SCALE and
     * FIELD_LENGHT for each user column of the class's table.
     */
    private static HashMap getTableFields(Class cl) throws Exception {

        String tableName = "";
        Table t = (Table) cl.getAnnotation(Table.class);
        if (t != null) {
            tableName = t.name();
        } else {
            throw new Exception("Class not mapped" + cl.getCanonicalName());
        }

        Connection co = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        HashMap h = new HashMap();

        Class.forName("org.firebirdsql.jdbc.FBDriver");
        co = DriverManager.getConnection("jdbc:firebirdsql://localhost:3051/mentor", "sysdba", "<password>");

        statement = co.prepareStatement("SELECT\n" +
                "  RF.RDB$FIELD_NAME FIELD_NAME,\n" +
                "  F.RDB$FIELD_PRECISION AS FIELD_PRECISION,\n" +
                "  F.RDB$FIELD_SCALE AS FIELD_SCALE,\n" +
                "  F.RDB$FIELD_LENGTH AS FIELD_LENGHT" +
                "  FROM RDB$RELATION_FIELDS RF\n" +
                " JOIN RDB$FIELDS F ON (F.RDB$FIELD_NAME = RF.RDB$FIELD_SOURCE)\n" +
                " LEFT OUTER JOIN RDB$CHARACTER_SETS CH ON (CH.RDB$CHARACTER_SET_ID = F.RDB$CHARACTER_SET_ID)\n" +
                " LEFT OUTER JOIN RDB$COLLATIONS DCO ON ((DCO.RDB$COLLATION_ID = F.RDB$COLLATION_ID) AND (DCO.RDB$CHARACTER_SET_ID = F.RDB$CHARACTER_SET_ID))\n" +
                " WHERE (RF.RDB$RELATION_NAME = ?) AND (COALESCE(RF.RDB$SYSTEM_FLAG, 0) = 0)\n" +
                " ORDER BY RF.RDB$FIELD_POSITION;");
        statement.setString(1, tableName.toUpperCase());
        rs = statement.executeQuery();

        while (rs.next()) {
            String fieldCollumn = rs.getString("FIELD_NAME");
            // getInt returns 0 for SQL NULL, so a column with no precision is stored as 0, not as
            // null.
            Integer fieldPrecision = rs.getInt("FIELD_PRECISION");
            Integer fieldScale = rs.getInt("FIELD_SCALE");
            Integer fieldLenght = rs.getInt("FIELD_LENGHT");
            HashMap data = new HashMap();
            h.put(fieldCollumn.trim(), data);
            data.put("FIELD_PRECISION", fieldPrecision);
            data.put("FIELD_SCALE", fieldScale);
            data.put("FIELD_LENGHT", fieldLenght);
        }

        rs.close();
        statement.close();
        co.close();
        return h;

    }

    private static void addStringLenght(Method[] methods, StringBuilder sb, HashMap tableFields) {
        for (Method mh : methods) {
            Transient t = mh.getAnnotation(Transient.class);

            if (t == null && mh.getReturnType().equals(String.class) && mh.getName().startsWith("get")) {

                int pos = sb.indexOf("public String " + mh.getName() + "(");
                if (pos < 0) {
                    pos = sb.indexOf("public String " + mh.getName() + " (");
                }
                Column col = mh.getAnnotation(Column.class);
                String name = null;

                if (col != null) {
                    name = col.name();
                }

                // name is null only when the getter has no @Column, because an unset name
                // attribute reads as an empty string. Such getters are only reported.
                if (name == null) {
                    System.out.println("Teste");
                } else {
                    HashMap h = (HashMap) tableFields.get(name.toUpperCase());

                    // 255 is used when the column is missing from the catalog map.
                    Integer dbLenght = 255;

                    if (h != null && h.get("FIELD_LENGHT") != null) {
                        dbLenght = (Integer) h.get("FIELD_LENGHT");
                    }

                    // For example, a length of 255 with a database length of 60 gives length=60,
                    // while an explicit length of 100 is left alone.
                    if (col.length() == 0 || (col.length() == 255 && col.length() != dbLenght)) {
                        // Searching backward from just past the getter's "public" finds the
                        // @Column annotation nearest above the method. The first ')' after that
                        // annotation is taken as its closing parenthesis.
                        int begin = sb.lastIndexOf("@Column", pos + 6);
                        int end = sb.indexOf(")", begin);
                        CharSequence ch = sb.subSequence(begin + "@Column".length(), end);
                        if (ch.charAt(0) == '(') {
                            // A comma is added, and end moves past it, so that @Column(name="X")
                            // becomes @Column(name="X",length=60).
                            if (end - begin > 3) {
                                sb.insert(end, ",");
                                end++;
                            }
                            sb.insert(end, "length=" + dbLenght);
                        } else {
                            sb.insert(begin, "(length=" + dbLenght + ")");
                        }
                    }
                }

            }
        }
    }

    private static void addColumnAnnotation(Method[] methods, StringBuilder sb) {
        for (Method mh : methods) {
            Transient tr = mh.getAnnotation(Transient.class);
            if ((mh.getReturnType().equals(Double.class) || mh.getReturnType().equals(String.class) || mh.getReturnType().equals(Short.class) || mh.getReturnType().equals(Integer.class)) && mh.getName().startsWith("get") && tr == null) {

                int pos = sb.indexOf(mh.getName() + "(");
                if (pos < 0) {
                    pos = sb.indexOf(mh.getName() + " (");
                }
                Column col = mh.getAnnotation(Column.class);

                String name = null;

                if (col == null) {
                    name = mh.getName();
                    // The getter name is turned into a property name by dropping "get" and
                    // lower-casing the next letter, so getValorTotal becomes valorTotal and then
                    // the column name VALORTOTAL.
                    name = name.substring(3, 4).toLowerCase() + name.substring(4);

                    String str = "    @Column(name=\"" + name.toUpperCase() + "\")\n";
                    // The annotation goes before the nearest "public" at or before the match,
                    // which places it directly above the method.
                    int begin = sb.lastIndexOf("public", pos);
                    sb.insert(begin, str);
                }
            }
        }
    }

    private static void addNumberScale(Method[] methods, StringBuilder sb, HashMap tableFields) {
        for (Method mh : methods) {
            Transient tr = mh.getAnnotation(Transient.class);
            if (mh.getReturnType().equals(Double.class) && mh.getName().startsWith("get") && tr == null) {

                int pos = sb.indexOf(mh.getName() + "(");
                if (pos < 0) {
                    pos = sb.indexOf(mh.getName() + " (");
                }
                Column col = mh.getAnnotation(Column.class);
                Integer precisionCol = 0;
                String name = null;
                if (col == null) {
                    continue;
                }

                precisionCol = col.precision();
                name = col.name();


                // 0 is the annotation's default precision, so only getters without an explicit
                // precision are changed.
                if (precisionCol == 0) {
                    HashMap h = (HashMap) tableFields.get(name.toUpperCase().trim());

                    Integer precision = 15;
                    Integer scale = 2;

                    if (h != null && h.get("FIELD_PRECISION") != null) {
                        precision = (Integer) h.get("FIELD_PRECISION");
                    } else {
                        System.out.println("Problem");
                    }

                    if (h != null && h.get("FIELD_SCALE") != null) {
                        scale = (Integer) h.get("FIELD_SCALE");
                    }

                    int begin = sb.lastIndexOf("@Column", pos);
                    int end = sb.indexOf(")", begin);

                    CharSequence ch = sb.subSequence(begin + "@Column".length(), end);

                    // Firebird stores scale as a negative number, so NUMERIC(15,2) reads as scale
                    // -2 and abs turns it into "scale= 2, precision=15".
                    String toSet = "scale= " + Math.abs(scale) + ", " + "precision=" + Math.abs(precision);

                    // Only an occurrence of "nullable" inside this annotation's own span counts.
                    int nullable = sb.indexOf("nullable", begin);

                    if (nullable < 0 || nullable > end) {
                        toSet += ", nullable=false";
                    }

                    if (ch.charAt(0) == '(') {
                        if (end - begin > 3) {
                            sb.insert(end, ",");
                            end++;
                        }
                        sb.insert(end, toSet);
                    } else {
                        sb.insert(begin, "(" + toSet + ")");
                    }
                }

            }
        }
    }

    private static void addNotNullIntShort(Method[] methods, StringBuilder sb, HashMap tableFields) {
        for (Method mh : methods) {
            if ((mh.getReturnType().equals(Integer.class) || mh.getReturnType().equals(Short.class)) && mh.getName().startsWith("get")) {

                int pos = sb.indexOf(mh.getName() + "(");
                if (pos < 0) {
                    pos = sb.indexOf(mh.getName() + " (");
                }
                Column col = mh.getAnnotation(Column.class);
                if (col == null) {
                    continue;
                }
                boolean nullable = col.nullable();

                if (nullable) {
                    // The annotation is located the same way as in addNumberScale, backward from
                    // the getter name and ending at the next ')'.
                    int begin = sb.lastIndexOf("@Column", pos);
                    int end = sb.indexOf(")", begin);

                    CharSequence ch = sb.subSequence(begin + "@Column".length(), end);

                    if (ch.charAt(0) == '(') {
                        if (end - begin > 3) {
                            sb.insert(end, ",");
                            end++;
                        }
                        sb.insert(end, " nullable = false");
                    } else {
                        sb.insert(begin, "(nullable = false)");
                    }


                }

            }
        }
    }

    private static void addUniqueConstraints(StringBuilder sb, Class cl) throws Exception {

        Table t = (Table) cl.getAnnotation(Table.class);

        if (t == null) {
            return;
        }


        HashMap<String, List> unique = getUnique(t.name());

        // Nothing is done when the table has no unique constraints, or when the text
        // "uniqueConstraints" already occurs past the start of the source.
        if (!unique.isEmpty() && sb.indexOf("uniqueConstraints") <= 0) {

            boolean has = t.uniqueConstraints().length > 0;


            String aux = "";
            // Constraints whose names already appear in the compiled @Table, compared
            // case-insensitively, are left out of the generated list.
            for (String uniqueName : unique.keySet()) {
                boolean achou = false;
                for (UniqueConstraint uniqueConstraint : t.uniqueConstraints()) {
                    if (uniqueConstraint.name().equalsIgnoreCase(uniqueName)) {
                        achou = true;
                    }
                }

                if (!achou) {
                    List<String> constraints = unique.get(uniqueName);
                    if (!aux.isEmpty()) {
                        aux += ",";
                    }
                    aux += "@javax.persistence.UniqueConstraint(name = \"" + uniqueName + "\", columnNames={";

                    for (String str : constraints) {
                        aux += "\"" + str.trim() + "\",";
                    }

                    // This strips the trailing comma, giving for example
                    // @javax.persistence.UniqueConstraint(name = "UQ_X", columnNames={"A","B"}).
                    aux = aux.substring(0, aux.length() - 1);
                    aux += "})";
                }

            }

            // The attribute is written only when the compiled @Table declares no unique
            // constraints.
            if (!has) {
                int pos = sb.indexOf("@Table");
                // The first ')' after @Table is taken as its end, so @Table(name="T") becomes
                // @Table(name="T",uniqueConstraints = {...}).
                int end = sb.indexOf(")", pos);
                sb.insert(end, ",");
                sb.insert(end + 1, "uniqueConstraints = {" + aux + "}");
            }

        }
    }

    /**
     * Returns a map from trimmed unique-index name to its column names, ordered by position within
     * the index.
     */
    private static HashMap getUnique(String name) throws Exception {
        Connection co = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        HashMap h = new HashMap();

        Class.forName("org.firebirdsql.jdbc.FBDriver");
        co = DriverManager.getConnection("jdbc:firebirdsql://localhost:3051/mentor", "sysdba", "<password>");


        // Rows are ordered by index name and then by segment position, so each list is built in
        // the index's column order.
        statement = co.prepareStatement("select a.rdb$index_name as INDICE, \n"
                + "a.rdb$relation_name as TABELA,\n"
                + "b.rdb$field_name as CAMPO, b.rdb$field_position as POSICAO\n"
                + "from rdb$relation_constraints a,\n"
                + "rdb$index_segments b\n"
                + "where a.rdb$relation_name = ?\n"
                + "and a.rdb$constraint_type = 'UNIQUE'\n"
                + "and b.rdb$index_name = a.rdb$index_name\n"
                + "order by a.rdb$index_name, b.rdb$field_position");
        statement.setString(1, name.toUpperCase());
        rs = statement.executeQuery();

        while (rs.next()) {
            String indice = rs.getString("INDICE");
            String campo = rs.getString("CAMPO");
            // Index names are blank-padded, so they are trimmed to form the key. Column names are
            // trimmed later, in addUniqueConstraints.
            List<String> fields = (List<String>) h.get(indice.trim());

            if (fields == null) {
                fields = new LinkedList();
            }

            fields.add(campo);
            h.put(indice.trim(), fields);
        }

        rs.close();
        statement.close();
        co.close();
        return h;

    }

    private static void doItFile(File vo) throws Exception {

        String name = vo.getName();
        // Only the last extension is removed. A name whose only dot comes first keeps that dot.
        if (name.lastIndexOf(".") > 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }


        // The class must be on the classpath under this package, and its compiled annotations
        // drive every decision below.
        Class cl = Class.forName("mentorcore.model.vo." + name);

        System.out.println(name);

        Table t = (Table) cl.getAnnotation(Table.class);

        // A class without @Table is only reported, and its file is left unchanged.
        if (t != null) {
            byte[] read = Files.readAllBytes(vo.toPath());
            StringBuilder sb = new StringBuilder();
            // Both the decoding here and getBytes on write use the platform default charset.
            sb.append(new String(read));

            // Both catalog reads finish before any edit is made to the buffer.
            HashMap relations = getTableRelations(cl);
            HashMap fields = getTableFields(cl);

            Method[] methods = cl.getDeclaredMethods();
            // Steps 2 to 4 search backward for @Column text, so running addColumnAnnotation first
            // lets them find annotations inserted in this run.
            addColumnAnnotation(methods, sb);
            addStringLenght(methods, sb, fields);
            addNumberScale(methods, sb, fields);
            addNotNullIntShort(methods, sb, fields);
            for (Method mh : methods) {
                JoinColumn join = mh.getAnnotation(JoinColumn.class);
                // Getters that already have a compiled @ForeignKey are skipped.
                if (join != null && mh.getAnnotation(ForeignKey.class) == null) {
                    addForeignKey(join, mh, sb, relations);
                }
            }
            addUniqueConstraints(sb, cl);

            // The original source file is overwritten with the edited text.
            FileOutputStream fout = new FileOutputStream(vo);
            fout.write(sb.toString().getBytes());
            fout.flush();
            fout.close();

        } else {
            System.out.println("Problema classe nao mapeada " + cl.getCanonicalName());
        }
    }
}
