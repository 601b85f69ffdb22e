// Stand-in for the gvSIG host (fmap): the part of the map that the image shows, telling its listeners
// when it changes.
package com.iver.cit.gvsig.fmap;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ViewPort {
	private final Dimension imageSize = new Dimension(600, 400);
	private final List<ViewPortListener> listeners = new ArrayList<ViewPortListener>();
	private Rectangle2D extent;

	public Dimension getImageSize() {
		return imageSize;
	}

	public Rectangle2D getExtent() {
		return extent;
	}

	public void setExtent(Rectangle2D extent) {
		this.extent = extent;
		for (ViewPortListener listener : listeners)
			listener.extentChanged(new ExtentEvent(this));
	}

	public void addViewPortListener(ViewPortListener listener) {
		listeners.add(listener);
	}
}
