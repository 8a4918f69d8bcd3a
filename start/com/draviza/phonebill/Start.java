package com.draviza.phonebill;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draviza.stubs.PhoneProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: opens the app under Robolectric on the records of a data file, prints the rows of
 * the Calls tab and writes a PNG of the window to target/start.png. Not part of the test suite;
 * run it by name:
 * <pre>mvn -q test -Dtest=Start -Dstart.data=start/example.txt</pre>
 * The data file has one record a line, fields separated by '|', blank lines and lines starting
 * with '#' ignored. "days ago" and HH:mm give the local time of a call or message:
 * <pre>
 * call|number|cached name or empty|days ago|HH:mm|seconds|type (1 incoming, 2 outgoing, 3 missed)
 * sms|address|days ago|HH:mm|type (1 received, 2 sent, 3 draft)|body (may hold '|')
 * contact|name|number|optional photo file, relative to the data file
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Start {

    @Test
    public void start() throws Exception {
        // Comes first: load() inserts through the ContentResolver, which reaches the records only
        // through the providers registered here.
        PhoneProviders.register();
        String data = System.getProperty("start.data");
        if (data == null)
            throw new IllegalArgumentException("name the data file: -Dstart.data=FILE");
        load(new File(data));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity posted to the main looper, so the rows read below are the settled
        // ones.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.fragmentCallsList);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Calls tab (" + data + "):");
        // The adapter's count includes header and footer views, and both are skipped. With 1
        // header, 5 calls and 1 footer, the count is 7 and rows 1 to 5 are printed.
        int end = adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            // A null convertView makes the adapter inflate a fresh row each time.
            View row = adapter.getView(i, null, list);
            System.out.println("  " + text(row, R.id.callerName)
                    + " | " + text(row, R.id.callerNumber) + " | " + text(row, R.id.callDate)
                    + " | " + text(row, R.id.callDuration) + " | " + text(row, R.id.callAmount));
        }

        View decor = activity.getWindow().getDecorView();
        // The decor may not have been laid out under Robolectric. It is then measured and laid out
        // at the 480x800 of the qualifiers, since createBitmap throws on a zero width or height.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start.png");
        // The false that mkdirs gives when target already exists is ignored.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
    }

    /** Inserts each record of the data file through the ContentResolver. */
    private static void load(File file) throws Exception {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            // Only sms lines are cut at 6 fields, so the body keeps its '|' characters. Other
            // records use limit -1 so trailing empty fields stay: "contact|Ann|555|" gives 4
            // fields.
            String[] f = line.split("\\|", line.startsWith("sms|") ? 6 : -1);
            switch (f[0]) {
                case "call":
                    // A call line with fewer than 7 fields throws ArrayIndexOutOfBoundsException.
                    // An empty name becomes null, so no cached name is stored.
                    PhoneProviders.call(f[1], f[2].isEmpty() ? null : f[2], when(f[3], f[4]),
                            Long.parseLong(f[5]), Integer.parseInt(f[6]));
                    break;
                case "sms":
                    PhoneProviders.sms(f[1], when(f[2], f[3]), Integer.parseInt(f[4]), f[5]);
                    break;
                case "contact":
                    byte[] photo = null;
                    // The photo field may be absent or empty. Its path is resolved against the
                    // data file's folder, not the working directory.
                    if (f.length > 3 && !f[3].isEmpty())
                        photo = Files.readAllBytes(
                                new File(file.getAbsoluteFile().getParentFile(), f[3]).toPath());
                    PhoneProviders.contact(f[1], f[2], photo);
                    break;
                default:
                    throw new IllegalArgumentException("unknown record: " + line);
            }
        }
    }

    /** Epoch milliseconds of HH:mm local time, daysAgo days before today. */
    private static long when(String daysAgo, String time) {
        // "9:05" gives hour 9 and minute 5. A time without ':' throws.
        String[] hm = time.split(":");
        return PhoneProviders.daysAgo(Integer.parseInt(daysAgo), Integer.parseInt(hm[0]),
                Integer.parseInt(hm[1]));
    }

    private static String text(View row, int id) {
        // Throws if the row has no TextView with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
