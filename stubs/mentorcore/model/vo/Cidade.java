// Stand-in sample entity of mentorcore's model, read by the three tools.
package mentorcore.model.vo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "CIDADE")
public class Cidade {

    private Long identificador;
    private String nome;

    @Id
    @Column(name = "ID_CIDADE")
    public Long getIdentificador() {
        return identificador;
    }

    public void setIdentificador(Long identificador) {
        this.identificador = identificador;
    }

    @Column(name = "NOME", length = 60)
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
