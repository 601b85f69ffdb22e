// Stand-in for the gvSIG host (fmap): the map's graphics drawn over its layers, with their symbols.
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.core.v02.FSymbol;
import com.iver.cit.gvsig.fmap.rendering.FGraphic;

import java.util.ArrayList;
import java.util.List;

public class GraphicLayer {
	private final List<FSymbol> symbols = new ArrayList<FSymbol>();
	private final List<FGraphic> graphics = new ArrayList<FGraphic>();

	public void clearAllGraphics() {
		graphics.clear();
	}

	public void clearSymbolsGraphics() {
		symbols.clear();
	}

	/** Adds the symbol and returns its id, which graphics drawn with it name. */
	public int addSymbol(FSymbol symbol) {
		symbols.add(symbol);
		return symbols.size() - 1;
	}

	public void addGraphic(FGraphic graphic) {
		graphics.add(graphic);
	}

	public int getNumGraphics() {
		return graphics.size();
	}

	public FGraphic getGraphic(int index) {
		return graphics.get(index);
	}
}
