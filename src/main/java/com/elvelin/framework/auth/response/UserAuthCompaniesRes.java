/*
 * Maps the company-list reply: the inherited BaseResponse fields plus Data, which wraps the list
 * under the key "companys". Each Company holds its id and name as strings.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the company list used by identity verification.
 */
public class UserAuthCompaniesRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public List<Company> companys;
    }

    public static class Company implements Serializable {
        public String id;
        public String name;

        public Company() {
        }

        public Company(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
