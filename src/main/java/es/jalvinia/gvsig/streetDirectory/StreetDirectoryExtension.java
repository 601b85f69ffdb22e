/*
 * Lets the user pick a street and a doorway number from vector layers of the active gvSIG view,
 * then selects that doorway's feature and zooms to it. execute opens the window, fills both layer
 * combos, wires the listeners and reloads a per-project properties file. Each combo listener reads
 * the chosen layer's recordset and refills the next combo, so choices flow from layer to column to
 * street to number. The accept listener finds the matching row index, keeps it in
 * selectedGeometryId, selects that row and zooms; moveMarker later reads the same index to draw an
 * icon near the feature. Street names come either from the doorway layer itself or, when the
 * checkbox is ticked, from a second layer linked to the doorway layer through a pair of join
 * columns.
 */
package es.jalvinia.gvsig.streetDirectory;

import com.hardcode.gdbms.driver.exceptions.ReadDriverException;
import com.iver.andami.Launcher;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.About;
import com.iver.cit.gvsig.ProjectExtension;
import com.iver.cit.gvsig.ThemeControls;
import com.iver.cit.gvsig.fmap.MapContext;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.fmap.core.IGeometry;
import com.iver.cit.gvsig.fmap.core.ShapeFactory;
import com.iver.cit.gvsig.fmap.core.v02.FSymbol;
import com.iver.cit.gvsig.fmap.layers.FBitSet;
import com.iver.cit.gvsig.fmap.layers.FLayer;
import com.iver.cit.gvsig.fmap.layers.FLayers;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.fmap.layers.GraphicLayer;
import com.iver.cit.gvsig.fmap.layers.SelectableDataSource;
import com.iver.cit.gvsig.fmap.rendering.FGraphic;
import com.iver.cit.gvsig.project.documents.view.IProjectView;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

public class StreetDirectoryExtension extends Extension {
	/**
	 * A new window is built on every execute; all listeners reach the current one through this
	 * field, so it must be set before any listener can fire.
	 */
	private StreetDirectoryWindow sdWindow;

	/**
	 * Layer name taken from the doorway layer combo; every later lookup, including moveMarker,
	 * finds the layer again by this name through getLayer(String).
	 */
	private String selectedDoorWayNumbersLayer;
	/**
	 * Set only when the street layer combo has an index above 0, and read only while the street
	 * layer checkbox is ticked.
	 */
	private String selectedStreetNamesLayer;
	/**
	 * Column names are copied from their combos when a listener fires; the accept listener reuses
	 * streetColumn and doorWayColumn without reading the combos again.
	 */
	private String streetColumn;
	private String doorWayColumn;
	private String doorWayJoinColumn;
	private String streetNameJoinColumn;
	/**
	 * Scratch lists reused to build combo models; columnNames is shared by both layer listeners
	 * and is rebuilt from its prompt each time.
	 */
	private ArrayList<String> layerNames = new ArrayList<String>();
	private ArrayList<String> columnNames = new ArrayList<String>();
	private ArrayList<String> streetNames = new ArrayList<String>();
	private ArrayList<String> doorWayNumbers = new ArrayList<String>();

	/**
	 * Both are taken from the active View in createWindow and stay fixed until the next execute.
	 */
	private MapContext mapCtxt;
	private MapControl mapCtrl;

	private ClassLoader loader = this.getClass().getClassLoader();

	/**
	 * Row index of the chosen doorway in the doorway layer's recordset; -1 means no row matched.
	 */
	private int selectedGeometryId;

	private String gvSigHomePath;
	private String configFilePath;

	/**
	 * True once a loaded or saved configuration left the street combo enabled; it makes
	 * createWindow open the window collapsed.
	 */
	private boolean ready = false;

	/**
	 * Any command other than "moveMarker" (compared ignoring case) opens the search window, and
	 * only after three checks pass: the active window is a View, it has layers, and at least one
	 * of them is visible.
	 */
	public void execute(String actionCommand) {

		if (actionCommand.equalsIgnoreCase("moveMarker"))
			moveMarker();

		else {

			IWindow iw = PluginServices.getMDIManager().getActiveWindow();
			if (!(iw instanceof View)) {
				JOptionPane.showMessageDialog(null, "error_no_view");
				return;
			} else {
				MapControl mapCtr = ((View) iw).getMapControl();
				if (mapCtr.getMapContext().getLayers().getLayersCount() == 0) {
					JOptionPane.showMessageDialog(null, PluginServices.getText(this, "error_no_layers"));
					return;
				}
				if (mapCtr.getMapContext().getLayers().getVisibles().length == 0) {
					JOptionPane.showMessageDialog(null, PluginServices.getText(this, "error_no_visible_layers"));
					return;
				}

				ProjectExtension pe = (ProjectExtension) PluginServices.getExtension(ProjectExtension.class);
				// The project name loses everything from ".gvp" on, so a project called "city.gvp"
				// reads its settings from <app home>/streetDirectory/city.properties.
				String projectName = (pe.getProject().getName().indexOf(".gvp") != -1) ? pe.getProject().getName()
						.substring(0, pe.getProject().getName().indexOf(".gvp")) : pe.getProject().getName();
				gvSigHomePath = Launcher.getAppHomeDir();
				configFilePath = gvSigHomePath + File.separator + "streetDirectory" + File.separator + projectName
						+ ".properties";

				// Order matters: createWindow sets mapCtxt and sdWindow, which initializeCombos
				// reads; listeners are added before the saved settings are loaded because each
				// setSelectedItem there fires its combo's listener and fills the next combo in
				// turn.
				createWindow();

				initializeCombos();


				addActionListeners();

				loadConfigFromProperties();

			}
		}
	}

