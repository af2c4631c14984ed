/*
 * Serializable wrapper for a list of specs, each with an id, a name and a list of values.
 */
package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;
import java.util.List;

public class ShowEntity implements Serializable {
	public List<SpecEntity> spec;

	public class SpecEntity implements Serializable {
		public String id;
		public String name;
		public List<String> value;
	}
}
