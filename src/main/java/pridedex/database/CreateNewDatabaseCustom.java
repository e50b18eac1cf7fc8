/*
 * Builds a Firebird database schema from annotated entity classes by reflection, then creates it
 * over JDBC. createDatabase loads every class file found in a directory, sorts the classes by name
 * and passes one shared list of DBTable objects through the stages in a fixed order. buildTables
 * creates one table per @Table class, and buildJoinTables appends join tables. buildInfo fills in
 * fields, uniques, primary keys, generators and foreign keys, and buildDatabase runs the SQL that
 * the translator produces. Later stages find tables by their classFrom in that list, so a stage
 * depends on the entries that the earlier stages added.
 */
package pridedex.database;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import pridedex.LogListener;
import pridedex.database.constants.ConstantsTable;
import pridedex.database.constants.ConstantsType;
import pridedex.database.exception.ExceptionInfoTable;
import pridedex.database.model.DBDatabase;
import pridedex.database.model.DBField;
import pridedex.database.model.DBForeign;
import pridedex.database.model.DBGenerator;
import pridedex.database.model.DBPrimary;
import pridedex.database.model.DBTable;
import pridedex.database.model.DBUnique;
import pridedex.database.sgbd.SGBDTranslator;
import pridedex.database.sgbd.impl.FirebirdTranslator;

import org.hibernate.annotations.ForeignKey;

import java.lang.reflect.ParameterizedType;

public class CreateNewDatabaseCustom {

    /**
     * Every SQL statement comes from this translator, so the generated DDL always follows the
     * Firebird dialect.
     */
    private final SGBDTranslator translator = new FirebirdTranslator();
    private final LogListener logListener;
    private final DBDatabase dbDatabase;

    /**
     * The listener receives the progress messages sent by log(). Other diagnostic output goes
     * straight to System.out.
     */
    public CreateNewDatabaseCustom(final LogListener logListener, final DBDatabase dbDatabase) {
        this.logListener = logListener;
        this.dbDatabase = dbDatabase;
    }

