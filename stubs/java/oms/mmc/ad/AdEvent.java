package oms.mmc.ad;

import oms.mmc.util.Logger;

/**
 * Stand-in for the ad-tracking service that the GM build reports its home screen to (an ad
 * service, not rebuilt): an event is named, then sent nowhere.
 */
public class AdEvent {

    private String name;

    public void prepare(String name) {
        this.name = name;
    }

    public void send() {
        Logger.log("ad event (stand-in, not sent): " + name);
    }
}
