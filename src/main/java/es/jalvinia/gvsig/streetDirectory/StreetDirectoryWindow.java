/*
 * Builds the whole window in the constructor as a vertical stack: the configuration grid, the save
 * button, the search grid, and a row of buttons at the bottom. The combos and buttons hold all of
 * the window's state. Every getter hands one control to the code that fills it and reacts to it,
 * because the window adds no listeners of its own. The configuration panel's visibility decides
 * which icon toggleIcon shows. getWindowInfo builds its WindowInfo once and then returns that same
 * object on every call.
 */
package es.jalvinia.gvsig.streetDirectory;

import com.iver.andami.PluginServices;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.andami.ui.mdiManager.WindowInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The street directory window. The configuration panel chooses the doorway layer, an optional
 * street name layer with its join columns, and the street name and doorway columns; below it the
 * user picks a street, a doorway number and a scale. StreetDirectoryExtension fills the combos and
 * listens to them.
 */
public class StreetDirectoryWindow extends JPanel implements IWindow {
	/**
	 * With zero rows and two columns, each pair of added components fills one row, label on the
	 * left and control on the right, so every row must add exactly two components.
	 */
	private JPanel jpConf = new JPanel(new GridLayout(0, 2, 5, 5));
	private JComboBox<String> jcbDoorwayNumbersLayer = new JComboBox<String>();
	/**
	 * Labels and texts come from the plug-in's text bundle through PluginServices.getText, keyed
	 * by the quoted names.
	 */
	private JCheckBox jckbStreetNameLayer = new JCheckBox(PluginServices.getText(this, "usar_capa_calles"));
	private JComboBox<String> jcbStreetNameLayer = new JComboBox<String>();
	private JComboBox<String> jcbDoorwayJoinColumn = new JComboBox<String>();
	private JComboBox<String> jcbStreetJoinColumn = new JComboBox<String>();
	private JComboBox<String> jcbStreetNameColumn = new JComboBox<String>();
	private JComboBox<String> jcbDoorwayColumn = new JComboBox<String>();
	private JButton jbSaveConfig = new JButton(PluginServices.getText(this, "guardar_configuracion"));

	// Cancel leaves the street and doorway combos with one "" item, as they start.
	private JComboBox<String> jcbStreetName = new JComboBox<String>(new String[] { "" });
	private JComboBox<String> jcbDoorwayNumber = new JComboBox<String>(new String[] { "" });
	// The extension reads each scale with exactly one '.' as thousands separator.
	private JComboBox<String> jcbScale = new JComboBox<String>(new String[] { "1.000", "2.000", "5.000", "10.000",
			"25.000", "50.000" });
	private JButton jbAccept = new JButton(PluginServices.getText(this, "aceptar"));
	private JButton jbCancel = new JButton(PluginServices.getText(this, "cancelar"));
	private JButton jbMaxMin = new JButton();

	/**
	 * Created lazily by getWindowInfo and then kept.
	 */
	private WindowInfo windowInfo;

