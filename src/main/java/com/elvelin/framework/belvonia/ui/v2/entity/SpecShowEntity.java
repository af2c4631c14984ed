/*
 * Holds a list of the nested ShowEntity.SpecEntity type from another package, not the SpecEntity
 * defined in this package.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import com.elvelin.framework.belvonia.entity.ShowEntity;

import java.io.Serializable;
import java.util.List;

public class SpecShowEntity implements Serializable {

    public List<ShowEntity.SpecEntity> spec;
}
