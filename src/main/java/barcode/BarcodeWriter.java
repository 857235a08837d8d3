/*
 * Base for QR code writers. Subclasses must assign writer; encode then renders the text as a
 * QR_CODE matrix using the shared hints map, at the current width and height (125 by 125 unless
 * changed).
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;

public abstract class BarcodeWriter {

    protected final HashMap<EncodeHintType, Object> hints;
    protected int width;
    protected int height;
    protected Writer writer;
    public BarcodeWriter(){
        hints = new HashMap<>();
        width = 125;
        height = 125;
    }

    protected BitMatrix encode(String s) throws WriterException {

        return writer.encode(s, BarcodeFormat.QR_CODE, width, height, this.hints);
    }


}
