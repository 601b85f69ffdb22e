// Stand-in for the gvSIG host: the open project, known by its file name (e.g. "town.gvp").
package com.iver.cit.gvsig.project;

public class Project {
	private final String name;

	public Project(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
