/*
 * Marker type: an Android view click listener that adds no methods.
 */
package de.lansabex.beta.interfaces;

public interface OnDialogClick extends android.view.View.OnClickListener {

}
