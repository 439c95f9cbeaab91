/*
 * Pairs an anim string with an int stringId, both fixed at construction and only read afterward.
 */
package cleaner.phonebooster.batterysaver.item;

public class Feat {
    private String anim;
    private int stringId;

    public Feat(String anim, int stringId) {
        this.anim = anim;
        this.stringId = stringId;
    }

    public String getAnim() {
        return anim;
    }

    public int getStringId() {
        return stringId;
    }
}
