// Stands in for the camera scanner of the zxing scanner library (com.uuzuche.lib_zxing), which no registry serves and
// which needs a camera: it decodes the QR code in the picture file named by the system property se.scan.image with
// zxing core and answers as the scanner does: result_type 1 with result_string, or 2 when there is no code.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty("se.scan.image"));
        Intent intent = new Intent();
        if (text != null) {
            intent.putExtra("result_type", 1);
            intent.putExtra("result_string", text);
        } else {
            intent.putExtra("result_type", 2);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private static String decode(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
