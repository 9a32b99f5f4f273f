package wecare.app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews. The download and decoding run on worker threads; the
 * bitmap is set and the listener told on the main thread. Images are kept in memory and, once
 * init has been called, in the app's cache directory. An empty URL or a failed load leaves the
 * view as the caller set it. A view reused for another URL before its load ends only gets the
 * image of the last URL asked for. As in HttpEngine, the Java system property "wecare.server"
 * (e.g. "http://127.0.0.1:8080") replaces the scheme and host of each image URL; the path is kept.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;
    private static File cacheDir;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Gives the loader its disk cache, under the context's cache directory.
     */
    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, ImageView imageView) {
        DisplayImage(url, imageView, null);
    }

    public void DisplayImage(final String url, final ImageView imageView, final OnLoadImageCompleted callback) {
        if (TextUtils.isEmpty(url)) {
            viewUrls.remove(imageView);
            if (callback != null) {
                callback.OnLoadImageFailed();
            }
            return;
        }
        viewUrls.put(imageView, url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            show(imageView, cached, callback);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(viewUrls.get(imageView))) {
                            return;
                        }
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.OnLoadImageFailed();
                            }
                        } else {
                            show(imageView, bitmap, callback);
                        }
                    }
                });
            }
        });
    }

    private void show(ImageView imageView, Bitmap bitmap, OnLoadImageCompleted callback) {
        imageView.setImageBitmap(bitmap);
        if (callback != null) {
            callback.OnLoadImageCompleted(imageView, bitmap);
        }
    }

    /**
     * The image from the disk cache, else from the network; null when it can't be had or decoded.
     */
    private Bitmap load(String url) {
        File dir = cacheDir;
        File file = dir == null ? null : new File(dir, fileName(url));
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpURLConnection connection = null;
        try {
            URL source = new URL(url);
            String server = System.getProperty("wecare.server");
            if (server != null && !server.isEmpty()) {
                URL target = new URL(server);
                source = new URL(target.getProtocol(), target.getHost(), target.getPort(), source.getFile());
            }
            connection = (HttpURLConnection) source.openConnection();
            connection.setConnectTimeout(ImageHubService.TIMEOUT);
            connection.setReadTimeout(ImageHubService.TIMEOUT);
            InputStream in = connection.getInputStream();
            if (file == null) {
                return BitmapFactory.decodeStream(in);
            }
            File part = File.createTempFile(file.getName(), ".part", dir);
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(part.getPath());
            // Only a file that decodes is kept.
            if (bitmap != null) {
                part.renameTo(file);
            } else {
                part.delete();
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "can't load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileName(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
