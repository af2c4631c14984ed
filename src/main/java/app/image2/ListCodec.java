package app.image2;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * The list and all its elements must be Serializable, or writeObject throws. Flag 0 is
 * Base64.DEFAULT, which breaks lines in the output.
 */
public class ListCodec
{
    // 先通过ObjectOutputStream将 java object/bean 转成 byte[]
    // 然后再通过 Base64 将 byte[] 转成字符串
    public static String encodeList(List list) throws IOException
    {
        // bean --> byte[]
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);
        // byte[] --> string
        String strBase64 = new String(Base64.encode(baos.toByteArray(), 0));

        oos.close();
        return strBase64;
    }
}
