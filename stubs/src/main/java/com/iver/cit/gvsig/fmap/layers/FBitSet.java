// Stand-in for the gvSIG host (fmap): the selected rows of a layer.
package com.iver.cit.gvsig.fmap.layers;

import java.util.BitSet;

public class FBitSet extends BitSet {
}
