// Stand-in for the gvSIG host: a View document of the project.
package com.iver.cit.gvsig.project.documents.view;

import com.iver.cit.gvsig.fmap.MapContext;

public interface IProjectView {
	MapContext getMapContext();
}
