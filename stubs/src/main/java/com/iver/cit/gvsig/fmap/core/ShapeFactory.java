// Stand-in for the gvSIG host (fmap): makes shapes.
package com.iver.cit.gvsig.fmap.core;

import java.awt.geom.Rectangle2D;

public class ShapeFactory {

	/** A point; its bounds are a tiny square from the point up and right, so a rectangle can contain them. */
	public static IGeometry createPoint2D(final double x, final double y) {
		return () -> new Rectangle2D.Double(x, y, 1e-6, 1e-6);
	}
}
