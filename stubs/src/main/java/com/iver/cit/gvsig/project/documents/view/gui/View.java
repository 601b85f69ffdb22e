// Stand-in for the gvSIG host: the window of a map View. Its model and its map control share one map.
package com.iver.cit.gvsig.project.documents.view.gui;

import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.andami.ui.mdiManager.WindowInfo;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.project.documents.view.IProjectView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class View extends JPanel implements IWindow {
	private final MapControl mapControl;
	private final WindowInfo windowInfo = new WindowInfo(WindowInfo.MODELESSDIALOG);

	public View(MapControl mapControl) {
		super(new BorderLayout());
		this.mapControl = mapControl;
		add(mapControl);
		windowInfo.setTitle("Vista");
	}

	public WindowInfo getWindowInfo() {
		return windowInfo;
	}

	public MapControl getMapControl() {
		return mapControl;
	}

	public IProjectView getModel() {
		return mapControl::getMapContext;
	}
}
