/*
 * Sends images one at a time. Each time the shared result list is set, this starts the upload of
 * the next image, and the UploadStepObserver for that upload appends its reply and sets the list
 * again, which calls back here. The loop stops when the iterator runs out.
 */
package app.evaluation;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.evaluate.ImgsUploadRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageUploadChain implements Observer<List<ImgsUploadRes>> {
    public final Iterator iterator;
    public final ArrayList results;
    public final MutableLiveData liveData;

    public ImageUploadChain(Iterator iterator, ArrayList results, MutableLiveData liveData) {
        this.iterator = iterator;
        this.results = results;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable List<ImgsUploadRes> imgsUploadRes) {
        if (iterator.hasNext()) {
            FileBase64Data image = (FileBase64Data) iterator.next();
            LiveData<ImgsUploadRes> step = EvaluationRepository.uploadImage(image);
            step.observeForever(new UploadStepObserver(this));
        }
    }
}
