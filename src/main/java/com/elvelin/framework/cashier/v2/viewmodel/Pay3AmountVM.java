/*
 * Holds the state of an amount-entry step: a loading flag and the amount text, both exposed as
 * LiveData, with setters that normalise the input.
 */
package com.elvelin.framework.cashier.v2.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.result.ResultViewModel;
import app.util.StringUtils;

import java.io.Serializable;

/** @noinspection unused*/
public class Pay3AmountVM extends ResultViewModel {
    @NonNull
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    @NonNull
    public MediatorLiveData<String> amount = new MediatorLiveData<>();

    public Pay3AmountVM(@NonNull Application application) {
        super(application);
        loading.setValue(false);
        amount.setValue(null);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<String> getAmount() {
        return amount;
    }

    public void setLoading(boolean b) {
        loading.setValue(b);
    }

    /**
     * Trims the text and strips commas, so " 1,234.50 " becomes "1234.50", then sets it only when
     * StringUtils.equalsNullSafe finds it different from the current value, so observers are not
     * woken for the same text. A null value passes through unchanged.
     */
    public void setAmount(String s) {
        if (s != null) {
            s = s
                    .trim()
                    .replace(",", "");
        }
        if (!StringUtils.equalsNullSafe(s, amount.getValue())) {
            amount.setValue(s);
        }
    }

    /**
     * Serializable bundle that pairs the PayActivity3VM params and pay way with a pay amount
     * string.
     */
    public static class Params implements Serializable {
        public PayActivity3VM.Params params;
        public PayActivity3VM.PayWay payWay;
        public String payAmount;

        public Params(PayActivity3VM.Params params, PayActivity3VM.PayWay payWay, String payAmount) {
            this.params = params;
            this.payWay = payWay;
            this.payAmount = payAmount;
        }
    }
}
