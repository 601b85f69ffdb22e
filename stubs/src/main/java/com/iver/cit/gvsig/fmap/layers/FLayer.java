// Stand-in for the gvSIG host (fmap): a named layer of a map, which can be shown and made active.
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.MapContext;

import java.awt.geom.Rectangle2D;

public abstract class FLayer {
	private final String name;
	private boolean visible = true;
	private boolean active;
	FLayers parentLayer;

	protected FLayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public MapContext getMapContext() {
		return parentLayer.getMapContext();
	}

	public Rectangle2D getFullExtent() {
		return getBounds(false);
	}

	/** The bounds of this layer's shapes, or of its selected ones only; null when there are none. */
	public abstract Rectangle2D getBounds(boolean selectedOnly);

	static Rectangle2D union(Rectangle2D bounds, Rectangle2D more) {
		return bounds == null ? more : more == null ? bounds : bounds.createUnion(more);
	}
}
