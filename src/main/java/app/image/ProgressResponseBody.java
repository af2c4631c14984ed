/*
 * Wraps an OkHttp ResponseBody so reads report the cumulative bytes read, the total length and an
 * end flag to a listener.
 */
package app.image;

import com.elvelin.framework.listener.OnResponseProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody body;

    public final OnResponseProgressListener listener;

    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, OnResponseProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once, so repeated source calls share one stream and one running count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // A read of -1 marks end of stream, adds nothing to the count and reports done as
                // true.
                bytesRead += bytes != -1 ? bytes : 0;
                listener.update(bytesRead, body.contentLength(), bytes == -1);
                return bytes;
            }
        };
    }

}
