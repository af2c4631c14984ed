/*
 * Serializable holder with a single integer flag, is_auth_opened.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class AuthOpenEntity implements Serializable {
    public int is_auth_opened;
}
