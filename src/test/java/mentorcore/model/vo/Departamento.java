// Test entity for CorrigeModelsConstraintsTest: it lacks the length, precision, nullable, foreign
// key and unique that the test's catalog holds. CoreBdUtil maps it too.
package mentorcore.model.vo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "departamento")
public class Departamento {

    private Integer identificador;
    private String nome;
    private Double orcamento;
    private Integer andar;
    private Departamento superior;

    @Id
    @Column(name = "ID_DEPARTAMENTO")
    public Integer getIdentificador() {
        return identificador;
    }

    public void setIdentificador(Integer identificador) {
        this.identificador = identificador;
    }

    /**
     * The test expects length=60 to be added here, taken from the catalog's varchar(60).
     */
    @Column(name = "NOME")
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * The test expects scale, precision and nullable=false to be inserted after the name.
     */
    @Column(name = "ORCAMENTO")
    public Double getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Double orcamento) {
        this.orcamento = orcamento;
    }

    public Integer getAndar() {
        return andar;
    }

    public void setAndar(Integer andar) {
        this.andar = andar;
    }

    @ManyToOne
    @JoinColumn(name = "ID_SUPERIOR")
    public Departamento getSuperior() {
        return superior;
    }

    public void setSuperior(Departamento superior) {
        this.superior = superior;
    }
}
