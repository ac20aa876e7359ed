package com.sylabex.catatankeuangan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.test.core.app.ApplicationProvider;

import com.sylabex.catatankeuangan.common.util.AppPreferences;

import drivestub.DriveStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not part of the test run): opens the app from its launcher under
 * Robolectric, follows it to the screen a user sees, prints that screen's visible texts and saves
 * a picture of it as target/screen.png. The Drive replacement server runs on 127.0.0.1 meanwhile,
 * and the app's Drive client is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        try (DriveStubServer drive = new DriveStubServer(new File("target/drive-store"))) {
            new AppPreferences(ApplicationProvider.getApplicationContext())
                    .putString("drive_root_url", drive.getRootUrl());
            show(AppRunner.launch());
        }
    }

    private void show(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppRunner.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
