// Stand-in for the gvSIG host (fmap): told when a layer's selection is set.
package com.iver.cit.gvsig.fmap.layers;

public interface SelectionListener {
	void selectionChanged(SelectionEvent e);
}
