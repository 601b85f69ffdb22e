// Stand-in for the gvSIG host (Andami): the services that a plug-in reaches through static calls.
package com.iver.andami;

import com.iver.andami.ui.mdiManager.MDIManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PluginServices {
	static MDIManager mdiManager;
	static final Map<Class<?>, Object> extensions = new HashMap<Class<?>, Object>();

	public static MDIManager getMDIManager() {
		return mdiManager;
	}

	/** The text for the key in the plug-in's "text" bundle, found through the caller's class loader; else the key. */
	public static String getText(Object caller, String key) {
		try {
			return ResourceBundle.getBundle("text", Locale.getDefault(), caller.getClass().getClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The one registered instance of that extension class. */
	public static <T> T getExtension(Class<T> extensionClass) {
		return extensionClass.cast(extensions.get(extensionClass));
	}
}
