// Stand-in for the gvSIG host (Andami): does the host's part of starting the plug-in. It reads the
// plug-in's config.xml, creates, registers and initializes each extension it names, shows one tool
// button per action-tool, and opens a View whose map holds one vector layer per CSV file given.
// Usage: Launcher [project.gvp] layer.csv ...
package com.iver.andami;

import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.MDIManager;
import com.iver.cit.gvsig.About;
import com.iver.cit.gvsig.ProjectExtension;
import com.iver.cit.gvsig.fmap.MapContext;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {

	public static String getAppHomeDir() {
		return System.getProperty("user.home") + File.separator + "gvSIG";
	}

	public static void main(String[] args) throws Exception {
		String projectName = "untitled.gvp";
		final List<String> layerFiles = new ArrayList<String>();
		for (String arg : args) {
			if (arg.endsWith(".gvp"))
				projectName = arg;
			else
				layerFiles.add(arg);
		}
		final String project = projectName;
		SwingUtilities.invokeAndWait(() -> {
			try {
				start(project, layerFiles.toArray(new String[0])).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Starts the host on the event thread and returns its main frame, which holds the tool bar. */
	public static JFrame start(String projectName, String... layerFiles) throws Exception {
		final Map<JButton, Extension> tools = new LinkedHashMap<JButton, Extension>();
		PluginServices.mdiManager = new MDIManager(() -> {
			for (Map.Entry<JButton, Extension> tool : tools.entrySet()) {
				tool.getKey().setEnabled(tool.getValue().isEnabled());
				tool.getKey().setVisible(tool.getValue().isVisible());
			}
		});
		PluginServices.extensions.clear();
		PluginServices.extensions.put(About.class, new About());
		PluginServices.extensions.put(ProjectExtension.class, new ProjectExtension(projectName));

		JToolBar toolBar = new JToolBar();
		Element config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(Launcher.class.getResourceAsStream("/config.xml")).getDocumentElement();
		NodeList extensionNodes = config.getElementsByTagName("extension");
		for (int i = 0; i < extensionNodes.getLength(); i++) {
			Element extensionNode = (Element) extensionNodes.item(i);
			final Extension extension = (Extension) Class.forName(extensionNode.getAttribute("class-name")).newInstance();
			PluginServices.extensions.put(extension.getClass(), extension);
			extension.initialize();
			NodeList toolNodes = extensionNode.getElementsByTagName("action-tool");
			for (int j = 0; j < toolNodes.getLength(); j++) {
				Element toolNode = (Element) toolNodes.item(j);
				final String actionCommand = toolNode.getAttribute("action-command");
				JButton tool = new JButton(PluginServices.getText(extension, toolNode.getAttribute("tooltip")));
				tool.addActionListener(e -> extension.execute(actionCommand));
				tools.put(tool, extension);
				toolBar.add(tool);
			}
		}
		JFrame mainFrame = new JFrame("gvSIG");
		mainFrame.add(toolBar);
		mainFrame.pack();
		mainFrame.setVisible(true);

		MapContext map = new MapContext();
		for (String layerFile : layerFiles)
			map.getLayers().addLayer(new FLyrVect(new File(layerFile)));
		PluginServices.getMDIManager().addCentredWindow(new View(new MapControl(map)));
		return mainFrame;
	}
}
