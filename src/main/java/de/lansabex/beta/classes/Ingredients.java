/*
 * Describes one ingredient with a numeric id, a name, a warning flag, a description, a type code,
 * names per language and a mutable checkbox state for selection; instances sort by name and are
 * Serializable. Each constructor sets only some fields, leaving warning false, desc "" and typ 0
 * otherwise.
 */
package de.lansabex.beta.classes;

import java.io.Serializable;
import java.util.HashMap;

public class Ingredients implements Comparable<Ingredients>, Serializable {
	private Integer id = null;
	private String name = null;
	private Boolean checkBox = false;
	private Boolean warning = false;
	private String desc = "";
	private HashMap<String, String> names = new HashMap<String, String>();
	private Integer typ = 0;
	
	public Ingredients(Integer id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public Ingredients(Integer id, String name, Boolean warning) {
		this.id = id;
		this.name = name;
		this.warning = warning;
	}
	
	public Ingredients(Integer id, String name, Boolean warning, String desc) {
		this.id = id;
		this.name = name;
		this.warning = warning;
		this.desc = desc;
	}
	
	public Ingredients(Integer id, String name, Integer typ) {
		this.id = id;
		this.name = name;
		this.typ = typ;
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setCheckBox(Boolean checkbox) {
		this.checkBox = checkbox;
	}
	
	/**
	 * Flips the selection flag, which starts false unless setCheckBox was called.
	 */
	public void toogleCheckBox() {
		this.checkBox = !this.checkBox;
	}
	
	public void addLang(String lang, String name) {
		this.names.put(lang, name);
	}
	
	/**
	 * Unboxes id, so id must not be null.
	 */
	public int getID() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public Boolean getWarning() {
		return this.warning;
	}
	
	public String getDesc() {
		return this.desc;
	}
	
	/**
	 * Returns null for a language never added through addLang.
	 */
	public String getLang(String lang) {
		return names.get(lang);
	}
	
	public boolean getCheckBox() {
		return this.checkBox;
	}

	/**
	 * Case-sensitive String ordering of names; both names must be non-null.
	 */
	@Override
	public int compareTo(Ingredients o) {
		return this.getName().compareTo(o.getName());
	}
	
	public Integer getTyp() {
		return this.typ;
	}
	
}
