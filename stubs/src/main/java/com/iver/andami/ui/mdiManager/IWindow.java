// Stand-in for the gvSIG host (Andami): a panel that the MDIManager shows as a window.
package com.iver.andami.ui.mdiManager;

public interface IWindow {
	WindowInfo getWindowInfo();
}
