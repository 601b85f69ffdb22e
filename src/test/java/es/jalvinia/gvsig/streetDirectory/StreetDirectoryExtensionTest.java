/*
 * Drives the plug-in end to end through a running Swing host. start launches the host from
 * config.xml with the given CSV files as layers and keeps the first tool button. open clicks that
 * button and returns the window that becomes active. Every action on Swing components runs on the
 * event thread through edt. A dialog an action shows is read and closed by message. Each test gets
 * a fresh home folder, and all windows are disposed after it so the next test starts from none.
 */
package es.jalvinia.gvsig.streetDirectory;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iver.andami.Launcher;
import com.iver.andami.PluginServices;
import com.iver.cit.gvsig.About;
import com.iver.cit.gvsig.fmap.MapContext;
import com.iver.cit.gvsig.fmap.layers.FBitSet;
import com.iver.cit.gvsig.fmap.layers.FLayers;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.fmap.layers.GraphicLayer;
import com.iver.cit.gvsig.fmap.layers.SelectableDataSource;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a user runs it: the host stand-in loads the extension from config.xml and its tool opens the window. */
class StreetDirectoryExtensionTest {
	/**
	 * Relative paths from the working folder; each layer is named after its file, as in
	 * "doorways.csv".
	 */
	private static final String DOORWAYS = "stubs/data/doorways.csv";
	private static final String STREETS = "stubs/data/streets.csv";
	/**
	 * The first entry is the placeholder the extension puts before a layer's columns; the rest are
	 * the doorway file's columns in the order the tests expect.
	 */
	private static final List<String> DOORWAY_COLUMNS = asList("Selecciona un campo", "X", "Y", "CODI", "CARRER", "NUMERO");

	/**
	 * A new temporary folder for each test, so saved configuration never carries over between
	 * tests.
	 */
	@TempDir
	File home;
	private JButton tool;

