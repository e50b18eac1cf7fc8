/*
 * Drops the five sample tables from mentor, runs CreateNewDatabase without arguments, and checks
 * that the tables exist again.
 */
package pridedex.database;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.Test;

class CreateNewDatabaseTest {

    @Test
    void createsTheSampleTablesInMentor() throws Exception {
        // Dependent tables come before the tables they reference, because a referenced table
        // cannot be dropped.
        List<String> sample = List.of("PEDIDO_PRODUTO", "PEDIDO", "PESSOA", "CIDADE", "PRODUTO");
        try (Connection con = Catalog.connect("mentor")) {
            for (String table : sample) {
                Catalog.dropTable(con, table);
            }
        }

        CreateNewDatabase.main(new String[0]);

        // containsAll, because mentor may hold other tables as well.
        assertTrue(Catalog.rows("mentor", Catalog.TABLES).containsAll(sample));
    }
}
