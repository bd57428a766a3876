package oms.mmc.app.baziyunshi.entity;

/**
 * A lunar month in the month picker: its name, its solar date range and its background.
 */
public class MonthItem {
    public String monthName;
    public String rangeText;
    public int backgroundResId;

    public MonthItem(String monthName, String rangeText, int backgroundResId) {
        this.monthName = monthName;
        this.rangeText = rangeText;
        this.backgroundResId = backgroundResId;
    }
}
