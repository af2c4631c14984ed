/*
 * View contract that is bound to the matching presenter type and receives a
 * SubmitTaobaoOrderNoResponse when a submission finishes.
 */
package com.elvelin.framework.web.action;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;

public interface InputRebateOrderNoContract$View extends BaseView<InputRebateOrderNoContract$Presenter>{

  void onSubmitResult(SubmitTaobaoOrderNoResponse result);
}
