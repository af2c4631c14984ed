/*
 * Serializable record with an int id, a name, and begin and end strings.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class MeetingEntity implements Serializable {
    public int id;
    public String begin;
    public String end;
    public String name;
}
