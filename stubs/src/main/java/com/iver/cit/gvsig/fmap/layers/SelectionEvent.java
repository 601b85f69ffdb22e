// Stand-in for the gvSIG host (fmap): a layer's selection has been set.
package com.iver.cit.gvsig.fmap.layers;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
	public SelectionEvent(SelectableDataSource source) {
		super(source);
	}
}
