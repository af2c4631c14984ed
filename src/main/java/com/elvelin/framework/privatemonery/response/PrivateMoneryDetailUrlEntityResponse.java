/*
 * BaseResponse subclass whose Data field holds a list of URL entries. It also holds cumulative,
 * used, frozen and usable virtual totals, all kept as strings.
 */
package com.elvelin.framework.privatemonery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.privatemonery.entity.PrivateMoneryShowURLEntity;

import java.io.Serializable;
import java.util.List;

public class PrivateMoneryDetailUrlEntityResponse extends BaseResponse {
    public class PrivateMoneryShowEntity implements Serializable {
        public List<PrivateMoneryShowURLEntity> urlist;
        public String cumulativeVirtual;
        public String usedVirtual;
        public String frozenVirtual;
        public String usableVirtual;
    }

    public PrivateMoneryShowEntity Data;
}
