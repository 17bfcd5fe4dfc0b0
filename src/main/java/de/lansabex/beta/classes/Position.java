/*
 * Holds a location reading as two strings, an accuracy and a coordinates value, stored and
 * returned unchanged through plain setters and getters.
 */
package de.lansabex.beta.classes;

public class Position {
    private String accuracy;
    private String coordinates;

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getCoordinates() {
        return this.coordinates;
    }

    public String getAccuracy() {
        return this.accuracy;
    }
}
