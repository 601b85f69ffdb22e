// Stand-in for the gvSIG host (fmap): how a graphic is drawn; here an icon of a given size.
package com.iver.cit.gvsig.fmap.core.v02;

import java.awt.Image;
import java.io.File;
import java.net.URI;

import javax.swing.ImageIcon;

public class FSymbol {
	private final int symbolType;
	private boolean sizeInPixels;
	private URI iconURI;
	private int size;
	private int style;

	public FSymbol(int symbolType) {
		this.symbolType = symbolType;
	}

	public void setSizeInPixels(boolean sizeInPixels) {
		this.sizeInPixels = sizeInPixels;
	}

	public void setIconURI(URI iconURI) {
		this.iconURI = iconURI;
	}

	/** The icon, loaded from the file that the icon URI names. */
	public Image getIcon() {
		return new ImageIcon(new File(iconURI).getPath()).getImage();
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
