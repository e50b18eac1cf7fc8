// Stand-in sample entity of mentorcore's model, read by the three tools.
package mentorcore.model.vo;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

@Entity
@Table(name = "PEDIDO")
public class Pedido {

    private Long identificador;
    private Double valor;
    private Integer quantidade;
    private List<Produto> produtos;

    @Id
    @Column(name = "ID_PEDIDO")
    public Long getIdentificador() {
        return identificador;
    }

    public void setIdentificador(Long identificador) {
        this.identificador = identificador;
    }

    @Column(name = "VALOR", precision = 15, scale = 2)
    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    @Column(name = "QUANTIDADE")
    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    @ManyToMany
    @JoinTable(name = "PEDIDO_PRODUTO", joinColumns = @JoinColumn(name = "ID_PEDIDO"), inverseJoinColumns = @JoinColumn(name = "ID_PRODUTO"))
    @ForeignKey(name = "FK_PEDIDO_PRODUTO_PEDIDO", inverseName = "FK_PEDIDO_PRODUTO_PRODUTO")
    public List<Produto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<Produto> produtos) {
        this.produtos = produtos;
    }
}
