// Stand-in for the gvSIG host (Andami): a window's title and size. Every window is modeless here.
package com.iver.andami.ui.mdiManager;

import java.awt.Dimension;

import javax.swing.JFrame;

public class WindowInfo {
	public static final int MODELESSDIALOG = 1;

	String title = "";
	private int width = 600;
	private int height = 400;
	JFrame frame;

	public WindowInfo(int properties) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
		resize();
	}

	/** Sizes the shown window's content to this width and height. */
	void resize() {
		if (frame != null) {
			frame.getContentPane().setPreferredSize(new Dimension(width, height));
			frame.pack();
		}
	}
}
