/*
 * Groups the StageEntity options in fsmst together with their StageTxtEntity text.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

public class StageInfoEntity implements Serializable {

    public List<StageEntity> fsmst;

    public StageTxtEntity txt;
}
