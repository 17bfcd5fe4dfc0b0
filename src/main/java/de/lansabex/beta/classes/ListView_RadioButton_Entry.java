/*
 * Pairs a row title with a radio-button state for one list item; the state can be changed later
 * through setRadioButton.
 */
package de.lansabex.beta.classes;

public class ListView_RadioButton_Entry {
	private String title;
	private Boolean radiobutton;
	
	public ListView_RadioButton_Entry(String title, Boolean radiobutton) {
		
		this.title = title;
		this.radiobutton = radiobutton;
		
	}
	public String getTitle() {
		return this.title;
	}
	
	public Boolean getRadioButton() {
		return this.radiobutton;
	}
	
	public void setRadioButton(Boolean radio) {
		this.radiobutton = radio;
	}
}
