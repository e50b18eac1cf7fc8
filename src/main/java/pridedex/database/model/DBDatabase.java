/*
 * Holds the four connection settings of the target database as plain strings with getters and
 * setters; each stays null until its setter runs, and nothing here checks or converts them, so
 * even the port is kept as text.
 */
package pridedex.database.model;

/**
 * Connection data of the target database: port, alias or path, user and password.
 */
public class DBDatabase {

	private String porta;
	private String aliases;
	private String usuario;
	private String senha;

	public String getPorta() {
		return porta;
	}

	public void setPorta(String porta) {
		this.porta = porta;
	}

	public String getAliases() {
		return aliases;
	}

	public void setAliases(String aliases) {
		this.aliases = aliases;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

}