	/**
	 * Puts a prompt at index 0 of every list, which is why each listener treats index 0 as
	 * "nothing chosen"; the four column combos start with only that prompt until a layer is
	 * picked.
	 */
	private void initializeCombos() {

		layerNames.clear();
		layerNames.add(PluginServices.getText(this, "selecciona_una_capa"));
		columnNames.clear();
		columnNames.add(PluginServices.getText(this, "selecciona_un_campo"));
		String[] selectAColumn = { PluginServices.getText(this, "selecciona_un_campo") };
		sdWindow.getJcbDoorwayJoinColumn().setModel(new DefaultComboBoxModel<String>(selectAColumn));
		sdWindow.getJcbStreetJoinColumn().setModel(new DefaultComboBoxModel<String>(selectAColumn));
		sdWindow.getJcbDoorwayColumn().setModel(new DefaultComboBoxModel<String>(selectAColumn));
		sdWindow.getJcbStreetNameColumn().setModel(new DefaultComboBoxModel<String>(selectAColumn));

		streetNames.clear();
		streetNames.add(PluginServices.getText(this, "selecciona_una_calle"));
		doorWayNumbers.clear();
		doorWayNumbers.add(PluginServices.getText(this, "selecciona_un_numero"));

		int layersCount = mapCtxt.getLayers().getLayersCount();
		// Only visible layers are offered; a visible group contributes its visible direct children
		// by name, while the group itself is never listed.
		for (int i = 0; i < layersCount; i++) {
			FLayer layer = mapCtxt.getLayers().getLayer(i);
			if (layer instanceof FLayers) {
				if (layer.isVisible()) {
					FLayers layersGroup = (FLayers) layer;

					for (int groupIndex = 0; groupIndex < layersGroup.getLayersCount(); groupIndex++) {
						if (layersGroup.getLayer(groupIndex).isVisible())
							layerNames.add(layersGroup.getLayer(groupIndex).getName());
					}
				}
			}

			else if (layer.isVisible()) {
				layerNames.add(layer.getName());
			}
		}

		// Both layer combos get the same choices, so the street layer can also be the doorway
		// layer.
		sdWindow.getJcbDoorwayNumbersLayer().setModel(new DefaultComboBoxModel<String>(layerNames.toArray(new String[0])));
		sdWindow.getJcbStreetNameLayer().setModel(new DefaultComboBoxModel<String>(layerNames.toArray(new String[0])));
	}

	/**
	 * Listeners are added to the freshly created window's combos, so each control gets one
	 * listener per window.
	 */
	private void addActionListeners() {

		sdWindow.getJcbDoorwayNumbersLayer().addActionListener(JcbDoorwayNumbersLayerActionListener);
		sdWindow.getJcbStreetNameColumn().addActionListener(JcbStreetNameColumnActionListener);
		sdWindow.getJcbDoorwayColumn().addActionListener(JcbDoorwayColumnActionListener);
		sdWindow.getJcbStreetName().addActionListener(JcbStreetNameActionListener);
		sdWindow.getJbAccept().addActionListener(JbAcceptActionListener);
		sdWindow.getJbCancel().addActionListener(JbCancelActionListener);
		sdWindow.getJckbStreetNameLayer().addActionListener(JckbStreetNameLayerActionListener);
		sdWindow.getJcbStreetNameLayer().addActionListener(JcbStreetNameLayerActionListener);
		sdWindow.getJbSaveConfig().addActionListener(JbSaveConfigActionListener);
		sdWindow.getJbMaxMin().addActionListener(JbMaxMinActionListener);
	}

