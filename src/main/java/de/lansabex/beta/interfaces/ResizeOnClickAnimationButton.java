/*
 * Callback that RotationView calls each drawn frame with the current rotation size.
 */
package de.lansabex.beta.interfaces;

public interface ResizeOnClickAnimationButton {
	public void onResizeOnClickAnimationButton(int i_size);
}
