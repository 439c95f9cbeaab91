/*
 * Lists Application entries as RecyclerView rows showing a name and a battery usage value, each
 * with a checkbox and a native ad view. Selection is stored on each Application object in the list
 * the adapter was given, so it survives row recycling and the list's owner can read which entries
 * were picked. A tap on the checkbox or on the row flips that flag, and applySelection repaints
 * the row. Binding calls the same method, so a recycled row never keeps the look of the entry it
 * showed before.
 */
package cleaner.phonebooster.batterysaver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.item.Application;
import cleaner.phonebooster.batterysaver.util.AdUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied; the adapter only reads its size and elements, so changes made
     * by the owner appear only after a RecyclerView notify call.
     */
    private ArrayList<Application> items;

    public ApplicationAdapter(ArrayList<Application> items) {
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final Application item = items.get(position);
        holder.title.setText(item.getName());
        // The usage number is turned into a String before formatting, so the size_percent2 format
        // must take a string argument.
        holder.batteryUsage.setText(String.format(holder.batteryUsage.getContext().getString(R.string.size_percent2), String.valueOf(item.getBatteryUsage())));
        // Listeners are set again on every bind so they capture this position's item; without
        // that, a recycled holder would toggle the entry it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                applySelection(item, holder);
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                applySelection(item, holder);
            }
        });
        // Applied on bind as well as on click, so the checkbox and colors always come from the
        // model flag, never from a recycled view's leftover state.
        applySelection(item, holder);
        // Runs on every bind, so each row hands its own ad view to AdUtils.showNativeAd.
        AdUtils.showNativeAd(holder.nativeAd.getContext(), holder.nativeAd);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selected rows get the active background and white text; unselected rows get the inactive
     * background and the alpha50White text color.
     */
    private void applySelection(Application item, ItemViewHolder holder) {
        holder.checkBox.setChecked(item.isSelected());
        if (item.isSelected()) {
            holder.item.setBackgroundResource(R.drawable.shape_bg_active);
            holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), android.R.color.white));
            holder.batteryUsage.setTextColor(ContextCompat.getColor(holder.batteryUsage.getContext(), android.R.color.white));
        } else {
            holder.item.setBackgroundResource(R.drawable.shape_bg_inactive);
            holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), R.color.alpha50White));
            holder.batteryUsage.setTextColor(ContextCompat.getColor(holder.batteryUsage.getContext(), R.color.alpha50White));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private TextView title;
        private TextView batteryUsage;
        private CheckBox checkBox;
        private UnifiedNativeAdView nativeAd;

        public ItemViewHolder(View view) {
            super(view);
            item         = view.findViewById(R.id.item);
            title        = view.findViewById(R.id.title);
            batteryUsage = view.findViewById(R.id.battery_usage);
            checkBox     = view.findViewById(R.id.checkbox);
            nativeAd     = view.findViewById(R.id.native_ad);
        }
    }
}
