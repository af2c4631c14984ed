/*
 * Holds a single text_value string, used as StageInfoEntity.txt.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class StageTxtEntity implements Serializable {

    public String text_value;
}
