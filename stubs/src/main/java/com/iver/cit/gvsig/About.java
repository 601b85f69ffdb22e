// Stand-in for the gvSIG host: the About extension, whose panel lists each plug-in's about page.
package com.iver.cit.gvsig;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class About {
	private final AboutPanel aboutPanel = new AboutPanel();

	public AboutPanel getAboutPanel() {
		return aboutPanel;
	}

	public static class AboutPanel {
		private final Map<String, URL> aboutUrls = new LinkedHashMap<String, URL>();

		public void addAboutUrl(String name, URL url) {
			aboutUrls.put(name, url);
		}

		public URL getAboutUrl(String name) {
			return aboutUrls.get(name);
		}
	}
}
