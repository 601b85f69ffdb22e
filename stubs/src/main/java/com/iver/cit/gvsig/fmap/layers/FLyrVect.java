// Stand-in for the gvSIG host (fmap): a vector layer read from a CSV file. The first line names the
// fields, every value is text (empty ones kept), and a row's point comes from its X and Y fields
// where the layer has them. The layer is its own data source here.
package com.iver.cit.gvsig.fmap.layers;

import com.hardcode.gdbms.driver.exceptions.ReadDriverException;
import com.iver.cit.gvsig.fmap.core.IGeometry;
import com.iver.cit.gvsig.fmap.core.ShapeFactory;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FLyrVect extends FLayer {
	private final SelectableDataSource recordset;
	private final List<IGeometry> shapes = new ArrayList<IGeometry>();

	public FLyrVect(File csvFile) throws IOException {
		super(csvFile.getName());
		List<String> lines = Files.readAllLines(csvFile.toPath(), StandardCharsets.UTF_8);
		String[] fieldNames = lines.get(0).split(",", -1);
		int x = Arrays.asList(fieldNames).indexOf("X");
		int y = Arrays.asList(fieldNames).indexOf("Y");
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty())
				continue;
			String[] row = line.split(",", -1);
			rows.add(row);
			shapes.add(x < 0 || y < 0 ? null : ShapeFactory.createPoint2D(Double.parseDouble(row[x]), Double.parseDouble(row[y])));
		}
		recordset = new SelectableDataSource(fieldNames, rows);
	}

	public FLyrVect getSource() {
		return this;
	}

	public SelectableDataSource getRecordset() throws ReadDriverException {
		return recordset;
	}

	public IGeometry getShape(int index) {
		return shapes.get(index);
	}

	public Rectangle2D getBounds(boolean selectedOnly) {
		Rectangle2D bounds = null;
		for (int i = 0; i < shapes.size(); i++)
			if (shapes.get(i) != null && (!selectedOnly || recordset.getSelection().get(i)))
				bounds = union(bounds, shapes.get(i).getBounds2D());
		return bounds;
	}
}
