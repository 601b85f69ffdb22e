// Stand-in for the gvSIG host (Andami): shows each window in a frame of its own. The active window
// is the last opened one that is still open; the host is told whenever one opens or closes.
package com.iver.andami.ui.mdiManager;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

public class MDIManager {
	private final Map<IWindow, WindowInfo> windows = new LinkedHashMap<IWindow, WindowInfo>();
	private final Runnable windowsChanged;

	public MDIManager(Runnable windowsChanged) {
		this.windowsChanged = windowsChanged;
	}

	public IWindow getActiveWindow() {
		IWindow active = null;
		for (IWindow window : windows.keySet())
			active = window;
		return active;
	}

	public void addCentredWindow(final IWindow window) {
		WindowInfo info = window.getWindowInfo();
		info.frame = new JFrame(info.title);
		info.frame.setContentPane((Container) window);
		info.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		info.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeWindow(window);
			}
		});
		info.resize();
		info.frame.setLocationRelativeTo(null);
		windows.put(window, info);
		info.frame.setVisible(true);
		windowsChanged.run();
	}

	public WindowInfo getWindowInfo(IWindow window) {
		return windows.get(window);
	}

	public void closeWindow(IWindow window) {
		WindowInfo info = windows.remove(window);
		if (info != null) {
			info.frame.dispose();
			windowsChanged.run();
		}
	}
}
