/*
 * Response whose Data is a list of classify entries, each with an id, a name and a checked flag.
 */
package com.elvelin.framework.belvonia.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ClassifyResponse extends BaseResponse implements  Serializable {

    public List<ClassifyEntity> Data;

    public class ClassifyEntity implements Serializable {

        public int id;
        public String name;
        public boolean checked;
    }
}
