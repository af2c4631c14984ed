/*
 * Holds one process-wide KeyedLiveData in a static final field, whose values pair a
 * Pay3AmountVM.Params with a PayResultVM.PayResultData.
 */
package cashier.cache;

import androidx.core.util.Pair;

import app.cart.KeyedLiveData;

import com.elvelin.framework.cashier.v2.viewmodel.Pay3AmountVM;
import com.elvelin.framework.cashier.v2.viewmodel.PayResultVM;

public class PayResultCache {

    public static final KeyedLiveData<Pair<Pay3AmountVM.Params, PayResultVM.PayResultData>> payResults = new KeyedLiveData<>();
}
