// Stand-in for AppUpdater (com.king.app.updater, not served by any registry here): downloads the APK into the app's files, then opens the system installer.
package com.king.app.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AppUpdater {
    private final Context context;
    private final String url;

    public AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    /**
     * Downloads on a plain thread to files/update/update.apk and hands it to the installer through
     * the FileProvider with authority <package>.fileprovider (paths in res/xml/app_updater_paths.xml).
     */
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(context.getFilesDir(), "update/update.apk");
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                main.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show());
                return;
            }
            main.post(() -> {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            });
        }).start();
    }
}
