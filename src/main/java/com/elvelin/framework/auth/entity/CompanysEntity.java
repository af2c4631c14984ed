/*
 * Serializable wrapper holding a list of CompanyEntity items in its companys field.
 */
package com.elvelin.framework.auth.entity;

import java.io.Serializable;
import java.util.List;

public class CompanysEntity implements Serializable {
    public List<CompanyEntity> companys;
}
