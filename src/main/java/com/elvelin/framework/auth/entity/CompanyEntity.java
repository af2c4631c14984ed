/*
 * Serializable pair of a string id and a name for a company.
 */
package com.elvelin.framework.auth.entity;

import java.io.Serializable;

public class CompanyEntity implements Serializable {
    public String id;
    public String name;
}
