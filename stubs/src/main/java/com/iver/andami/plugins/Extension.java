// Stand-in for the gvSIG host (Andami): what each extension that a plug-in's config.xml names extends.
package com.iver.andami.plugins;

public abstract class Extension {
	public abstract void initialize();

	public abstract void execute(String actionCommand);

	public abstract boolean isEnabled();

	public abstract boolean isVisible();
}
