/*
 * BaseResponse subtype whose Data field holds a list of verification-type entries, each pairing a
 * type code and name with status and switch flags.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NewRealNameResponse extends BaseResponse{

    public List<NewRealNameEntity> Data;

    /**
     * A non-static inner class, so creating an instance needs an enclosing NewRealNameResponse,
     * unlike the top-level entity classes.
     */
    public class NewRealNameEntity implements Serializable{

        /**
         * Attest_code认证类型ID（0经营，1私人认证 2职业认证） Attest_str认证类型名字 attest_status　认证状态 cutover_status　切换状态  1可以切换
         */
        public int Attest_code;
        public String Attest_str;
        public int attest_status;
        public int cutover_status;

    }

}
