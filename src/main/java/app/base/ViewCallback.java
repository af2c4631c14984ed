package app.base;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.base.ICallback;

import app.util.ErrorMessages;

import java.lang.ref.WeakReference;

public abstract class ViewCallback<T, V extends BaseView> implements ICallback<T> {

    public WeakReference<V> viewRef;
    public int loadingType;

    public ViewCallback(V iView) {
        viewRef = new WeakReference<>(iView);
    }

    public ViewCallback(V iView, int loadingType) {
        this(iView);
        this.loadingType = loadingType;
    }

    public V getView() {
        return viewRef.get();
    }

    public abstract void handleResult(T response);

    @Override
    public void onCall(T response) {
        if (viewRef.get() == null) {
            return;
        }
        handleResult(response);
    }

    @Override
    public void onEnd() {
        if (viewRef.get() != null) {
            viewRef.get().stopLoading(loadingType);
        }
    }

    @Override
    public void onError(Throwable err) {
        if (viewRef.get() != null) {
            viewRef.get().showMsg(ErrorMessages.getErrorMessage(err));
            viewRef.get().stopLoading(loadingType);
        }
    }

    @Override
    public void onStart() {
        if (viewRef.get() != null) {
            viewRef.get().showLoading(loadingType);
        }
    }
}
