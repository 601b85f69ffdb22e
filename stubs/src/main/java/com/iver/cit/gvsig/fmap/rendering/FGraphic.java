// Stand-in for the gvSIG host (fmap): a shape put on the graphics layer with one of its symbols.
package com.iver.cit.gvsig.fmap.rendering;

import com.iver.cit.gvsig.fmap.core.IGeometry;

public class FGraphic {
	private final IGeometry geom;
	private final int idSymbol;

	public FGraphic(IGeometry geom, int idSymbol) {
		this.geom = geom;
		this.idSymbol = idSymbol;
	}

	public IGeometry getGeom() {
		return geom;
	}
}
