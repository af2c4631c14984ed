/*
 * Serializable result holding time and result strings, a meeting id and a boolean isGet flag.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class RobEntity implements Serializable {
    public String time;
    public String result;
    public int meeting_id;
    public boolean isGet;
}