	@BeforeEach
	void useTemporaryHome() {
		// Launcher.getAppHomeDir builds the host folder from user.home, so the plug-in's folder
		// and saved files land under the temporary home.
		System.setProperty("user.home", home.getPath());
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Disposing every window, including leftover dialogs, matters because message scans all
		// windows for the first showing dialog.
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	void startCreatesTheConfigFolderAndRegistersTheAboutPage() throws Exception {
		start(DOORWAYS);
		assertTrue(new File(home, "gvSIG/streetDirectory").isDirectory());
		assertTrue(PluginServices.getExtension(About.class).getAboutPanel().getAboutUrl("Geodata").getPath().endsWith("/about.htm"));
	}

	@Test
	void toolIsEnabledAndShownOnlyWhileAViewIsActive() throws Exception {
		start(DOORWAYS);
		assertTrue(tool.isEnabled() && tool.isVisible());
		StreetDirectoryWindow w = open();
		// Opening the window runs the MDIManager's change callback, which copies the extension's
		// isEnabled and isVisible onto the tool; closing it runs the callback again.
		assertFalse(tool.isEnabled() || tool.isVisible());
		edt(() -> {
			PluginServices.getMDIManager().closeWindow(w);
			return null;
		});
		assertTrue(tool.isEnabled() && tool.isVisible());
	}

	@Test
	void openingListsVisibleLayersAndThoseInsideAVisibleGroup() throws Exception {
		start(STREETS);
		File hidden = new File(home, "hidden.csv");
		Files.write(hidden.toPath(), asList("A", "1"));
		// The hidden file is a visible group's member but is itself not visible, so the list must
		// skip it and still show its visible sibling.
		FLayers group = new FLayers(null, "grupo");
		group.addLayer(new FLyrVect(new File(DOORWAYS)));
		group.addLayer(new FLyrVect(hidden));
		group.getLayer("hidden.csv").setVisible(false);
		map().getLayers().addLayer(group);

		StreetDirectoryWindow w = open();
		assertEquals(asList("Selecciona una capa", "streets.csv", "doorways.csv"), items(w.getJcbDoorwayNumbersLayer()));
		edt(() -> select(w.getJcbDoorwayNumbersLayer(), "doorways.csv"));
		assertEquals(DOORWAY_COLUMNS, items(w.getJcbDoorwayColumn()));
	}

	@Test
	void openingWithoutLayersOrVisibleLayersTellsWhy() throws Exception {
		start();
		// The click goes through message because it shows a message dialog; run with
		// invokeAndWait, a modal dialog would block until closed.
		assertEquals("La vista no tiene ninguna capa", message(tool::doClick));
		FLyrVect layer = new FLyrVect(new File(DOORWAYS));
		layer.setVisible(false);
		map().getLayers().addLayer(layer);
		assertEquals("La vista no tiene ninguna capa visible", message(tool::doClick));
	}

	@Test
	void oneLayerSetupListsColumnsSortedStreetsAndTheirDoorwayNumbers() throws Exception {
		StreetDirectoryWindow w = oneLayerSetup();
		assertEquals(DOORWAY_COLUMNS, items(w.getJcbStreetNameColumn()));
		assertEquals(asList("Selecciona una calle", "Avinguda del Mar", "Carrer Major", "Carrer Nou", "Placa Nova"),
				items(w.getJcbStreetName()));
		edt(() -> select(w.getJcbStreetName(), "Carrer Major"));
		assertEquals(asList("1", "3"), items(w.getJcbDoorwayNumber()));
	}

	@Test
	void doorwayColumnChosenAfterTheStreetListsEachNumberOnce() throws Exception {
		start(DOORWAYS);
		StreetDirectoryWindow w = open();
		edt(() -> select(select(select(select(w.getJcbDoorwayNumbersLayer(), "doorways.csv").getJcbStreetNameColumn(),
				"CARRER").getJcbStreetName(), "Carrer Major").getJcbDoorwayColumn(), "NUMERO"));
		// Choosing the doorway column after the street yields "3", "1" and "" in this order, each
		// value once.
		assertEquals(asList("3", "1", ""), items(w.getJcbDoorwayNumber()));
	}

	@Test
	void twoLayerSetupTakesStreetsFromTheStreetLayerAndNumbersThroughTheJoin() throws Exception {
		// Both files are loaded so the street names can come from streets.csv and be joined on
		// CODI to the doorways.
		start(DOORWAYS, STREETS);
		StreetDirectoryWindow w = open();
		edt(() -> {
			select(w.getJcbDoorwayNumbersLayer(), "doorways.csv").getJckbStreetNameLayer().doClick();
			select(select(select(w.getJcbStreetNameLayer(), "streets.csv").getJcbDoorwayJoinColumn(), "CODI")
					.getJcbStreetJoinColumn(), "CODI");
			return select(select(select(w.getJcbStreetNameColumn(), "NOM").getJcbDoorwayColumn(), "NUMERO").getJcbStreetName(),
					"Carrer Major");
		});
		assertEquals(asList("Selecciona un campo", "CODI", "NOM"), items(w.getJcbStreetNameColumn()));
		assertEquals(asList("1", "3"), items(w.getJcbDoorwayNumber()));
		edt(() -> select(w.getJcbStreetName(), "Carrer del Sol"));
		// A street with no doorway through the join leaves the number list empty, so Accept then
		// reports that no doorway is selected.
		assertEquals(asList(), items(w.getJcbDoorwayNumber()));
		assertEquals("No hay ning\u00fan portal seleccionado", message(w.getJbAccept()::doClick));

		// Clearing the checkbox must bring back the doorway layer's columns and disable the street
		// layer and join combos.
		edt(() -> {
			w.getJckbStreetNameLayer().doClick();
			return null;
		});
		assertEquals(DOORWAY_COLUMNS, items(w.getJcbStreetNameColumn()));
		assertFalse(w.getJcbStreetNameLayer().isEnabled() || w.getJcbDoorwayJoinColumn().isEnabled());
	}

	@Test
	void savedSetupIsLoadedCompactOnTheNextOpening() throws Exception {
		StreetDirectoryWindow w = oneLayerSetup();
		edt(() -> {
			w.getJbSaveConfig().doClick();
			w.getJbCancel().doClick();
			return null;
		});
		Properties saved = new Properties();
		// The properties file is named after the project passed to Launcher.start, town.gvp.
		saved.load(new FileInputStream(new File(home, "gvSIG/streetDirectory/town.properties")));
		assertEquals("doorways.csv", saved.getProperty("capa_portals"));
		assertEquals("false", saved.getProperty("checkbox_capa_carrers"));

		// start clears the registered extensions and builds a new host, so the next window can
		// only get this setup from the saved file.
		start(DOORWAYS, STREETS);
		StreetDirectoryWindow loaded = open();
		assertEquals("CARRER", loaded.getJcbStreetNameColumn().getSelectedItem());
		assertEquals("NUMERO", loaded.getJcbDoorwayColumn().getSelectedItem());
		assertEquals(5, loaded.getJcbStreetName().getItemCount());
		// 245 is the compact height that the max/min button also gives, against 475 for the full
		// window.
		assertEquals(245, PluginServices.getMDIManager().getWindowInfo(loaded).getHeight());
		assertFalse(loaded.getJpConf().isVisible());
	}

	@Test
	void maxMinButtonSwitchesBetweenFullAndCompact() throws Exception {
		start(DOORWAYS);
		StreetDirectoryWindow w = open();
		Object fullIcon = w.getJbMaxMin().getIcon();
		assertEquals(475, PluginServices.getMDIManager().getWindowInfo(w).getHeight());
		edt(() -> click(w.getJbMaxMin()));
		assertEquals(245, PluginServices.getMDIManager().getWindowInfo(w).getHeight());
		assertFalse(w.getJpConf().isVisible() || w.getJbSaveConfig().isVisible());
		assertNotEquals(fullIcon, w.getJbMaxMin().getIcon());
		edt(() -> click(w.getJbMaxMin()));
		assertEquals(475, PluginServices.getMDIManager().getWindowInfo(w).getHeight());
		assertTrue(w.getJpConf().isVisible() && w.getJbSaveConfig().isVisible());
		assertEquals(fullIcon, w.getJbMaxMin().getIcon());
	}

	@Test
	void acceptSelectsTheLastMatchingDoorwayAndZoomsToItAtTheChosenScale() throws Exception {
		acceptCarrerMajor3();
		assertTrue(PluginServices.getMDIManager().getActiveWindow() instanceof View);
		// Row index 2 is selected, as the test name says the last doorway matching Carrer Major 3
		// is chosen.
		assertEquals("{2}", doorways().getSelection().toString());
		Rectangle2D extent = map().getViewPort().getExtent();
		assertEquals(1020, extent.getCenterX(), 1e-3);
		assertEquals(2000, extent.getCenterY(), 1e-3);
		// At 1:2000 with the 600-pixel-wide image at 96 dots per inch, the width is 600 × 2000 ×
		// 0.0254 / 96 = 317.5 map units.
		assertEquals(600 * 2000 * 0.0254 / 96, extent.getWidth(), 1e-6);
	}

	@Test
	void acceptTellsWhenTheStreetOrTheDoorwayIsMissingOrNotFound() throws Exception {
		StreetDirectoryWindow w = oneLayerSetup();
		assertEquals("Por favor, selecciona una calle", message(w.getJbAccept()::doClick));
		edt(() -> select(w.getJcbStreetName(), "Carrer Nou"));
		assertEquals(asList(""), items(w.getJcbDoorwayNumber()));
		assertEquals("No hay ning\u00fan portal seleccionado", message(w.getJbAccept()::doClick));
		// Number 5 stays listed when the doorway column is unset and another street is chosen.
		edt(() -> select(select(select(w.getJcbStreetName(), "Avinguda del Mar").getJcbDoorwayColumn(), "Selecciona un campo")
				.getJcbStreetName(), "Carrer Major"));
		assertEquals("No se ha encontrado el portal", message(w.getJbAccept()::doClick));
	}

	@Test
	void markerStandsJustAboveTheDoorwayWhileItIsSelected() throws Exception {
		acceptCarrerMajor3();
		GraphicLayer graphics = map().getGraphicsLayer();
		assertMarkerAbove(1020, 2000, graphics);
		edt(() -> {
			// Changing the scale sets a new extent, the listener asks for "moveMarker", and the
			// marker must stay above the same doorway.
			map().setScaleView(10000);
			return null;
		});
		assertMarkerAbove(1020, 2000, graphics);

		// Selecting row 0 instead of the accepted doorway must remove the marker, leaving no
		// graphic.
		FBitSet other = new FBitSet();
		other.set(0);
		edt(() -> {
			doorways().setSelection(other);
			return null;
		});
		assertEquals(0, graphics.getNumGraphics());
	}

	@Test
	void cancelEmptiesTheCombosAndClosesTheWindow() throws Exception {
		StreetDirectoryWindow w = oneLayerSetup();
		edt(() -> click(w.getJbCancel()));
		// Cancel must leave each of these combos with a single "" item.
		for (JComboBox<String> jcb : asList(w.getJcbStreetNameColumn(), w.getJcbStreetName(), w.getJcbDoorwayNumber(),
				w.getJcbDoorwayColumn()))
			assertEquals(asList(""), items(jcb));
		assertTrue(PluginServices.getMDIManager().getActiveWindow() instanceof View);
	}

	private void start(String... layers) throws Exception {
		// mainFrame.add puts the tool bar into the content pane as its only component; the first
		// button belongs to the first action-tool in config.xml.
		JToolBar toolBar = (JToolBar) edt(() -> Launcher.start("town.gvp", layers)).getContentPane().getComponent(0);
		tool = (JButton) toolBar.getComponent(0);
	}

	private StreetDirectoryWindow open() throws Exception {
		return edt(() -> {
			tool.doClick();
			// The MDIManager treats the last opened window still open as the active one, so right
			// after the click that is the new window.
			return (StreetDirectoryWindow) PluginServices.getMDIManager().getActiveWindow();
		});
	}

	private StreetDirectoryWindow oneLayerSetup() throws Exception {
		start(DOORWAYS, STREETS);
		StreetDirectoryWindow w = open();
		// Each select returns the window, so the next combo is reached from its result.
		return edt(() -> select(select(select(w.getJcbDoorwayNumbersLayer(), "doorways.csv").getJcbStreetNameColumn(),
				"CARRER").getJcbDoorwayColumn(), "NUMERO"));
	}

	private void acceptCarrerMajor3() throws Exception {
		StreetDirectoryWindow w = oneLayerSetup();
		edt(() -> click(select(select(select(w.getJcbStreetName(), "Carrer Major").getJcbDoorwayNumber(), "3").getJcbScale(),
				"2.000").getJbAccept()));
	}

	private static void assertMarkerAbove(double x, double y, GraphicLayer graphics) {
		assertEquals(1, graphics.getNumGraphics());
		Rectangle2D marker = graphics.getGraphic(0).getGeom().getBounds2D();
		assertEquals(x, marker.getX(), 1e-9);
		// The marker's lower edge sits 3.8% of the extent height above the doorway; at 1:2000 the
		// height is 400 × 2000 × 0.0254 / 96 ≈ 211.67, giving about 8.04.
		assertEquals(y + map().getViewPort().getExtent().getHeight() * 0.038, marker.getY(), 1e-6);
	}

	private static MapContext map() {
		// Valid only while the View is the active window, as it is after Accept or Cancel has
		// closed the street window.
		View view = (View) PluginServices.getMDIManager().getActiveWindow();
		return view.getMapControl().getMapContext();
	}

	private static SelectableDataSource doorways() throws Exception {
		return ((FLyrVect) map().getLayers().getLayer("doorways.csv")).getRecordset();
	}

	/** Picks the item as a user does, and returns the window for the next pick. */
	private static StreetDirectoryWindow select(JComboBox<String> jcb, String item) {
		jcb.setSelectedItem(item);
		// A non-editable JComboBox ignores setSelectedItem for an item not in its list, so this
		// check fails when the item is missing.
		assertEquals(item, jcb.getSelectedItem());
		// Walks up the component parents to the window panel that holds the combo.
		return (StreetDirectoryWindow) SwingUtilities.getAncestorOfClass(StreetDirectoryWindow.class, jcb);
	}

	/**
	 * Returns null so a click fits the Callable that edt takes.
	 */
	private static Object click(JButton jb) {
		jb.doClick();
		return null;
	}

	private static List<String> items(JComboBox<String> jcb) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < jcb.getItemCount(); i++)
			items.add(jcb.getItemAt(i));
		return items;
	}

	private static <T> T edt(Callable<T> action) throws Exception {
		// Wrapping the action in a FutureTask lets its result, or an exception thrown on the event
		// thread, come back to the test thread through get.
		FutureTask<T> task = new FutureTask<T>(action);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Runs the action on the event thread and returns the text of the message that it shows, closing it. */
	private static String message(Runnable action) throws Exception {
		// invokeLater returns at once, so the test thread can find and close a modal dialog while
		// the action waits inside it.
		SwingUtilities.invokeLater(action);
		// Polls every 50 ms up to 200 times, about ten seconds, before failing.
		for (int tries = 0; tries < 200; tries++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// A dialog built from a JOptionPane holds the option pane as its content
					// pane's first component.
					Object text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(w::dispose);
					// The empty task waits until the event thread has run everything queued before
					// it, including the rest of the action once its dialog is gone.
					SwingUtilities.invokeAndWait(() -> {
					});
					return (String) text;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}
}
