/*
 * Builds a new Firebird database file through FBManager and runs CreateNewDatabaseCustom on it
 * with port, path, user and password. It then compares the resulting tables, columns, constraints
 * and generators with what the entities under stubs/mentorcore/model/vo declare.
 */
package pridedex.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.Test;

class CreateNewDatabaseCustomTest {

    private static final String DATABASE = "/var/lib/firebird/3.0/data/custom-test.fdb";

    @Test
    void buildsTheSampleSchemaInAFreshDatabase() throws Exception {
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3051);
        // forceCreate lets createDatabase replace a file left by an earlier run, so every run
        // starts from an empty database.
        manager.setForceCreate(true);
        manager.start();
        manager.createDatabase(DATABASE, "sysdba", "<password>");
        manager.stop();
        System.setProperty("vo.dir", "stubs/mentorcore/model/vo");

        CreateNewDatabaseCustom.main(new String[] {"3051", DATABASE, "sysdba", "<password>"});

        // Tables come back sorted by name, not in creation order. In the column rows checked next,
        // PEDIDO.VALOR reads 15 -2 because Firebird stores the scale of numeric(15,2) as a
        // negative number. Columns with no character length or precision fall back to 0 through
        // the coalesce. Only the primary key columns carry the not-null flag 1.
        // PRODUTO.IDENTIFICADOR keeps the property name, since Produto has no @Column on its id,
        // and PEDIDO.ID_PESSOA comes from the join column of Pessoa's one-to-many.
        assertEquals(List.of("CIDADE", "PEDIDO", "PEDIDO_PRODUTO", "PESSOA", "PRODUTO"), Catalog.rows(DATABASE, Catalog.TABLES));
        // table.column, length or precision, scale, not null
        assertEquals(List.of(
                "CIDADE.ID_CIDADE 0 0 1", "CIDADE.NOME 60 0 0",
                "PEDIDO.ID_PEDIDO 0 0 1", "PEDIDO.ID_PESSOA 0 0 0", "PEDIDO.QUANTIDADE 0 0 0", "PEDIDO.VALOR 15 -2 0",
                "PEDIDO_PRODUTO.ID_PEDIDO 0 0 0", "PEDIDO_PRODUTO.ID_PRODUTO 0 0 0",
                "PESSOA.CPF 14 0 0", "PESSOA.DATA_NASCIMENTO 0 0 0", "PESSOA.ID_CIDADE 0 0 0", "PESSOA.ID_PESSOA 0 0 1", "PESSOA.NOME 100 0 0",
                "PRODUTO.DESCRICAO 80 0 0", "PRODUTO.IDENTIFICADOR 0 0 1"),
                Catalog.rows(DATABASE, "select trim(rf.rdb$relation_name) || '.' || trim(rf.rdb$field_name) || ' '"
                        + " || coalesce(f.rdb$character_length, f.rdb$field_precision, 0) || ' ' || f.rdb$field_scale || ' ' || coalesce(rf.rdb$null_flag, 0)"
                        + " from rdb$relation_fields rf join rdb$fields f on f.rdb$field_name = rf.rdb$field_source"
                        + " where rf.rdb$system_flag = 0 order by 1"));
        // Constraint names come from the entity annotations; NOT NULL rows and RDB$ relations are
        // left out.
        assertEquals(List.of(
                "CIDADE PRIMARY KEY PK_CIDADE",
                "PEDIDO FOREIGN KEY FK_PEDIDO_PESSOA", "PEDIDO PRIMARY KEY PK_PEDIDO",
                "PEDIDO_PRODUTO FOREIGN KEY FK_PEDIDO_PRODUTO_PEDIDO", "PEDIDO_PRODUTO FOREIGN KEY FK_PEDIDO_PRODUTO_PRODUTO",
                "PESSOA FOREIGN KEY FK_PESSOA_CIDADE", "PESSOA PRIMARY KEY PK_PESSOA", "PESSOA UNIQUE UNQ_PESSOA_CPF",
                "PRODUTO PRIMARY KEY PK_PRODUTO"),
                Catalog.rows(DATABASE, "select trim(rdb$relation_name) || ' ' || trim(rdb$constraint_type) || ' ' || trim(rdb$constraint_name)"
                        + " from rdb$relation_constraints where rdb$constraint_type <> 'NOT NULL' and rdb$relation_name not starting with 'RDB$' order by 1"));
        // Only Pessoa declares a @SequenceGenerator, so GEN_PESSOA is the single user generator.
        assertEquals(List.of("GEN_PESSOA"), Catalog.rows(DATABASE, "select rdb$generator_name from rdb$generators where rdb$system_flag = 0"));
    }
}
