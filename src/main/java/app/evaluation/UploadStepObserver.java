/*
 * Receives one upload's reply, which may be null, and appends it to the chain's results. It then
 * sets the list again, which notifies callers and makes the chain start the next upload.
 */
package app.evaluation;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.elvelin.framework.evaluate.ImgsUploadRes;

public class UploadStepObserver implements Observer<ImgsUploadRes> {
    public final ImageUploadChain chain;

    public UploadStepObserver(ImageUploadChain chain) {
        this.chain = chain;
    }

    @Override
    public void onChanged(@Nullable ImgsUploadRes imgsUploadRes) {
        this.chain.results.add(imgsUploadRes);
        this.chain.liveData.setValue(this.chain.results);
    }
}