	private void createWindow() {
		IWindow iw = PluginServices.getMDIManager().getActiveWindow();
		if (!(iw instanceof View)) {
			return;
		}
		View vista = (View) iw;

		IProjectView model = vista.getModel();
		mapCtxt = model.getMapContext();

		mapCtrl = vista.getMapControl();

		sdWindow = new StreetDirectoryWindow();

		PluginServices.getMDIManager().addCentredWindow(sdWindow);
		// A window opened after a complete configuration starts collapsed, showing only the search
		// controls.
		if (ready)
			minimizeWindow();
		else
			maximizeWindow();
	}

	/**
	 * A missing file counts as a first run and returns silently; any other read error is shown and
	 * stops the load. Items are then selected in the same order a user would pick them, so each
	 * selection fires its listener and fills the next combo. A saved item that is not in a combo's
	 * list leaves that combo unchanged.
	 */
	private void loadConfigFromProperties() {

		Properties prop = new Properties();
		InputStream is = null;

		try {
			is = new FileInputStream(configFilePath);
			prop.load(is);
			is.close();
		} catch (FileNotFoundException fnfe) {
			return;
		} catch (Exception ioe) {
			JOptionPane.showMessageDialog(null, "error llegint fitxer properties: " + ioe.getMessage());
			return;
		}

		// Without a saved doorway layer there is nothing to restore.
		if (prop.getProperty("capa_portals") == null)
			return;

		sdWindow.getJcbDoorwayNumbersLayer().setSelectedItem(prop.getProperty("capa_portals"));
		if (prop.getProperty("checkbox_capa_carrers").equalsIgnoreCase("true")) {
			sdWindow.getJckbStreetNameLayer().setSelected(true);
			sdWindow.getJcbStreetNameLayer().setEnabled(true);
			sdWindow.getJcbStreetNameLayer().setSelectedItem(prop.getProperty("capa_nom_carrers"));
			sdWindow.getJcbDoorwayJoinColumn().setEnabled(true);
			sdWindow.getJcbDoorwayJoinColumn().setSelectedItem(prop.getProperty("camp_de_join_portals"));
			sdWindow.getJcbStreetJoinColumn().setSelectedItem(prop.getProperty("camp_de_join_carrers"));
		}

		sdWindow.getJcbStreetNameColumn().setSelectedItem(prop.getProperty("camp_nom_carrers"));
		sdWindow.getJcbDoorwayColumn().setSelectedItem(prop.getProperty("camp_portals"));
		// The street combo becomes enabled only when the street name column listener found a
		// column, so this is the test that the saved settings were complete.
		if (sdWindow.getJcbStreetName().isEnabled()) {
			ready = true;
			minimizeWindow();
		}
	}

	/**
	 * Hides the configuration panel and the save button; the height of 245 is also the threshold
	 * JbMaxMinActionListener compares against to decide which way to toggle.
	 */
	private void minimizeWindow() {
		sdWindow.getJpConf().setVisible(false);
		sdWindow.getJbSaveConfig().setVisible(false);
		sdWindow.toggleIcon();
		PluginServices.getMDIManager().getWindowInfo(PluginServices.getMDIManager().getActiveWindow()).setHeight(245);
	}

	/**
	 * Shows the configuration panel again; the height of 475 must stay above 245 or the toggle
	 * button would never collapse the window.
	 */
	private void maximizeWindow() {
		sdWindow.getJpConf().setVisible(true);
		sdWindow.getJbSaveConfig().setVisible(true);
		sdWindow.toggleIcon();
		PluginServices.getMDIManager().getWindowInfo(PluginServices.getMDIManager().getActiveWindow()).setHeight(475);
	}

	/**
	 * Picking a doorway layer lists its field names, without duplicates, in the doorway column
	 * combo; the street name column combo gets the same list only when no separate street layer is
	 * in use, since otherwise JcbStreetNameLayerActionListener fills it from that layer.
	 */
	ActionListener JcbDoorwayNumbersLayerActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {

			if (sdWindow.getJcbDoorwayNumbersLayer().getSelectedIndex() > 0) {

				columnNames.clear();
				columnNames.add(PluginServices.getText(this, "selecciona_un_campo"));
				selectedDoorWayNumbersLayer = (String) sdWindow.getJcbDoorwayNumbersLayer().getSelectedItem();

				try {
					SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer))
							.getSource().getRecordset();

					for (int k = 0; k < sdt.getFieldCount(); k++) {
						String element = sdt.getFieldName(k);

						if (!columnNames.contains(element))
							columnNames.add(element);
					}
				} catch (ReadDriverException e) {
					e.printStackTrace();
				}

				sdWindow.getJcbDoorwayColumn().setModel(new DefaultComboBoxModel<String>(columnNames.toArray(new String[0])));
				sdWindow.getJcbDoorwayColumn().setEnabled(true);

