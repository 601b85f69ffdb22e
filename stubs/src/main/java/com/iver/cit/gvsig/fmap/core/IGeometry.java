// Stand-in for the gvSIG host (fmap): a shape of a layer.
package com.iver.cit.gvsig.fmap.core;

import java.awt.geom.Rectangle2D;

public interface IGeometry {
	Rectangle2D getBounds2D();
}
