/*
 * Presenter contract whose one method takes the string to submit.
 */
package com.elvelin.framework.web.action;

import com.elvelin.framework.base.BasePresenter;

public interface InputRebateOrderNoContract$Presenter extends BasePresenter{

  void submitTaoBaoOrderNo(String s);
}
