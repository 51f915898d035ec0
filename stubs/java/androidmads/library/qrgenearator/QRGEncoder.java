package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for androidmads QRGenerator's QRGEncoder: encodes the given text as a QR code with
 * zxing core's QRCodeWriter and draws it, black on white, into a square Bitmap of the given size.
 * Only the text type is used by the app, so the bundle and type are kept but not read. No text
 * (null or empty) gives no bitmap (null).
 */
public class QRGEncoder {

	private final String data;
	private final int dimension;

	public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
		this.data = data;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		if (data == null || data.isEmpty())
			return null;
		BitMatrix m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension);
		int w = m.getWidth(), h = m.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