    /**
     * Arguments are port, database alias, user and password, in that order. Missing arguments
     * throw an ArrayIndexOutOfBoundsException, which is caught and logged at SEVERE, like any
     * failure of the run.
     */
    public static void main(String[] args) {
        try {
            DBDatabase dbDatabase = new DBDatabase();
            dbDatabase.setPorta(args[0]);
            dbDatabase.setAliases(args[1]);
            dbDatabase.setUsuario(args[2]);
            dbDatabase.setSenha(args[3]);
            new CreateNewDatabaseCustom(System.out::println, dbDatabase).createDatabase();
        } catch (Exception ex) {
            Logger.getLogger(CreateNewDatabaseCustom.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void createDatabase() throws Exception {
        // getExcepClass returns an empty list, so no loaded class is excluded here.
        List excepClass = getExcepClass();
        // The connection stays open through all the stages and is closed by try-with-resources
        // when they finish or throw.
        try (Connection con = getConection()) {
            // The vo.dir system property overrides the built-in default directory.
            File dir = new File(System.getProperty("vo.dir", "D:\\Projetos\\Projeto Mentor Novo\\Mentor\\mentorcore\\src\\mentorcore\\model\\vo"));
            if (!dir.isDirectory()) {
                throw new ExceptionInfoTable("Pasta de classes nao encontrada " + dir);
            }
            List<Class> classes = new LinkedList<Class>();
            log("lendo classes...");
            // Each file name loses its extension ("Cliente.class" becomes "Cliente") and is loaded
            // from a fixed package. A name with a leading dot only, such as ".svn", keeps its full
            // name. A file that matches no class throws ClassNotFoundException and ends the run.
            for (File vo : dir.listFiles()) {
                String name = vo.getName();
                if (name.lastIndexOf(".") > 0) {
                    name = name.substring(0, name.lastIndexOf("."));
                }

                Class cl = Class.forName("mentorcore.model.vo." + name);

                if (!excepClass.contains(cl)) {
                    classes.add(cl);
                }
            }
            // Sorting by fully qualified name makes the table order, and so the order of the DDL,
            // independent of the order that listFiles returns.
            Collections.sort(classes, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            log(classes.size() + " classes encontradas");
            log("Lendo classes e montando tabelas");
            // The order of these four stages matters. Join tables need the common tables in place
            // to resolve their foreign keys. buildInfo also walks the join tables, and because
            // their classFrom is Object it adds nothing to them and raises no error.
            List<DBTable> tables = buildTables(classes);
            log("Lendo classes e montando estrutura de colunas de junção(foreing keys)");
            buildJoinTables(classes, tables);
            log("criando estrutura das tabelas(fields, uniques e primary)");
            buildInfo(tables);
            log("Criando banco de dados");
            buildDatabase(con, tables);
        }
    }

    /**
     * Loads the Firebird JDBC driver and connects to localhost on the configured port and alias.
     * Autocommit is off, so buildDatabase commits after each statement.
     */
    private Connection getConection() throws Exception {
        Class.forName("org.firebirdsql.jdbc.FBDriver");

        Connection con = DriverManager.getConnection("jdbc:firebirdsql://localhost:" + this.dbDatabase.getPorta() + "/" + this.dbDatabase.getAliases(), this.dbDatabase.getUsuario(), this.dbDatabase.getSenha());
        con.setAutoCommit(false);
        return con;
    }

    private List<DBTable> buildTables(List<Class> classes) {
        List<DBTable> aux = new LinkedList<DBTable>();
        for (Class classe : classes) {
            Table t = (Table) classe.getAnnotation(Table.class);
            System.out.println(classe.getCanonicalName());
            if (t != null) {
                String name = t.name();
                DBTable d = new DBTable(ConstantsTable.COMMON_TABLE);
                d.setName(name);
                d.setClassFrom(classe);
                aux.add(d);
            } else {
                System.out.println("");
            }
        }
        return aux;
    }

    private void buildInfo(List<DBTable> tables) throws ExceptionInfoTable {
        for (DBTable table : tables) {
            Method[] methods = table.getClassFrom().getDeclaredMethods();
            addColumns(tables, table, methods);
            //UNIQUES
            addUniques(table);

            //extrai as primary keys da table
            addPrimaryKeys(methods, table);
            //Realiza a criação do generator das tables
            addGenerator(methods, table);
            //Cria as foreing keys que dão as join column
            addJoinColumns(methods, table, tables);
            System.out.println("Tabela: " + table.getName());
        }
    }

    private void addColumns(List<DBTable> tables, DBTable table, Method[] methods) throws ExceptionInfoTable {
        PrimaryKeyJoinColumn pk = (PrimaryKeyJoinColumn) table.getClassFrom().getAnnotation(PrimaryKeyJoinColumn.class);
        if (pk != null) {
            DBField f = new DBField(ConstantsType.INTEGER);
            f.setLenght(0);
            f.setName(pk.name());
            f.setNullable(false);
            table.getFields().add(f);
            DBPrimary pr = new DBPrimary();
            pr.setField(pk.name());
            pr.setName(getPrimaryKey(table.getName()));
            table.setPrimary(pr);
        }
        for (Method method : methods) {
            Transient trans = method.getAnnotation(Transient.class);

            // Only non-transient getters are kept, and only when their return type is in
            // isPrimitive's list or they carry @JoinColumn. For example, a getItens() that returns
            // a List and has no @JoinColumn is skipped.
            if (trans != null || !method.getName().startsWith("get") || !isPrimitive(method)) {
                continue;
            }

            Column c = method.getAnnotation(Column.class);
            Temporal t = method.getAnnotation(Temporal.class);
            JoinColumn j = method.getAnnotation(JoinColumn.class);
            OneToMany oneToMany = method.getAnnotation(OneToMany.class);
            Id id = method.getAnnotation(Id.class);
            int scale = 0;
            int precision = 0;
            int lenght = 0;
            boolean nullable = true;
            String name;
            // The name comes from @Column, then @JoinColumn, and otherwise from the getter:
            // "getValorTotal" gives "valorTotal". An annotation without a name yields an empty
            // name, and the check below rejects it.
            if (c != null) {
                name = c.name();
                scale = c.scale();
                precision = c.precision();
                lenght = c.length();
                nullable = c.nullable();
            } else if (j != null) {
                name = j.name();
            } else {
                name = method.getName();
                name = name.substring(3);
                name = name.substring(0, 1).toLowerCase() + name.substring(1);
            }

            // @Id forces the column to be non-null even when @Column says it is nullable.
            if (id != null) {
                nullable = false;
            }

            // A JoinColumn getter returns an entity type, which matches none of the checks in
            // getTypeByReturnClass and falls through to INTEGER_KEY.
            DBField f = new DBField(getTypeByReturnClass(table, method, t));
            f.setLenght(lenght);
            f.setName(name);
            if (name.length() == 0) {
                throw new ExceptionInfoTable("Field nao mapeado " + method.getName() + " tabela " + table.getName());
            }
            f.setNullable(nullable);
            f.setPrecision(precision);
            f.setScale(scale);
            // A bad mapping, such as precision 10 with scale 12, is only printed. The field is
            // still added.
            if (scale > precision) {
                System.out.println("Field mapeado incorretamente, precision vs scale " + method.getName() + " tabela " + table.getName());
            }
            f.setGetMethodName(method.getName());
            // With @OneToMany and @JoinColumn together, the column belongs to the many side, so
            // the field goes into the element's table. The contains checks skip a field that
            // DBField.equals already finds in the list.
            if (oneToMany != null && j != null) {
                Class returnType = getReturnTypeMethod(method);
                Optional<DBTable> found = tables.stream().filter((ta) -> ta.getClassFrom().equals(returnType)).findFirst();
                if (!found.isPresent()) {
                    throw new ExceptionInfoTable(
                            "Problema ao criar coluna juncao " + method.getName() + " para " + table.getName() + " nao encontrou uma tabela correspondente.");
                }
                if (!found.get().getFields().contains(f)) {
                    found.get().getFields().add(f);
                }
            } else {
                if (!table.getFields().contains(f)) {
                    table.getFields().add(f);
                }
            }
        }
    }

    private void addUniques(DBTable table) {
        Table t = (Table) table.getClassFrom().getAnnotation(Table.class);
        if (t == null) {
            return;
        }
        UniqueConstraint[] uniques = t.uniqueConstraints();
        for (UniqueConstraint unique : uniques) {
            DBUnique un = new DBUnique();

            un.setName(unique.name());
            for (String columnName : unique.columnNames()) {
                un.getColumns().add(columnName);
            }
            table.getUniques().add(un);
        }
    }

    private void addPrimaryKeys(Method[] methods, DBTable table) throws ExceptionInfoTable {
        for (Method method : methods) {
            Id id = method.getAnnotation(Id.class);
            Column column = method.getAnnotation(Column.class);
            if (id != null) {
                String name = getPrimaryKey(table.getName());
                DBPrimary d = new DBPrimary();
                d.setName(name);
                d.setField(column != null ? column.name() : method.getName().substring(3, 4).toLowerCase() + method.getName().substring(4));
                table.setPrimary(d);
            }
        }

        // Only COMMON_TABLE tables, the ones buildTables creates, must end up with a primary key.
        // Join tables are built as JOIN_TABLE and pass without one.
        if (table.getPrimary() == null && table.getTableType() == ConstantsTable.COMMON_TABLE) {
            throw new ExceptionInfoTable("Tabela/Classe sem ID definido " + table.getName());
        }
        if (table.getPrimary() != null && table.getPrimary().getField() == null && table.getTableType() == ConstantsTable.COMMON_TABLE) {
            throw new ExceptionInfoTable("Nao foi encontrado campo correspondente a primary key " + table.getName());
        }
    }

    private void addJoinColumns(Method[] methods, DBTable table, List<DBTable> tables) throws ExceptionInfoTable {
        for (Method method : methods) {
            JoinColumn j = method.getAnnotation(JoinColumn.class);
            ForeignKey f = method.getAnnotation(ForeignKey.class);
            Transient tr = method.getAnnotation(Transient.class);
            if (j == null || tr != null) {
                continue;
            }

            if (f == null) {
                throw new ExceptionInfoTable("Campo mapeado como JoinColumn nao possui foreign key registrada." + table.getName() + method.getName());
            }

            DBForeign foreingKey = new DBForeign();
            foreingKey.setName(f.name());
            foreingKey.setField(j.name());
            OneToMany oneToMany = method.getAnnotation(OneToMany.class);
            Class returnType = getReturnTypeMethod(method);
            Optional<DBTable> found = tables.stream().filter((t) -> t.getClassFrom().equals(returnType)).findFirst();
            if (!found.isPresent()) {
                throw new ExceptionInfoTable("Foreign key " + foreingKey.getName() + " para " + table.getName() + " nao encontrou uma tabela correspondente.");
            }

            if (oneToMany != null) {
                foreingKey.setTableTo(table);
                found.get().getForeigns().add(foreingKey);
            } else {
                foreingKey.setTableTo(found.get());
                table.getForeigns().add(foreingKey);
            }
        }
    }

    private Class getReturnTypeMethod(Method method) {
        Class returnType = method.getReturnType();
        OneToMany oneToMany = method.getAnnotation(OneToMany.class);
        ManyToOne manyToOne = method.getAnnotation(ManyToOne.class);
        OneToOne oneToOne = method.getAnnotation(OneToOne.class);
        if (oneToMany != null) {
            if (oneToMany.targetEntity() != null && !oneToMany.targetEntity().equals(void.class)) {
                returnType = oneToMany.targetEntity();
            } else {

                ParameterizedType ret = (ParameterizedType) method.getGenericReturnType();
                returnType = (Class) ret.getActualTypeArguments()[0];
            }
        } else if (manyToOne != null) {
            if (manyToOne.targetEntity() != null && !manyToOne.targetEntity().equals(void.class)) {
                returnType = manyToOne.targetEntity();
            } else {
                returnType = method.getReturnType();
            }
        } else if (oneToOne != null) {
            if (oneToOne.targetEntity() != null && !oneToOne.targetEntity().equals(void.class)) {
                returnType = oneToOne.targetEntity();
            } else {
                returnType = method.getReturnType();
            }
        }
        return returnType;
    }

    private void addGenerator(Method[] methods, DBTable table) throws ExceptionInfoTable {
        for (Method method : methods) {
            SequenceGenerator seq = method.getAnnotation(SequenceGenerator.class);
            if (seq != null) {
                String name = seq.sequenceName();
                DBGenerator d = new DBGenerator();
                if (name == null || name.length() == 0) {
                    throw new ExceptionInfoTable("Generator com problema, tabela: " + table.getName());
                }

                if (name.length() > 31) {
                    name = name.substring(0, 30);
                }
                d.setName(name);
                table.setDbGenerator(d);
            }
        }
    }

    /**
     * Appends the JOIN_TABLE entries to the same list that buildTables filled. Later stages
     * iterate over them and search them along with the common tables.
     */
    private void buildJoinTables(List<Class> classes, List<DBTable> tables) throws ExceptionInfoTable {
        for (Class classe : classes) {
            Method[] methods = classe.getDeclaredMethods();
            for (Method method : methods) {
                addJoinTable(tables, method, classe);
            }

        }
    }

    private void addJoinTable(List<DBTable> tables, Method method, Class classe) throws ExceptionInfoTable {
        JoinTable j = method.getAnnotation(JoinTable.class);
        if (j == null) {
            return;
        }
        DBTable d = new DBTable(ConstantsTable.JOIN_TABLE);
        d.setClassFrom(Object.class);
        d.setName(j.name());
        tables.add(d);
        ForeignKey fr = method.getAnnotation(ForeignKey.class);
        if (fr == null) {
            throw new ExceptionInfoTable("Foreign key nao definida para " + method.getName() + " classe " + classe.getName());
        }
        // Each inverse column becomes an INTEGER_KEY field with a key named by inverseName that
        // points to the element's table. An element with no table throws ExceptionInfoTable with
        // an empty message.
        for (JoinColumn inverseJoinColumn : j.inverseJoinColumns()) {
            DBField db = new DBField(ConstantsType.INTEGER_KEY);
            db.setName(inverseJoinColumn.name());
            d.getFields().add(db);
            Class type = getType(method);
            Optional<DBTable> found = tables.stream().filter((t) -> t.getClassFrom().equals(type)).findFirst();
            DBForeign f = new DBForeign();
            f.setName(fr.inverseName());
            f.setField(inverseJoinColumn.name());
            if (!found.isPresent()) {
                throw new ExceptionInfoTable("");
            }
            f.setTableTo(found.get());
            d.getForeigns().add(f);
        }
        // Each join column points back to the owning class's table, with the key named by
        // @ForeignKey's name. If that class has no table, found.get() throws
        // NoSuchElementException.
        for (JoinColumn joinColumn : j.joinColumns()) {
            DBField db = new DBField(ConstantsType.INTEGER_KEY);
            db.setName(joinColumn.name());
            d.getFields().add(db);
            Optional<DBTable> found = tables.stream().filter((t) -> t.getClassFrom().equals(classe)).findFirst();
            DBForeign f = new DBForeign();
            f.setName(fr.name());
            f.setField(joinColumn.name());
            f.setTableTo(found.get());
            d.getForeigns().add(f);
        }
    }

    private Class getType(Method method) {
        OneToMany onetomany = method.getAnnotation(OneToMany.class);
        Class type = null;
        if (onetomany != null && onetomany.targetEntity() != null) {
            type = onetomany.targetEntity();
        }
        if (type == null || type.getName().equalsIgnoreCase("void")) {
            ParameterizedType ret = (ParameterizedType) method.getGenericReturnType();
            type = (Class) ret.getActualTypeArguments()[0];
        }
        return type;
    }

    /**
     * Runs in two passes. The first creates every table with its primary key, uniques and
     * generator. The second adds foreign keys, so every referenced table already exists whatever
     * the list order. Each statement is committed on its own. A failure prints that statement's
     * SQL and moves on to the next.
     */
    private void buildDatabase(Connection con, List<DBTable> tables) throws SQLException, ExceptionInfoTable {
        for (DBTable table : tables) {
            log("criando tabela " + table.getName());
            prepareTable(table);

            try {
                PreparedStatement pr = con.prepareStatement(translator.buildSql(table));
                pr.execute();
                pr.close();
                con.commit();
            } catch (Exception e) {
                System.out.println(translator.buildSql(table));
            }

            try{
            if (table.getPrimary() != null) {
                PreparedStatement pr = con.prepareStatement(translator.buildSql(table.getPrimary(), table));
                pr.execute();
                pr.close();
                con.commit();
            }
            }catch(Exception e){
                System.out.println(translator.buildSql(table.getPrimary(), table));
            }
            for (DBUnique unique : table.getUniques()) {
                try{
                PreparedStatement pr = con.prepareStatement(translator.buildSql(unique, table));
                pr.execute();
                pr.close();
                con.commit();
                }catch(Exception e){
                    System.out.println(translator.buildSql(unique, table));
                }
            }

            if (table.getDbGenerator() != null) {
                try{
                PreparedStatement pr = con.prepareStatement(translator.buildSql(table.getDbGenerator()));
                pr.execute();
                pr.close();
                con.commit();
                }catch(Exception e){
                    System.out.println(translator.buildSql(table.getDbGenerator()));
                }
            }

        }

        // Only SQLException is caught in this pass. Any other exception leaves buildDatabase and
        // ends the run.
        for (DBTable table : tables) {
            log("criando foreing key para tabela " + table.getName());
            for (DBForeign foreign : table.getForeigns()) {
                try {
                    PreparedStatement pr = con.prepareStatement(translator.buildSql(foreign, table));
                    pr.execute();
                    pr.close();
                    con.commit();
                } catch (SQLException e) {
                    System.out.println(translator.buildSql(foreign, table));
                }
            }

        }
    }

    /**
     * Maps wrapper, String, binary and date return types to column types: Short, Integer and Long
     * give INTEGER, Float and Double give NUMERIC, and byte[] gives BLOB_BINARY.
     */
    private int getTypeByReturnClass(DBTable table, Method method, Temporal t) throws ExceptionInfoTable {
        Class returnClass = method.getReturnType();

        if (returnClass.equals(String.class)) {
            //string
            return ConstantsType.VARCHAR;
        }
        if (returnClass.equals(Short.class)) {
            return ConstantsType.INTEGER;

        }
        if (returnClass.equals(Long.class)) {
            return ConstantsType.INTEGER;
        }
        if (returnClass.equals(Float.class)) {
            return ConstantsType.NUMERIC;
        }
        if (returnClass.equals(Double.class)) {
            return ConstantsType.NUMERIC;
        }
        if (returnClass.equals(Integer.class)) {
            return ConstantsType.INTEGER;
        }
        if (returnClass.equals(byte[].class)) {
            return ConstantsType.BLOB_BINARY;
        }
        if (returnClass.equals(Date.class) || returnClass.equals(java.sql.Date.class)) {
            if (t == null) {
                return ConstantsType.TIMESTAMP;//defaulta para datatime
            }
            // An explicit TemporalType.DATE gives DATE. Any other TemporalType gives TIMESTAMP, the
            // same as no annotation.
            return t.value().equals(TemporalType.DATE) ? ConstantsType.DATE : ConstantsType.TIMESTAMP;
        }
        if (returnClass.equals(Timestamp.class)) {
            return ConstantsType.TIMESTAMP;
        }
        return ConstantsType.INTEGER_KEY;
    }

    private void log(final String string) {
        this.logListener.log(string);
    }

    private boolean isPrimitive(Method method) {
        JoinColumn joinColumn = method.getAnnotation(JoinColumn.class);
        OneToMany oneToMany = method.getAnnotation(OneToMany.class);
        List aux = new ArrayList();
        aux.add(Integer.class);
        aux.add(Short.class);
        aux.add(Long.class);
        aux.add(Float.class);
        aux.add(Double.class);
        aux.add(String.class);
        aux.add(Date.class);
        aux.add(java.sql.Date.class);
        aux.add(byte[].class);
        aux.add(Timestamp.class);
        if (aux.contains(method.getReturnType())) {
            return true;
        }
        if (joinColumn != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new empty list, so createDatabase keeps every class it loads.
     */
    private List getExcepClass() {
        List ret = new LinkedList<Class>();

        return ret;
    }

    /**
     * Prefixes "PK_" and keeps at most 31 characters. A 30-character table name gives 33
     * characters, which are cut to the first 31.
     */
    private String getPrimaryKey(String tableName) {
        String name = "PK_" + tableName;
        if (name.length() > 31) {
            name = name.substring(0, 31);
        }
        return name;
    }

    /**
     * Sorts the fields by name with case-sensitive compareTo, so uppercase names come before
     * lowercase ones. Then it moves the primary key field, matched ignoring case, to the front.
     * For example, [NOME, ID, CODIGO] with key ID becomes [CODIGO, ID, NOME] and then [ID, CODIGO,
     * NOME]. A field with a null name makes the sort throw NullPointerException.
     */
    private void prepareTable(DBTable table) {
        // fazer com que a primary key seja a primeira na sentença sql
        DBPrimary pr = table.getPrimary();
        Collections.sort(table.getFields(), new Comparator<DBField>() {
            @Override
            public int compare(DBField o1, DBField o2) {
                return o1.getName().compareTo(o2.getName());
            }

        });
        if (pr != null) {
            //encontra o dbfield na lista de fields
            DBField found = null;
            for (DBField field : table.getFields()) {
                if (field.getName().equalsIgnoreCase(pr.getField())) {
                    found = field;
                    break;
                }
            }
            if (found != null) {
                table.getFields().remove(found);
                table.getFields().add(0, found);
            }
        }
        System.out.println("Ordenado" + table);
    }
}
