// Stand-in for the gvSIG host (fmap): a group of layers, itself a layer; a map's root is one too.
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.MapContext;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class FLayers extends FLayer {
	private final MapContext mapContext;
	private final List<FLayer> layers = new ArrayList<FLayer>();

	/** The map context is given to a map's root group only. */
	public FLayers(MapContext mapContext, String name) {
		super(name);
		this.mapContext = mapContext;
	}

	public MapContext getMapContext() {
		return mapContext != null ? mapContext : super.getMapContext();
	}

	public void addLayer(FLayer layer) {
		layers.add(layer);
		layer.parentLayer = this;
	}

	public int getLayersCount() {
		return layers.size();
	}

	public FLayer getLayer(int index) {
		return layers.get(index);
	}

	/** The layer of that name, looked for inside groups too; null when there is none. */
	public FLayer getLayer(String name) {
		for (FLayer layer : layers) {
			FLayer found = layer.getName().equals(name) ? layer : layer instanceof FLayers ? ((FLayers) layer).getLayer(name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public FLayer[] getVisibles() {
		List<FLayer> visibles = new ArrayList<FLayer>();
		for (FLayer layer : layers)
			if (layer.isVisible())
				visibles.add(layer);
		return visibles.toArray(new FLayer[0]);
	}

	public Rectangle2D getBounds(boolean selectedOnly) {
		Rectangle2D bounds = null;
		for (FLayer layer : layers)
			bounds = union(bounds, layer.getBounds(selectedOnly));
		return bounds;
	}
}
