/*
 * Fills the list_single row with the name at each position, and with the image at the same
 * position when there is one, hiding the image view otherwise. Rows may be recycled, which is why
 * both branches set the visibility again.
 */
package in.syrovia.android.plai.design;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.syrovia.android.plai.R;

/**
 * A list of names, each row with its image beside it. Without images, or past their end, a row
 * shows its name alone.
 */
public class CustomList extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] names;
    private final Integer[] imageIds;

    public CustomList(Activity context, String[] names, Integer[] imageIds) {
        super(context, R.layout.list_single, names);
        this.context = context;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when none is passed in.
        View row = view != null ? view : context.getLayoutInflater().inflate(R.layout.list_single, parent, false);
        ((TextView) row.findViewById(R.id.txt)).setText(names[position]);
        ImageView image = row.findViewById(R.id.img);
        // A null array, a shorter array or a null entry all hide the image. For example, 3 names
        // with 2 images leave the third row without one.
        if (imageIds != null && position < imageIds.length && imageIds[position] != null) {
            image.setImageResource(imageIds[position]);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return row;
    }
}
