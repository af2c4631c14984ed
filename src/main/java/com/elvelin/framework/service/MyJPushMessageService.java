/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.elvelin.framework.service;

public class MyJPushMessageService {
	
}
