// Stand-in for the gvSIG host: the View's zoom commands; only "ZOOM_SELECT" is served here.
package com.iver.cit.gvsig;

import com.iver.andami.PluginServices;
import com.iver.cit.gvsig.fmap.MapContext;
import com.iver.cit.gvsig.project.documents.view.gui.View;

public class ThemeControls {

	/** "ZOOM_SELECT" sets the extent of the active View to the bounds of its selection. */
	public void execute(String actionCommand) {
		if (actionCommand.equals("ZOOM_SELECT")) {
			MapContext map = ((View) PluginServices.getMDIManager().getActiveWindow()).getMapControl().getMapContext();
			map.getViewPort().setExtent(map.getSelectionBounds());
		}
	}
}
