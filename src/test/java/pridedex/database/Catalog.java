/*
 * Opens JDBC connections by appending a database alias or path to a fixed localhost:3051 Firebird
 * URL. It drops tables without failing when they are absent, and runs one-column queries,
 * returning the rows in result order.
 */
package pridedex.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the catalog of a database of the test server (start-firebird.sh), one string a row.
 */
final class Catalog {

    static Connection connect(String database) throws SQLException {
        return DriverManager.getConnection("jdbc:firebirdsql://localhost:3051/" + database, "sysdba", "<password>");
    }

    /**
     * Every SQLException is swallowed, so any failed drop is ignored, not only that of a missing
     * table.
     */
    static void dropTable(Connection con, String table) {
        try {
            con.createStatement().execute("drop table " + table);
        } catch (SQLException missing) {
            // not there yet
        }
    }

    static List<String> rows(String database, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection con = connect(database); PreparedStatement st = con.prepareStatement(sql); ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                // Firebird pads system names such as rdb$relation_name with blanks, hence the
                // trim; a null first column would throw here.
                rows.add(rs.getString(1).trim());
            }
        }
        return rows;
    }

    /**
     * User tables only (system flag 0), sorted by name.
     */
    static final String TABLES = "select rdb$relation_name from rdb$relations where rdb$system_flag = 0 order by 1";
}
