/*
 * Writes a CSV with #if, #else and #end rows into the resource cache, sets the ServerTime
 * variable, and checks which first-column keys CsvLoader.loadCsv keeps. The conditions are
 * evaluated against the server time in the default time zone.
 */
package com.valvirio.guardiancross.lib.ui;

import static org.junit.Assert.assertEquals;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TimeZone;

import host.Player;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** #if, #else and #end rows of a CSV, checked against the server's clock. */
@RunWith(RobolectricTestRunner.class)
public class CsvLoaderTest {

    @Test
    public void conditionsKeepTheRowsOfTheServersDate() throws Exception {
        Player.launch();
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC so that month, day, weekday and hour come from the UTC
        // reading of the timestamp; it is restored in finally so later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Friday 2025-12-05 09:30 UTC
            GameDataManager.getInstance().setVariable("ServerTime", "1764927000");
            // Traced: month is 12, so b is kept and c dropped; day 5 keeps d; weekday 6 holds but
            // hour 9 fails hour >= 10, so f is kept; an #end with no open #if is kept as an
            // ordinary row.
            String csv = "a,1\n"
                    + "#if (month == 12)\nb,2\n#else\nc,3\n#end\n"
                    + "#if ((month == 1) || (day == 5))\nd,4\n#end\n"
                    + "#if ((weekday == 6) && (hour >= 10))\ne,5\n#else\nf,6\n#end\n"
                    + "#if ((day == 5) || (hour == 1) && (minute == 1))\ng,7\n#end\n"
                    + "#end\nh,8\n";
            // The file is written into the cache directory so that loadCsv can find it by bare
            // name.
            File file = new File(ResourceCache.getCacheDirectory(RootViewController.getAppContext()), "cond.csv");
            Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));

            StringBuilder keys = new StringBuilder();
            // Only the first column of each row is collected, separated by single spaces.
            for (String[] row : CsvLoader.loadCsv("cond.csv")) {
                keys.append(row[0]).append(' ');
            }
            assertEquals("a b d f #end h ", keys.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
