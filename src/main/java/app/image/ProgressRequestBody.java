/*
 * Wraps an OkHttp RequestBody so each chunk written during upload reports a percentage to a
 * listener, while type and length come from the wrapped body. writeTo routes the body through a
 * counting sink and flushes it so every byte passes the counter.
 */
package app.image;

import com.elvelin.framework.listener.OnRequestProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    public RequestBody body;

    public OnRequestProgressListener listener;

    public CountingSink countingSink;

    public ProgressRequestBody(RequestBody body, OnRequestProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 is OkHttp's value for an unknown length.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counter per writeTo means a retried write starts counting from zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink before writeTo
        // returns.
        bufferedSink.flush();
    }

    public final class CountingSink extends ForwardingSink {

        public long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Percent is 100 times bytes written over total, e.g. 512 of 2048 bytes gives 25.
            listener.onRequestProgress((int) (100F * bytesWritten / contentLength()));
        }

    }

}
