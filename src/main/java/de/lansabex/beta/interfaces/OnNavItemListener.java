/*
 * Marker type: an AdapterView item click listener that adds no methods.
 */
package de.lansabex.beta.interfaces;

public interface OnNavItemListener extends android.widget.AdapterView.OnItemClickListener {

}
