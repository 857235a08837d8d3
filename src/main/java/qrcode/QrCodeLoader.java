package qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import barcode.BarcodeWriter;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Draws the QR code of a text (the login URL that a phone scans) into an ImageView, as large as the
 * view is laid out, with an image in its middle.
 */
public class QrCodeLoader extends BarcodeWriter {

    private QrCodeLoader() {
        writer = new QRCodeWriter();
        // The middle image hides part of the code; the highest error correction still reads it.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
    }

    public static void load(Activity activity, ImageView imageView, String text, int centerImageRes) {
        QrCodeLoader loader = new QrCodeLoader();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A fixed layout width wins; otherwise the laid-out width. Before layout both are 0, and
        // the writer keeps its own size.
        int size = params != null && params.width > 0 ? params.width : imageView.getWidth();
        if (size > 0) {
            loader.width = size;
            loader.height = size;
        }
        try {
            BitMatrix matrix = loader.encode(text);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // One pixel per matrix cell at the requested size: set cells black, the others
                    // white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Without bounds a drawable draws nothing, hence setBounds before draw.
            Drawable centerImage = activity.getDrawable(centerImageRes);
            // A fifth of the width: for a 400 px code the image is 80 px, placed from 160 to 240
            // on each axis.
            int side = width / 5;
            centerImage.setBounds((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
            centerImage.draw(new Canvas(bitmap));
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On failure the view keeps whatever image it had.
            Log.e("QrCodeLoader", "cannot encode " + text, e);
        }
    }
}
