/*
 * Serializable key record with container and set names, a temporary flag and key/value pairs.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;
import java.util.List;

public class EntityKey implements Serializable{
	public String EntityContainerName;
	public boolean IsTemporary;
	public String EntitySetName;
	public List<EntityKeyValueEntity> EntityKeyValues;
}
