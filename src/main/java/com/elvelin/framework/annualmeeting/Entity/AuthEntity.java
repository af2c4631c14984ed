/*
 * Plain serializable data holder for an authorization flag, user name and message.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class AuthEntity implements Serializable {
    public int is_auth;
    public String user_name;
    public String msg;
}
