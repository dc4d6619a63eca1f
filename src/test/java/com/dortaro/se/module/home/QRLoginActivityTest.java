/*
 * Runs the scan-to-confirm login flow under Robolectric for a logged-in student on tab 2 of
 * MainActivity. The scan helper draws the given text as a QR image, publishes its path in the
 * se.scan.image system property, builds the capture screen from the intent the scan row started,
 * and delivers that screen's result back to the main screen. Text that is not the expected JSON
 * gives a toast. The qrCode JSON leads to QRLoginActivity, whose confirm button moves the server's
 * qrCodes record from state 1 to 2 and stores user id 1001.
 */
package com.dortaro.se.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class QRLoginActivityTest extends AppTestSupport {

    @Test
    public void scannedWebLogInIsConfirmed() throws Exception {
        loginStudent();
        ServiceSelectHelper.setServiceState(true);
        // Camera and storage are granted before the main screen is built, so the scan row works
        // without a permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(2);

        scan(main, "https://example.com/other");
        assertEquals("不是本系统的二维码", toast());

        scan(main, "{\"qrCode\":\"qr-0001\"}");
        // The scanner's own start may still stand before it in the list of started screens.
        AtomicReference<Intent> next = new AtomicReference<>();
        // Each getNextStartedActivity call removes one entry, so the loop drops earlier starts
        // such as the scanner's until the QRLoginActivity intent comes up.
        waitUntil("the confirm screen", () -> {
            next.set(shadowOf(main).getNextStartedActivity());
            return next.get() != null && next.get().getComponent().getClassName().equals(QRLoginActivity.class.getName());
        });
        QRLoginActivity confirm = Robolectric.buildActivity(QRLoginActivity.class, next.get()).setup().get();
        // The scan alone has already moved the record to state 1; only the confirm tap below may
        // move it to 2.
        assertEquals("1", server.find("qrCodes", "qrCode", "qr-0001").get("state").getAsString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitUntil("the confirmation", confirm::isFinishing);
        assertEquals("2", server.find("qrCodes", "qrCode", "qr-0001").get("state").getAsString());
        assertEquals("1001", server.find("qrCodes", "qrCode", "qr-0001").get("userId").getAsString());
    }

    private void scan(MainActivity main, String text) throws Exception {
        // Encodes a 200 by 200 matrix and copies it pixel for pixel, with a set module as black
        // 0x000000 and any other as white 0xFFFFFF.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // A new temp file for each scan, removed when the JVM exits; the property below is
        // overwritten, so the latest scan wins.
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("se.scan.image", file.getPath());

        main.findViewById(R.id.ll_scan).performClick();
        // Takes the intent started for result, runs it as CaptureActivity, then passes that
        // activity's result code and intent back to main as if the scanner had returned.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        shadowOf(main).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}
