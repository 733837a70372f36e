/*
 * The constructor copies the non-null entries of the array once. Positions then refer to that
 * list, not the array: 4 entries with one null give 3 rows. Each row uses the list_single layout,
 * its txt view for the heading and its img view for the icon.
 */
package in.syrovia.android.plai.design;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.syrovia.android.plai.Models.NotificatioList;
import in.syrovia.android.plai.R;

/**
 * The alerts list: a row of text and icon for each alert. Entries that could not be read are
 * null and show no row.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private final java.util.List<NotificatioList> notifications = new java.util.ArrayList<>();

    public NotificationAdapter(NotificatioList[] notifications) {
        // A null array, as opposed to null entries, throws here.
        for (NotificatioList notification : notifications) {
            if (notification != null) this.notifications.add(notification);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificatioList notification = notifications.get(position);
        holder.text.setText(notification.getHeading());
        holder.image.setImageResource(notification.getIcon());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Finds the two views once when the row is created, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.txt);
            image = view.findViewById(R.id.img);
        }
    }
}
