// Stand-in for the gvSIG host (fmap): told when a view port's extent changes.
package com.iver.cit.gvsig.fmap;

public interface ViewPortListener {
	void extentChanged(ExtentEvent e);
}
