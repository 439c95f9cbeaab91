package cleaner.phonebooster.batterysaver.item;

import java.util.ArrayList;

/**
 * A trash category with its subcategories; the list is held by reference, so callers add
 * subcategories to it directly.
 */
public class CategoryTrash {
    private String name;
    private ArrayList<SubcategoryTrash> trashSubcategories;
    private boolean selected;
    private boolean expanded;

    public CategoryTrash(String name, ArrayList<SubcategoryTrash> trashSubcategories) {
        this.name = name;
        this.trashSubcategories = trashSubcategories;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy; changes made through it change this category.
     */
    public ArrayList<SubcategoryTrash> getTrashSubcategories() {
        return trashSubcategories;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
