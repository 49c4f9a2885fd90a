package app.flight.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res2.ViewIds;
import app.res2.LayoutIds;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import api.VolleyManager;

/**
 * Pages through images loaded by URL with the shared Volley image loader, one page per array
 * entry.
 */
public class ImagePagerAdapter extends b.w.a.a_2 {

    public String[] imageUrls;
    public LayoutInflater inflater;
    public boolean matchParent;
    public ImageLoader imageLoader;

    public ImagePagerAdapter(Context context, String[] imageUrls, boolean matchParent) {
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.matchParent = matchParent;
        imageLoader = VolleyManager.getInstance(context).getImageLoader();
    }

    @Override
    public int e() {
        return imageUrls.length;
    }

    @Override
    public boolean k(View view, Object object) {
        // j returns the inflated page layout itself, so a view matches only the object created for
        // its own page.
        return view.equals(object);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object j(ViewGroup container, int position) {

        View imageLayout = inflater.inflate(LayoutIds.listitem_pager_image, container, false);

        NetworkImageView imageView = (NetworkImageView) imageLayout.findViewById(ViewIds.image);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // When the flag is off, the size from the layout file applies.
        if (matchParent) {
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        imageView.setImageUrl(imageUrls[position], imageLoader);

        container.addView(imageLayout, 0);

        return imageLayout;
    }

    /**
     * This returns null and m ignores its input, so no pager state is saved or restored.
     */
    @Override
    public Parcelable n() {
        return null;
    }

    @Override
    public void m(Parcelable state, ClassLoader loader) {

    }

}
