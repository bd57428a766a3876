package oms.mmc.numerology;

/**
 * Stand-in for the maker's calendar library, over cn.6tail's lunar calendar: a moment in the
 * Chinese calendar.
 */
public class Lunar {

    private final com.nlf.calendar.Lunar lunar;

    Lunar(com.nlf.calendar.Lunar lunar) {
        this.lunar = lunar;
    }

    public int getLunarYear() {
        return lunar.getYear();
    }

    /** 1 to 12; a leap month has the number of the month it follows. */
    public int getLunarMonth() {
        return Math.abs(lunar.getMonth());
    }
}
