/*
 * Pages are plain ImageViews made on demand. instantiateItem adds one to the pager and returns it
 * as the page key, destroyItem removes it, and isViewFromObject matches a view to its key by
 * identity.
 */
package in.syrovia.android.plai.design;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The welcome slider's pages, one image each.
 */
public class MyAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<Integer> images;

    public MyAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Read from the list on each call; after changing the list, notifyDataSetChanged has to be
        // called for the pager to follow.
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the whole page and cuts off the overflow, keeping the image's
        // proportions.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
