package com.motorola.wireless.dp.core;

/**
 * A part of collection of UI components that implement 
 * functionality of an application.
 */
public interface IContainer {
	/**
	 * A container is associated with custom ID. Dynamic Portal manages collection of containers
	 * keeping the reference to them. 
	 * @param id The ID of this application container. 
	 */
	void setId(String id);
	/**
	 * Returns the ID of this application container.
	 * @return A String which is the ID of this container as initially set by DP,
	 * also known by the DP.
	 */
	String getId();
}
