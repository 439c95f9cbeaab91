/*
 * Binds a list of Feat entries to rows that each show a Lottie animation and a text label, one row
 * per entry, with no click handling.
 */
package cleaner.phonebooster.batterysaver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.item.Feat;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {
    /**
     * Kept by reference; the row count follows the list's size whenever RecyclerView asks.
     */
    private ArrayList<Feat> features;

    public FeatureAdapter(ArrayList<Feat> features) {
        this.features = features;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        Feat item = features.get(position);
        // Both values are read from the Feat entry on each bind and nothing is cached, so a
        // recycled view gets its animation set again every time it is rebound.
        holder.featureImage.setAnimation(item.getAnim());
        holder.featureText.setText(item.getStringId());
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder {
        private LottieAnimationView featureImage;
        private TextView featureText;

        public FeatureViewHolder(View view) {
            super(view);
            featureImage = view.findViewById(R.id.feature_image);
            featureText = view.findViewById(R.id.feature_text);
        }
    }
}
