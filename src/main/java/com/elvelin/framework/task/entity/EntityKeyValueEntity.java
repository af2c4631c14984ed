/*
 * Serializable pair of a string key and an integer value.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class EntityKeyValueEntity implements Serializable{
	public int Value;
	public String Key;
}