	public StreetDirectoryWindow() {
		super(new BorderLayout());

		jpConf.setBorder(BorderFactory.createTitledBorder(PluginServices.getText(this, "configuracion")));
		addRow(jpConf, "capa_portales", jcbDoorwayNumbersLayer);
		// The checkbox takes a row's left cell and the empty label fills its right cell, so the
		// rows below keep labels on the left.
		jpConf.add(jckbStreetNameLayer);
		jpConf.add(new JLabel());
		addRow(jpConf, "capa_calles", jcbStreetNameLayer);
		addRow(jpConf, "campo_union_portales", jcbDoorwayJoinColumn);
		addRow(jpConf, "campo_union_calles", jcbStreetJoinColumn);
		addRow(jpConf, "campo_nombre_calle", jcbStreetNameColumn);
		addRow(jpConf, "campo_numero_portal", jcbDoorwayColumn);

		// Until a layer is chosen, only the doorway layer and the scale can be picked.
		JComboBox<?>[] waiting = { jcbStreetNameLayer, jcbDoorwayJoinColumn, jcbStreetJoinColumn, jcbStreetNameColumn,
				jcbDoorwayColumn, jcbStreetName, jcbDoorwayNumber };
		for (JComboBox<?> jcb : waiting)
			jcb.setEnabled(false);

		JPanel jpSearch = new JPanel(new GridLayout(0, 2, 5, 5));
		jpSearch.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addRow(jpSearch, "calle", jcbStreetName);
		addRow(jpSearch, "numero", jcbDoorwayNumber);
		addRow(jpSearch, "escala", jcbScale);

		// Stacking the two grids in a Box lets the save button sit between them at its own width
		// rather than as a grid cell.
		Box top = Box.createVerticalBox();
		top.add(jpConf);
		// Centres the button within the vertical Box instead of leaving it on the default left
		// edge.
		jbSaveConfig.setAlignmentX(CENTER_ALIGNMENT);
		top.add(jbSaveConfig);
		top.add(jpSearch);
		add(top, BorderLayout.NORTH);

		JPanel jpButtons = new JPanel();
		jbMaxMin.setToolTipText(PluginServices.getText(this, "mostrar_configuracion"));
		jpButtons.add(jbMaxMin);
		jpButtons.add(jbAccept);
		jpButtons.add(jbCancel);
		add(jpButtons, BorderLayout.SOUTH);
		// The configuration panel is visible when the window is built, so the button starts with
		// the minimize icon.
		toggleIcon();
	}

	/**
	 * The label is added before the combo because the two-column grid places components in the
	 * order they are added.
	 */
	private void addRow(JPanel jp, String labelKey, JComboBox<String> jcb) {
		jp.add(new JLabel(PluginServices.getText(this, labelKey)));
		jp.add(jcb);
	}

	/** Shows the icon that minimizes while the configuration panel shows, else the one that maximizes. */
	public void toggleIcon() {
		// The icon is read from jpConf's current visibility and not stored, so it must be called
		// again after the panel is shown or hidden.
		jbMaxMin.setIcon(UIManager.getIcon(jpConf.isVisible() ? "InternalFrame.minimizeIcon" : "InternalFrame.maximizeIcon"));
	}

	public WindowInfo getWindowInfo() {
		// Because the same object is returned on every later call, any title or size set on it
		// afterwards is kept.
		if (windowInfo == null) {
			windowInfo = new WindowInfo(WindowInfo.MODELESSDIALOG);
			windowInfo.setTitle(PluginServices.getText(this, "callejero"));
			// 460 by 475 is the full size, with the configuration panel shown.
			windowInfo.setWidth(460);
			windowInfo.setHeight(475);
		}
		return windowInfo;
	}

	/**
	 * The panel is exposed so its visibility can be switched between the full and compact layouts.
	 */
	public JPanel getJpConf() {
		return jpConf;
	}

	public JComboBox<String> getJcbDoorwayNumbersLayer() {
		return jcbDoorwayNumbersLayer;
	}

	public JCheckBox getJckbStreetNameLayer() {
		return jckbStreetNameLayer;
	}

	public JComboBox<String> getJcbStreetNameLayer() {
		return jcbStreetNameLayer;
	}

	public JComboBox<String> getJcbDoorwayJoinColumn() {
		return jcbDoorwayJoinColumn;
	}

	public JComboBox<String> getJcbStreetJoinColumn() {
		return jcbStreetJoinColumn;
	}

	public JComboBox<String> getJcbStreetNameColumn() {
		return jcbStreetNameColumn;
	}

	public JComboBox<String> getJcbDoorwayColumn() {
		return jcbDoorwayColumn;
	}

	public JButton getJbSaveConfig() {
		return jbSaveConfig;
	}

	public JComboBox<String> getJcbStreetName() {
		return jcbStreetName;
	}

	public JComboBox<String> getJcbDoorwayNumber() {
		return jcbDoorwayNumber;
	}

	public JComboBox<String> getJcbScale() {
		return jcbScale;
	}

	public JButton getJbAccept() {
		return jbAccept;
	}

	public JButton getJbCancel() {
		return jbCancel;
	}

	public JButton getJbMaxMin() {
		return jbMaxMin;
	}
}
