/*
 * Keeps one Volley request queue and one image loader for the whole process, both created by the
 * first getInstance call. The queue uses a disk cache in the app's cache directory and
 * HttpURLConnection-based networking, and loaded images are also held in a small in-memory cache.
 */
package api;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class VolleyManager {

    public static VolleyManager instance = null;

    public RequestQueue requestQueue;
    public ImageLoader imageLoader;
    public Context context;

    public VolleyManager(Context context) {
        this.context = context;
        // The queue must exist before the image loader is built, because the loader is constructed
        // on top of it.
        this.requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(this.requestQueue, new ImageLoader.ImageCache() {
            // No sizeOf override is given, so each bitmap counts as one entry: at most 20 images
            // are held, and the least recently used one is evicted first.
            public final LruCache<String, Bitmap>
                    cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

    }

    /**
     * The context passed on the first call is kept for the process, and contexts passed later are
     * ignored.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public void clearCache() {
        // Only the queue's disk cache is cleared; bitmaps held in the image loader's memory cache
        // stay.
        requestQueue.getCache().clear();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The disk cache is capped at 15 * 1024 * 1024 = 15,728,640 bytes. start() launches
            // the dispatcher threads, and without it queued requests never run.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 15 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }

}
