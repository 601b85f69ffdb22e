// Stand-in for the gvSIG host: the extension that holds the open project.
package com.iver.cit.gvsig;

import com.iver.cit.gvsig.project.Project;

public class ProjectExtension {
	private final Project project;

	public ProjectExtension(String projectName) {
		project = new Project(projectName);
	}

	public Project getProject() {
		return project;
	}
}
