// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib, not served by any registry):
// AllenVersionChecker.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private final List<DownloadBuilder> missions = new ArrayList<>();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** A mission that offers the update in uiData and downloads it; executeMission starts it. */
    public DownloadBuilder downloadOnly(UIData uiData) {
        DownloadBuilder builder = new DownloadBuilder(uiData);
        missions.add(builder);
        return builder;
    }

    /** Closes the dialogs and stops the downloads of every mission. */
    public void cancelAllMission() {
        for (DownloadBuilder builder : new ArrayList<>(missions)) {
            builder.cancel();
        }
        missions.clear();
    }
}
