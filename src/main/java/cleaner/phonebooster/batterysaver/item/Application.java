/*
 * Holds one app's label, package name and battery-usage figure, plus a selection flag that starts
 * true and is the only field that can change afterward.
 */
package cleaner.phonebooster.batterysaver.item;

public class Application {
    private String name;
    private String packageName;
    /**
     * CleanUtils.findInstalledApps passes 0 here.
     */
    private double batteryUsage;
    private boolean selected;

    public Application(String name, String packageName, double batteryUsage) {
        this.name = name;
        this.packageName = packageName;
        this.batteryUsage = batteryUsage;
        selected = true;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getBatteryUsage() {
        return batteryUsage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
