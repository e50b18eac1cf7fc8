// Stand-in sample entity of mentorcore's model, read by the three tools.
package mentorcore.model.vo;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;

@Entity
@Table(name = "PESSOA", uniqueConstraints = @UniqueConstraint(name = "UNQ_PESSOA_CPF", columnNames = {"CPF"}))
public class Pessoa {

    private Long identificador;
    private String nome;
    private String cpf;
    private Date dataNascimento;
    private Cidade cidade;
    private List<Pedido> pedidos;

    @Id
    @SequenceGenerator(name = "GEN_PESSOA", sequenceName = "GEN_PESSOA")
    @Column(name = "ID_PESSOA")
    public Long getIdentificador() {
        return identificador;
    }

    public void setIdentificador(Long identificador) {
        this.identificador = identificador;
    }

    @Column(name = "NOME", length = 100)
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Column(name = "CPF", length = 14)
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    @Temporal(TemporalType.DATE)
    @Column(name = "DATA_NASCIMENTO")
    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    @ManyToOne
    @JoinColumn(name = "ID_CIDADE")
    @ForeignKey(name = "FK_PESSOA_CIDADE")
    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    @OneToMany
    @JoinColumn(name = "ID_PESSOA")
    @ForeignKey(name = "FK_PEDIDO_PESSOA")
    public List<Pedido> getPedidos() {
        return pedidos;
    }

    public void setPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }
}
