// Stand-in for the update-download library (me.shenfan.updateapp.UpdateService), which no registry
// serves. Not an Android Service (no manifest entry): Builder.create(url).build(context) downloads
// the URL on a background thread into the app's download folder,
// context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), under the URL's last path segment
// ("update.apk" when it has none). The file appears under its name only once it is complete
// (it is written as <name>.part first); a failed download leaves nothing and is logged.
package me.shenfan.updateapp;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class UpdateService {

    private UpdateService() {
    }

    public static final class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        /**
         * No notification is shown and the finished file is not opened for install, unlike the
         * library's service.
         */
        public void build(Context context) {
            String name = Uri.parse(url).getLastPathSegment();
            File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            final File target = new File(folder, name == null || name.isEmpty() ? "update.apk" : name);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(target);
                }
            }, "UpdateService").start();
        }

        private void download(File target) {
            File part = new File(target.getPath() + ".part");
            try {
                target.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot rename " + part + " to " + target);
                }
            } catch (IOException e) {
                part.delete();
                Log.e("UpdateService", "download of " + url + " failed", e);
            }
        }
    }
}
