// Stand-in for the gvSIG host (fmap): a map with its layers, its view port and its graphics layer.
package com.iver.cit.gvsig.fmap;

import com.iver.cit.gvsig.fmap.layers.FLayers;
import com.iver.cit.gvsig.fmap.layers.GraphicLayer;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

public class MapContext {
	/** The screen resolution at which a scale is measured: 96 dots per inch. */
	private static final double DOTS_PER_METRE = 96 / 0.0254;

	private final FLayers layers = new FLayers(this, "root");
	private final ViewPort viewPort = new ViewPort();
	private final GraphicLayer graphicsLayer = new GraphicLayer();

	public FLayers getLayers() {
		return layers;
	}

	public ViewPort getViewPort() {
		return viewPort;
	}

	public GraphicLayer getGraphicsLayer() {
		return graphicsLayer;
	}

	/** The bounds of the selected shapes of every vector layer; null when nothing is selected. */
	public Rectangle2D getSelectionBounds() {
		return layers.getBounds(true);
	}

	/** Sets the extent about its centre so that the map's image shows it at 1:scale. */
	public void setScaleView(long scale) {
		Rectangle2D extent = viewPort.getExtent();
		Dimension image = viewPort.getImageSize();
		double width = image.width * scale / DOTS_PER_METRE;
		double height = image.height * scale / DOTS_PER_METRE;
		viewPort.setExtent(new Rectangle2D.Double(extent.getCenterX() - width / 2, extent.getCenterY() - height / 2, width, height));
	}
}
