/*
 * Lists the subcategories of one trash category with their name, total file size and a checkbox.
 * Tapping the checkbox or the row flips the SubcategoryTrash selected flag and repaints the row.
 * It then asks the owning CategoryTrashAdapter to rebind, so the category's checkbox and selected
 * size follow the change. The size is recomputed from each file's File.length on every bind rather
 * than stored.
 */
package cleaner.phonebooster.batterysaver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.item.SubcategoryTrash;
import cleaner.phonebooster.batterysaver.util.CleanUtils;

import java.io.File;
import java.util.ArrayList;

public class SubcategoryTrashAdapter extends RecyclerView.Adapter<SubcategoryTrashAdapter.ItemViewHolder> {
    private CategoryTrashAdapter trashCategoryAdapter;
    private ArrayList<SubcategoryTrash> items;

    public SubcategoryTrashAdapter(CategoryTrashAdapter trashCategoryAdapter, ArrayList<SubcategoryTrash> items) {
        this.trashCategoryAdapter = trashCategoryAdapter;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_subcategory, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final SubcategoryTrash item = items.get(position);

        holder.subcategoryName.setText(item.getName());
        // Summed as a long so that large totals do not overflow; an empty file list shows 0, and a
        // file that no longer exists adds 0 because File.length returns 0 for it.
        long size = 0;
        for (File file: item.getFiles()) {
            size += file.length();
        }
        holder.subcategorySize.setText(CleanUtils.FileScanner.convertSize(holder.subcategorySize.getContext(), size));
        holder.subcategoryCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                applySelection(item, holder);
            }
        });
        // itemView is the root of the inflated row, so a tap anywhere on the row toggles, not only
        // a tap on the checkbox.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                applySelection(item, holder);
            }
        });
        // This call made during binding also reaches the parent notify inside applySelection.
        applySelection(item, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Bind and click share this path, and the item flag, not the checkbox state, decides the check
     * mark and the text colors.
     */
    private void applySelection(SubcategoryTrash item, ItemViewHolder holder) {
        holder.subcategoryCheckBox.setChecked(item.isSelected());
        if (item.isSelected()) {
            holder.subcategoryName.setTextColor(ContextCompat.getColor(holder.subcategoryName.getContext(), android.R.color.white));
            holder.subcategorySize.setTextColor(ContextCompat.getColor(holder.subcategorySize.getContext(), android.R.color.white));
        } else {
            holder.subcategoryName.setTextColor(ContextCompat.getColor(holder.subcategoryName.getContext(), R.color.alpha50White));
            holder.subcategorySize.setTextColor(ContextCompat.getColor(holder.subcategorySize.getContext(), R.color.alpha50White));
        }

        // Refresh the parent categories so their sizes and checkboxes follow this change
        try {
            // During a bind the parent RecyclerView may be computing a layout, and RecyclerView
            // then throws IllegalStateException from notifyDataSetChanged; the catch lets the row
            // finish binding either way.
            trashCategoryAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView subcategoryName;
        private TextView subcategorySize;
        private CheckBox subcategoryCheckBox;

        public ItemViewHolder(View view) {
            super(view);
            subcategoryName = view.findViewById(R.id.subcategory_name);
            subcategorySize = view.findViewById(R.id.subcategory_size);
            subcategoryCheckBox = view.findViewById(R.id.subcategory_checkbox);
        }
    }
}
