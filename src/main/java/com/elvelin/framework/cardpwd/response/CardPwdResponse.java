/*
 * Response for the card-password request: the BaseResponse fields plus Data, which holds a
 * purchase-page URL and the card list.
 */
package com.elvelin.framework.cardpwd.response;

import com.elvelin.framework.cardpwd.entity.CardPwdEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CardPwdResponse extends BaseResponse {
    public CardRntity Data ;

    public  class CardRntity implements  Serializable{
        public String cardbuy_url ;
        public List<CardPwdEntity> cards;
    }

}
