/*
 * Holds one history record: a time string, an EAN, a name and a result, all kept as given and
 * exposed through getters only.
 */
package de.lansabex.beta.classes;

public class HistorieEntry {
	private String zeit = null;
	private String ean = null;
	private String name = null;
	private String result = null;
	
	/**
	 * Leaves zeit null, so getZeit returns null for entries built this way.
	 */
	public HistorieEntry(String ean, String name, String result) {
		this.ean = ean;
		this.name = name;
		this.result = result;
	}
	
	public HistorieEntry(String zeit, String ean, String name, String result) {
		this.zeit = zeit;
		this.ean = ean;
		this.name = name;
		this.result = result;
	}
	
	public String getEan() {
		return this.ean;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getResult() {
		return this.result;
	}
	
	public String getZeit() {
		return this.zeit;
	}
}
