/*
 * Supplies one Image; loaders and filters both implement it so filters chain.
 */
package org.garmelia.gassan.view.image;

import java.awt.Image;

public interface ImageCreater {
	public Image getImage() throws ImageCreaterException;
}
