/*
 * Holds one field name and its string value; the constructor overwrites both empty defaults with
 * whatever is passed, including null.
 */
package co.cyvelor.db;

public class row {
	private String Filed = "";
	private String Value = "";
	
	public row(String filed, String value){
		Filed = filed;
		Value = value;
	}
	public String getFiled() {
		return Filed;
	}
	public void setFiled(String filed) {
		this.Filed = filed;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		this.Value = value;
	}
}
