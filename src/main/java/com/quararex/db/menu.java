/*
 * Serializable menu entry built in one step by its only constructor, which takes all four values;
 * after that each value can be replaced through its setter.
 */
package com.quararex.db;

import java.io.Serializable;

public class menu implements Serializable {
	private static final long serialVersionUID = -9077729292153159649L;

	private String codemenu;
	private String advancedcodemenu;
	private String name;
	/**
	 * The false initializer only holds until the constructor body runs, because the constructor
	 * always assigns transfer from its argument.
	 */
	private boolean transfer = false;

	public boolean isTransfer() {
		return transfer;
	}

	public void setTransfer(boolean transfer) {
		this.transfer = transfer;
	}

	public menu(String codemenu, String advancedcodemenu, String name, boolean transfer) {
		super();
		this.codemenu = codemenu;
		this.advancedcodemenu = advancedcodemenu;
		this.name = name;
		this.transfer = transfer;
	}

	public String getCodemenu() {
		return codemenu;
	}

	public void setCodemenu(String codemenu) {
		this.codemenu = codemenu;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdvancedcodemenu() {
		return advancedcodemenu;
	}

	public void setAdvancedcodemenu(String advancedcodemenu) {
		this.advancedcodemenu = advancedcodemenu;
	}

}
