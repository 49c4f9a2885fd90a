/*
 * Builds a pager with one page per image URL. instantiateItem inflates a page, points its network
 * image view at the URL for that position and adds it to the container. destroyItem removes that
 * same view when the pager drops the page. The Volley image loader is fetched once in the
 * constructor and shared by all pages.
 */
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
import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Fixes the page count, and its position indices select each page's URL.
     */
    public String[] imageUrls;
    public LayoutInflater inflater;
    /**
     * When true, each image is stretched to fill its page instead of keeping the size from the
     * page layout.
     */
    public boolean matchParent;
    public ImageLoader imageLoader;

    public ImagePagerAdapter(Context context, String[] imageUrls, boolean matchParent) {
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.matchParent = matchParent;
        // One loader, obtained from VolleyManager, serves every page's image request.
        imageLoader = VolleyManager.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page layout itself, so a view matches only the object created for
        // its own page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View imageLayout = inflater.inflate(LayoutIds.listitem_pager_image, container, false);

        NetworkImageView imageView = (NetworkImageView) imageLayout.findViewById(ViewIds.image);
        // FIT_XY scales the image to the view's exact bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (matchParent) {
            // These params replace whatever the layout gave the image view, making it match its
            // parent in both directions.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        imageView.setImageUrl(imageUrls[position], imageLoader);

        // The page is attached to the container here, and the same view is returned as the page
        // key, as isViewFromObject expects.
        container.addView(imageLayout, 0);

        return imageLayout;
    }

    /**
     * This returns null and restoreState ignores its input, so no pager state is saved or restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

}
