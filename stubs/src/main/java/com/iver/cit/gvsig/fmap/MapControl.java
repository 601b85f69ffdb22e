// Stand-in for the gvSIG host (fmap): the component that shows a map. There is no renderer: nothing
// of the map is drawn.
package com.iver.cit.gvsig.fmap;

import javax.swing.JPanel;

public class MapControl extends JPanel {
	private final MapContext mapContext;

	public MapControl(MapContext mapContext) {
		this.mapContext = mapContext;
		setPreferredSize(mapContext.getViewPort().getImageSize());
	}

	public MapContext getMapContext() {
		return mapContext;
	}

	public void drawGraphics() {
		repaint();
	}
}