				if (!sdWindow.getJckbStreetNameLayer().isSelected()) {
					sdWindow.getJcbStreetNameColumn().setModel(new DefaultComboBoxModel<String>(columnNames.toArray(new String[0])));
					sdWindow.getJcbStreetNameColumn().setEnabled(true);
				}

			} else {
				// Back on the prompt, both column combos are disabled but keep their old lists.
				sdWindow.getJcbStreetNameColumn().setEnabled(false);
				sdWindow.getJcbDoorwayColumn().setEnabled(false);
			}
		}
	};

	/**
	 * Collects the distinct values of the chosen column over every row, from the street layer when
	 * the checkbox is ticked and from the doorway layer otherwise. The prompt is inserted after
	 * sorting so it stays first: rows "Main", "Elm", "Main" give prompt, "Elm", "Main". Sorting
	 * uses String order, so it is case-sensitive.
	 */
	ActionListener JcbStreetNameColumnActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {

			if (sdWindow.getJcbStreetNameColumn().getSelectedIndex() > 0) {

				streetColumn = (String) sdWindow.getJcbStreetNameColumn().getSelectedItem();

				streetNames.clear();
				String element = null;
				SelectableDataSource sdt = null;
				try {

					if (sdWindow.getJckbStreetNameLayer().isSelected())
						sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedStreetNamesLayer)).getSource()
								.getRecordset();

					else
						sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getSource()
								.getRecordset();

					int streetIndex = sdt.getFieldIndexByName(streetColumn);
					for (int k = 0; k < sdt.getRowCount(); k++) {
						element = sdt.getFieldValue(k, streetIndex).toString();

						if (!streetNames.contains(element))
							streetNames.add(element);
					}
				} catch (ReadDriverException e) {
					e.printStackTrace();
				}

				Collections.sort(streetNames);
				streetNames.add(0, PluginServices.getText(this, "selecciona_una_calle"));
				sdWindow.getJcbStreetName().setModel(new DefaultComboBoxModel<String>(streetNames.toArray(new String[0])));
				sdWindow.getJcbStreetName().setEnabled(true);
			} else {
				sdWindow.getJcbStreetName().setEnabled(false);
				// Clearing ready makes the next execute open the window expanded again.
				ready = false;
			}
		}
	};

	/**
	 * Builds the doorway numbers of the street currently selected in the street combo. In join
	 * mode each street row whose name matches, ignoring case, gives a join key, and every doorway
	 * row with the same key, again ignoring case, adds its doorway value; the work grows with
	 * street rows times doorway rows. No prompt is added, so the list may be empty.
	 */
	ActionListener JcbDoorwayColumnActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {

			if (sdWindow.getJcbDoorwayColumn().getSelectedIndex() > 0) {

				doorWayColumn = (String) sdWindow.getJcbDoorwayColumn().getSelectedItem();

				doorWayNumbers.clear();

				doorWayJoinColumn = (String) sdWindow.getJcbDoorwayJoinColumn().getSelectedItem();
				streetNameJoinColumn = (String) sdWindow.getJcbStreetJoinColumn().getSelectedItem();

				String element = null;
				String element2 = null;

				try {

					// Example of the join: street row ("Elm", key 7) matches "Elm", so doorway
					// rows with key 7 and numbers "3" and "5" give the list "3", "5".
					if (sdWindow.getJckbStreetNameLayer().isSelected()) {

						SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedStreetNamesLayer))
								.getSource().getRecordset();
						SelectableDataSource sdt2 = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer))
								.getSource().getRecordset();

						int streetIndex = sdt.getFieldIndexByName(streetColumn);
						int doorWayIndex = sdt2.getFieldIndexByName(doorWayColumn);
						int streetJoinIndex = sdt.getFieldIndexByName(streetNameJoinColumn);
						int doorWayJoinIndex = sdt2.getFieldIndexByName(doorWayJoinColumn);
						for (int k = 0; k < sdt.getRowCount(); k++) {
							element = sdt.getFieldValue(k, streetIndex).toString();

							if (element.equalsIgnoreCase((String) sdWindow.getJcbStreetName().getSelectedItem())) {

								element = sdt.getFieldValue(k, streetJoinIndex).toString();

								for (int j = 0; j < sdt2.getRowCount(); j++) {
									if (element.equalsIgnoreCase(sdt2.getFieldValue(j, doorWayJoinIndex).toString())) {
										element2 = sdt2.getFieldValue(j, doorWayIndex).toString();
										if (!doorWayNumbers.contains(element2))
											doorWayNumbers.add(element2);
									}
								}
							}
						}
					} else {
						// Without a street layer, street name and number come from the same
						// doorway row.
						SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer))
								.getSource().getRecordset();
						int streetIndex = sdt.getFieldIndexByName(streetColumn);
						int doorWayIndex = sdt.getFieldIndexByName(doorWayColumn);

						for (int k = 0; k < sdt.getRowCount(); k++) {
							element = sdt.getFieldValue(k, streetIndex).toString();

							if (element.equalsIgnoreCase((String) sdWindow.getJcbStreetName().getSelectedItem())) {
								element = sdt.getFieldValue(k, doorWayIndex).toString();
								if (!doorWayNumbers.contains(element)) {
									doorWayNumbers.add(element);
								}
							}
						}
					}
				} catch (ReadDriverException e) {
					e.printStackTrace();
				}

				sdWindow.getJcbDoorwayNumber().setModel(new DefaultComboBoxModel<String>(doorWayNumbers.toArray(new String[0])));
				sdWindow.getJcbDoorwayNumber().setEnabled(true);

			} else {
				sdWindow.getJcbDoorwayNumber().setEnabled(false);
			}
		}
	};

	/**
	 * Repeats the doorway collection of JcbDoorwayColumnActionListener each time the street
	 * changes, but only once the number combo has been enabled by choosing a doorway column.
	 */
	ActionListener JcbStreetNameActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {

			if (sdWindow.getJcbDoorwayNumber().isEnabled()) {

				doorWayColumn = (String) sdWindow.getJcbDoorwayColumn().getSelectedItem();

				doorWayNumbers.clear();

				doorWayJoinColumn = (String) sdWindow.getJcbDoorwayJoinColumn().getSelectedItem();
				streetNameJoinColumn = (String) sdWindow.getJcbStreetJoinColumn().getSelectedItem();

				String element = null;
				String element2 = null;

				try {

					if (sdWindow.getJckbStreetNameLayer().isSelected()) {

						SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedStreetNamesLayer))
								.getSource().getRecordset();
						SelectableDataSource sdt2 = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer))
								.getSource().getRecordset();

						int streetIndex = sdt.getFieldIndexByName(streetColumn);
						int doorWayIndex = sdt2.getFieldIndexByName(doorWayColumn);
						int streetJoinIndex = sdt.getFieldIndexByName(streetNameJoinColumn);
						int doorWayJoinIndex = sdt2.getFieldIndexByName(doorWayJoinColumn);
						for (int k = 0; k < sdt.getRowCount(); k++) {
							element = sdt.getFieldValue(k, streetIndex).toString();

							if (element.equalsIgnoreCase((String) sdWindow.getJcbStreetName().getSelectedItem())) {

								element = sdt.getFieldValue(k, streetJoinIndex).toString();

								for (int j = 0; j < sdt2.getRowCount(); j++) {
									if (element.equalsIgnoreCase(sdt2.getFieldValue(j, doorWayJoinIndex).toString())) {
										element2 = sdt2.getFieldValue(j, doorWayIndex).toString();
										if (!doorWayNumbers.contains(element2))
											doorWayNumbers.add(element2);
									}
								}
							}
						}
					} else {
						SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer))
								.getSource().getRecordset();
						int streetIndex = sdt.getFieldIndexByName(streetColumn);
						int doorWayIndex = sdt.getFieldIndexByName(doorWayColumn);

						for (int k = 0; k < sdt.getRowCount(); k++) {
							element = sdt.getFieldValue(k, streetIndex).toString();

							if (element.equalsIgnoreCase((String) sdWindow.getJcbStreetName().getSelectedItem())) {
								element = sdt.getFieldValue(k, doorWayIndex).toString();
								if (!doorWayNumbers.contains(element)) {
									doorWayNumbers.add(element);
								}
							}
						}
					}

					// An empty value is dropped only when other numbers remain, so a street whose
					// single value is empty still shows one entry. After sorting, "12", "", "3"
					// becomes "12", "3", because String order compares characters rather than
					// numbers.
					if (doorWayNumbers.size() > 1) {
						doorWayNumbers.remove("");
					}

				} catch (ReadDriverException e) {
					e.printStackTrace();
				} catch (Exception e) {
					sdWindow.getJcbDoorwayNumber().setModel(new DefaultComboBoxModel<String>());
					return;
				}

				Collections.sort(doorWayNumbers);
				sdWindow.getJcbDoorwayNumber().setModel(new DefaultComboBoxModel<String>(doorWayNumbers.toArray(new String[0])));
			}
		}
	};

	/**
	 * Ticking the checkbox enables the street layer combo. Unticking resets the street layer and
	 * both join combos to their prompts, then selects the current doorway layer again; Swing fires
	 * the action event again, so its listener rebuilds the street name column list from the
	 * doorway layer's fields.
	 */
	ActionListener JckbStreetNameLayerActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {

			sdWindow.getJcbStreetNameLayer().setEnabled(sdWindow.getJckbStreetNameLayer().isSelected());

			if (!sdWindow.getJckbStreetNameLayer().isSelected()) {
				sdWindow.getJcbStreetNameLayer().setSelectedIndex(0);
				sdWindow.getJcbDoorwayJoinColumn().setSelectedIndex(0);
				sdWindow.getJcbStreetJoinColumn().setSelectedIndex(0);
				sdWindow.getJcbDoorwayNumbersLayer().setSelectedItem(sdWindow.getJcbDoorwayNumbersLayer().getSelectedItem());

				sdWindow.getJcbDoorwayJoinColumn().setEnabled(false);
				sdWindow.getJcbStreetJoinColumn().setEnabled(false);
			}
		}
	};

	/**
	 * Lists the street layer's fields in both the street join and street name column combos, then
	 * rebuilds columnNames from the doorway layer for the doorway join combo; the doorway layer
	 * must already be chosen, because its name is read here.
	 */
	ActionListener JcbStreetNameLayerActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {

			if (sdWindow.getJcbStreetNameLayer().getSelectedIndex() > 0) {

				columnNames.clear();
				columnNames.add(PluginServices.getText(this, "selecciona_un_campo"));
				selectedStreetNamesLayer = (String) sdWindow.getJcbStreetNameLayer().getSelectedItem();

				try {
					SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedStreetNamesLayer))
							.getSource().getRecordset();

					for (int k = 0; k < sdt.getFieldCount(); k++) {
						String element = sdt.getFieldName(k);

						if (!columnNames.contains(element))
							columnNames.add(element);
					}
				} catch (ReadDriverException e) {
					e.printStackTrace();
				}

				sdWindow.getJcbStreetJoinColumn().setModel(new DefaultComboBoxModel<String>(columnNames.toArray(new String[0])));
				sdWindow.getJcbStreetJoinColumn().setEnabled(true);
				sdWindow.getJcbStreetNameColumn().setModel(new DefaultComboBoxModel<String>(columnNames.toArray(new String[0])));
				sdWindow.getJcbStreetNameColumn().setEnabled(true);

				columnNames.clear();
				columnNames.add(PluginServices.getText(this, "selecciona_un_campo"));

				try {
					SelectableDataSource sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer))
							.getSource().getRecordset();

					for (int k = 0; k < sdt.getFieldCount(); k++) {
						String element = sdt.getFieldName(k);

						if (!columnNames.contains(element))
							columnNames.add(element);
					}
				} catch (ReadDriverException e) {
					e.printStackTrace();
				}

				sdWindow.getJcbDoorwayJoinColumn().setEnabled(sdWindow.getJckbStreetNameLayer().isSelected());
				sdWindow.getJcbDoorwayJoinColumn().setModel(new DefaultComboBoxModel<String>(columnNames.toArray(new String[0])));
				sdWindow.getJcbDoorwayJoinColumn().setEnabled(true);

			}
		}
	};

	/**
	 * Refuses to search while the street combo shows its prompt at index 0.
	 */
	ActionListener JbAcceptActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {

			if (sdWindow.getJcbStreetName().getSelectedIndex() == 0) {
				JOptionPane.showMessageDialog(null, PluginServices.getText(this, "por_favor_selecciona_una_calle"));
				return;
			}

			// An empty string, or an empty list, in the doorway combo means nothing usable was
			// selected; the cancel action fills the combos with "" for this reason.
			if (sdWindow.getJcbDoorwayNumber().getSelectedItem() == null
					|| ((String) sdWindow.getJcbDoorwayNumber().getSelectedItem()).length() == 0) {
				JOptionPane.showMessageDialog(null, PluginServices.getText(this, "no_hay_ningun_portal_seleccionado"));
				return;
			}

			// The search window is closed before the map changes, so the view becomes the active
			// window again.
			PluginServices.getMDIManager().closeWindow(PluginServices.getMDIManager().getActiveWindow());

			// Resets to the full extent and makes the doorway layer active and visible before its
			// selection is changed.
			mapCtxt.getViewPort().setExtent(mapCtxt.getLayers().getFullExtent());

			mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer).setActive(true);
			mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer).setVisible(true);

			new MarkerAndSelectionListener(mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer));

			// Reset so that a row found by an earlier search is never reused.
			selectedGeometryId = -1;
			String doorWayValue = null;
			String streetValue = null;
			String element = null;
			String element2 = null;

			SelectableDataSource sdt = null;
			SelectableDataSource sdt2 = null;

			try {

				// In join mode the break leaves only the inner loop, so a later matching street
				// row can still replace selectedGeometryId. In both branches the last matching row
				// found is the one kept.
				if (sdWindow.getJckbStreetNameLayer().isSelected()) {

					doorWayJoinColumn = (String) sdWindow.getJcbDoorwayJoinColumn().getSelectedItem();
					streetNameJoinColumn = (String) sdWindow.getJcbStreetJoinColumn().getSelectedItem();

					sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedStreetNamesLayer)).getSource().getRecordset();
					sdt2 = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getSource().getRecordset();

					int doorWayIndex = sdt2.getFieldIndexByName(doorWayColumn);
					int streetIndex = sdt.getFieldIndexByName(streetColumn);
					int streetJoinIndex = sdt.getFieldIndexByName(streetNameJoinColumn);
					int doorWayJoinIndex = sdt2.getFieldIndexByName(doorWayJoinColumn);

					for (int k = 0; k < sdt.getRowCount(); k++) {
						streetValue = sdt.getFieldValue(k, streetIndex).toString();
						if (streetValue.equalsIgnoreCase((String) sdWindow.getJcbStreetName().getSelectedItem())) {

							element = sdt.getFieldValue(k, streetJoinIndex).toString();

							for (int j = 0; j < sdt2.getRowCount(); j++) {
								element2 = sdt2.getFieldValue(j, doorWayJoinIndex).toString();
								if (element.equalsIgnoreCase(element2))
									if (((String) sdWindow.getJcbDoorwayNumber().getSelectedItem()).equalsIgnoreCase(sdt2
											.getFieldValue(j, doorWayIndex).toString())) {
										selectedGeometryId = j;

										break;
									}
							}
						}
					}

				} else {

					sdt = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getSource().getRecordset();
					int doorWayIndex = sdt.getFieldIndexByName(doorWayColumn);
					int streetIndex = sdt.getFieldIndexByName(streetColumn);

					for (int k = 0; k < sdt.getRowCount(); k++) {
						doorWayValue = sdt.getFieldValue(k, doorWayIndex).toString();
						streetValue = sdt.getFieldValue(k, streetIndex).toString();

						if (streetValue.equalsIgnoreCase((String) sdWindow.getJcbStreetName().getSelectedItem())) {
							if (doorWayValue.equalsIgnoreCase((String) sdWindow.getJcbDoorwayNumber().getSelectedItem()))
								selectedGeometryId = k;
						}
					}
				}
			} catch (ReadDriverException e) {
				e.printStackTrace();
			}

			SelectableDataSource dataSource = null;
			try {

				// The selection is reduced to exactly one row, the found one, before zooming to
				// the selection.
				if (selectedGeometryId >= 0) {
					dataSource = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getRecordset();
					FBitSet seleccion = dataSource.getSelection();
					seleccion.clear();
					seleccion.set(selectedGeometryId);
					dataSource.setSelection(seleccion);

				} else {
					// No match: the message is shown and the method returns before any zoom or
					// scale change.
					JOptionPane.showMessageDialog(null, PluginServices.getText(this, "error_portal_no_encontrado"));
					return;
				}
			} catch (ReadDriverException e) {
				e.printStackTrace();
			}

			ThemeControls tc = new ThemeControls();

			tc.execute("ZOOM_SELECT");


			// The scale text is split at its first '.', and the dot is dropped before parsing, so
			// "1.000" becomes 1000 and "25.000" becomes 25000. The text must contain a '.', and
			// only that one.
			String escala = (String) sdWindow.getJcbScale().getSelectedItem();
			String s1 = escala.substring(0, escala.indexOf('.'));
			String s2 = escala.substring(escala.indexOf('.') + 1);

			mapCtxt.setScaleView(Integer.parseInt(s1.concat(s2)));

		}
	};

	/**
	 * Replaces four combo models with a single empty entry, then closes the active window, which
	 * is the search window while its button is pressed.
	 */
	ActionListener JbCancelActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {

			sdWindow.getJcbStreetNameColumn().setModel(new DefaultComboBoxModel<String>(new String[] { "" }));
			sdWindow.getJcbStreetName().setModel(new DefaultComboBoxModel<String>(new String[] { "" }));
			sdWindow.getJcbDoorwayNumber().setModel(new DefaultComboBoxModel<String>(new String[] { "" }));
			sdWindow.getJcbDoorwayColumn().setModel(new DefaultComboBoxModel<String>(new String[] { "" }));

			PluginServices.getMDIManager().closeWindow(PluginServices.getMDIManager().getActiveWindow());
		}
	};

	ActionListener JbMaxMinActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {

			// Any height above 245 counts as expanded, so the button always toggles between the
			// two fixed heights.
			if (PluginServices.getMDIManager().getWindowInfo(PluginServices.getMDIManager().getActiveWindow()).getHeight() > 245) {
				minimizeWindow();

			} else {
				maximizeWindow();
			}
		}
	};

	/**
	 * Writes the seven keys that loadConfigFromProperties reads back, with the checkbox state
	 * stored as the text "true" or "false". The file goes in the folder created by initialize.
	 */
	ActionListener JbSaveConfigActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {

			Properties prop = new Properties();

			prop.put("capa_portals", (String) sdWindow.getJcbDoorwayNumbersLayer().getSelectedItem());
			prop.put("checkbox_capa_carrers", sdWindow.getJckbStreetNameLayer().isSelected() ? "true" : "false");
			prop.put("capa_nom_carrers", (String) sdWindow.getJcbStreetNameLayer().getSelectedItem());
			prop.put("camp_de_join_portals", (String) sdWindow.getJcbDoorwayJoinColumn().getSelectedItem());
			prop.put("camp_de_join_carrers", (String) sdWindow.getJcbStreetJoinColumn().getSelectedItem());
			prop.put("camp_nom_carrers", (String) sdWindow.getJcbStreetNameColumn().getSelectedItem());
			prop.put("camp_portals", (String) sdWindow.getJcbDoorwayColumn().getSelectedItem());

			FileOutputStream fos;
			try {
				// Write errors are only printed.
				fos = new FileOutputStream(new File(configFilePath));
				prop.store(fos, null);
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The configuration counts as complete only if a street list has already been built,
			// matching the test used after loading.
			if (sdWindow.getJcbStreetName().isEnabled())
				ready = true;
		}
	};

	/**
	 * Clears every graphic and symbol from the map's graphics layer, then builds an icon symbol
	 * from the classpath image "images/home.png" and sizes it to the icon's pixel height. It
	 * anchors the marker at the minimum x and y corner of the found feature's bounding box. It
	 * relies on selectedGeometryId and selectedDoorWayNumbersLayer from the last accepted search.
	 */
	public void moveMarker() {

		try {

			GraphicLayer lyr = mapCtrl.getMapContext().getGraphicsLayer();
			lyr.clearAllGraphics();
			lyr.clearSymbolsGraphics();

			FSymbol theSymbol = new FSymbol(1);

			theSymbol.setSizeInPixels(true);

			URL imageURL = loader.getResource("images/home.png");
			theSymbol.setIconURI(new File(imageURL.getFile()).toURI());

			theSymbol.setSize(theSymbol.getIcon().getHeight(null));

			theSymbol.setStyle(35);

			int idSymbol = lyr.addSymbol(theSymbol);


			double marker_x = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getSource()
					.getShape(selectedGeometryId).getBounds2D().getX();
			double marker_y = ((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getSource()
					.getShape(selectedGeometryId).getBounds2D().getY();

			// Shift the marker upwards by a fraction of the visible extent height
			double diferencia = (mapCtxt.getViewPort().getExtent().getMaxY() - mapCtxt.getViewPort().getExtent().getMinY()) * 0.038;

			IGeometry geom = ShapeFactory.createPoint2D(marker_x, marker_y + diferencia);

			FGraphic theGraphic = new FGraphic(geom, idSymbol);

			// The marker is drawn only when the current selection bounds fully contain the
			// feature's bounding box; otherwise the graphics layer stays empty.
			if (mapCtxt.getSelectionBounds().getBounds2D().contains(
					((FLyrVect) mapCtxt.getLayers().getLayer(selectedDoorWayNumbersLayer)).getSource()
							.getShape(selectedGeometryId).getBounds2D())) {
				lyr.addGraphic(theGraphic);

				mapCtrl.drawGraphics();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the about page from "/about.htm" and makes sure the configuration folder exists.
	 * When Launcher.getAppHomeDir is not available at runtime, the folder is created under
	 * user.home/gvSIG instead.
	 */
	public void initialize() {

		About classAbout = (About) PluginServices.getExtension(About.class);
		URL aboutURL = StreetDirectoryExtension.class.getResource("/about.htm");
		classAbout.getAboutPanel().addAboutUrl("Geodata", aboutURL);

		try {
			File configDir;
			if (!(configDir = new File(Launcher.getAppHomeDir() + File.separator + "streetDirectory")).exists())
				configDir.mkdirs();

		}
		catch (NoSuchMethodError e) {
			File configDir;
			if (!(configDir = new File(System.getProperty("user.home") + File.separator + "gvSIG" + File.separator + "streetDirectory"))
					.exists())
				configDir.mkdirs();
		}
	}

	/**
	 * The menu entry is enabled, and through isVisible also shown, only while the active window is
	 * a map View.
	 */
	public boolean isEnabled() {
		if (PluginServices.getMDIManager().getActiveWindow() instanceof View) {
			return true;
		}
		return false;
	}

	public boolean isVisible() {
		return isEnabled();
	}
}
