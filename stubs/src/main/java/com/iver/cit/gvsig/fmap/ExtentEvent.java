// Stand-in for the gvSIG host (fmap): a view port's extent has changed.
package com.iver.cit.gvsig.fmap;

import java.util.EventObject;

public class ExtentEvent extends EventObject {
	public ExtentEvent(ViewPort source) {
		super(source);
	}
}
