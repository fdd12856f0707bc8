package info.androidx.stampnote2f;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test of a job: Robolectric is the app's host here. Launches MainActivity as
 * Android would, follows the intent it starts into MemoListActivity, prints the rows that the list
 * shows and saves the screen as target/start.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the intent MainActivity starts; MemoListActivity is built from
        // that intent by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class, next).setup().get();

        ListView listView = (ListView) list.findViewById(R.id.ListMemo);
        ListAdapter adapter = listView.getAdapter();
        System.out.println("MemoListActivity: " + adapter.getCount() + " memo(s)");
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh.
            View row = adapter.getView(i, null, listView);
            System.out.println("  " + ((TextView) row.findViewById(R.id.TextviewHiduke)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.TextviewMemo)).getText());
        }

        View screen = list.getWindow().getDecorView();
        // setup() runs the activity through to visible, so the decor view has a size; a zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, the project root under Maven, where target/ exists.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
