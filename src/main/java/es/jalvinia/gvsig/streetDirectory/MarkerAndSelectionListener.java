package es.jalvinia.gvsig.streetDirectory;

import com.hardcode.gdbms.driver.exceptions.ReadDriverException;
import com.iver.andami.PluginServices;
import com.iver.cit.gvsig.fmap.ExtentEvent;
import com.iver.cit.gvsig.fmap.ViewPortListener;
import com.iver.cit.gvsig.fmap.layers.FLayer;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.fmap.layers.SelectionEvent;
import com.iver.cit.gvsig.fmap.layers.SelectionListener;

/**
 * Keeps the doorway marker in step with the map: whenever the doorway layer's selection is set or
 * the map's extent changes, the extension draws the marker again.
 */
public class MarkerAndSelectionListener implements SelectionListener, ViewPortListener {

	/**
	 * Registers this object with the map's view port and with the doorway layer's recordset. The
	 * layer must be an FLyrVect, or the cast throws ClassCastException.
	 */
	public MarkerAndSelectionListener(FLayer doorwayLayer) {
		doorwayLayer.getMapContext().getViewPort().addViewPortListener(this);
		try {
			((FLyrVect) doorwayLayer).getRecordset().addSelectionListener(this);
		} catch (ReadDriverException e) {
			// If the recordset cannot be read, only the view port listener stays registered, so
			// the marker follows extent changes but not selection changes.
			e.printStackTrace();
		}
	}

	public void selectionChanged(SelectionEvent e) {
		PluginServices.getExtension(StreetDirectoryExtension.class).execute("moveMarker");
	}

	public void extentChanged(ExtentEvent e) {
		PluginServices.getExtension(StreetDirectoryExtension.class).execute("moveMarker");
	}
}
