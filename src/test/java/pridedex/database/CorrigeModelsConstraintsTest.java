/*
 * Checks that CorrigeModelsConstraints writes the constraints found in the database catalog into
 * an entity's source. It creates DEPARTAMENTO in the mentor database and runs the tool on a
 * temporary copy of Departamento.java, reached through the vo.dir property. It then looks for each
 * expected annotation text and compiles the rewritten file.
 */
package pridedex.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CorrigeModelsConstraintsTest {

    @Test
    void writesTheCatalogIntoTheEntitySource(@TempDir Path dir) throws Exception {
        try (Connection con = Catalog.connect("mentor")) {
            // Dropping first lets the create succeed on a rerun.
            Catalog.dropTable(con, "DEPARTAMENTO");
            con.createStatement().execute("create table DEPARTAMENTO (ID_DEPARTAMENTO integer not null primary key,"
                    + " NOME varchar(60), ORCAMENTO numeric(15,2), ANDAR integer, ID_SUPERIOR integer,"
                    + " constraint UNQ_DEPARTAMENTO_NOME unique (NOME),"
                    + " constraint FK_DEPARTAMENTO_SUPERIOR foreign key (ID_SUPERIOR) references DEPARTAMENTO (ID_DEPARTAMENTO))");
        }
        Path source = dir.resolve("Departamento.java");
        Files.copy(Path.of("src/test/java/mentorcore/model/vo/Departamento.java"), source);
        // vo.dir sends the tool to the copy, so the checked-in source stays unchanged. The
        // property stays set for later tests in the same JVM.
        System.setProperty("vo.dir", dir.toString());

        CorrigeModelsConstraints.main(new String[0]);

        String text = Files.readString(source);
        // Each string must match exactly, spacing and line break included.
        for (String expected : new String[] {
                "@Table(name = \"departamento\",uniqueConstraints = {@javax.persistence.UniqueConstraint(name = \"UNQ_DEPARTAMENTO_NOME\", columnNames={\"NOME\"})})",
                "@Column(name = \"ID_DEPARTAMENTO\", nullable = false)",
                "@Column(name = \"NOME\",length=60)",
                "@Column(name = \"ORCAMENTO\",scale= 2, precision=15, nullable=false)",
                "@Column(name=\"ANDAR\")",
                "@org.hibernate.annotations.ForeignKey(name = \"FK_DEPARTAMENTO_SUPERIOR\")\npublic Departamento getSuperior()"}) {
            assertTrue(text.contains(expected), expected + " in\n" + text);
        }
        // Compiling against the test classpath proves the inserted annotations resolve. This needs
        // a JDK, because getSystemJavaCompiler returns null on a plain JRE.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), source.toString()));
    }
}
