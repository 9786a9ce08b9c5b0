/*
 * Robolectric tests of the picker: the image loader's placeholder for a missing file, the gif
 * filter, the single-mode return and the multi-mode cap.
 */
package devin.com.picturepicker;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import devin.com.picturepicker.activity.PicturePickActivity;
import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.pick.PicturePicker;
import devin.com.picturepicker.utils.ImageLoader;
import minezo.com.yishenguser.atys.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PicturePickerTest extends AppTestCase {

    /**
     * Starts the picker through PicturePicker, so the real launch intent, captured by the caller's
     * shadow, builds the screen.
     */
    private Activity pickScreen(PickOptions options) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PicturePicker.getInstance().startPickPicture(caller, 1, options);
        return Robolectric.buildActivity(PicturePickActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<PictureItem> picked(Activity picker) {
        // Reads the picked list back from the key that EXTRA_RESULT_PICK_PICTURES names.
        return (ArrayList<PictureItem>) shadowOf(picker).getResultIntent().getSerializableExtra("extra_result_pick_pictures");
    }

    @Test
    public void imageLoaderShowsThePlaceholder() {
        ImageView view = new ImageView(Robolectric.setupActivity(Activity.class));
        // The path does not exist, so after the looper idles the view must still hold the
        // default_picture drawable.
        ImageLoader.load(view.getContext(), "/nowhere/photo.png", view);
        idle();
        assertEquals(R.drawable.default_picture, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickLeavesOutGifsAndKeepsToTheMaxCount() throws Exception {
        addPicture("a.gif", "image/gif");
        addPicture("b.jpg", "image/jpeg");
        addPicture("c.png", "image/png");
        Activity single = pickScreen(new PickOptions.Builder().setMultiMode(false).setSelectGif(false).build());
        GridView grid = single.findViewById(R.id.picker_grid);
        // Three rows are stored, but with selectGif off the gif is dropped, leaving 2.
        assertEquals(2, grid.getAdapter().getCount());
        // A null view is enough, since the listener reads only the position; single mode returns
        // that item at once.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(((PictureItem) grid.getAdapter().getItem(1)).pictureAbsPath, picked(single).get(0).pictureAbsPath);

        Activity multi = pickScreen(new PickOptions.Builder().setMultiMode(true).setPickMaxCount(2).setSelectGif(true).build());
        grid = multi.findViewById(R.id.picker_grid);
        // With a max of 2 and gifs kept there are three items; the third tap is refused, so
        // confirm returns 2.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, i);
        }
        multi.findViewById(R.id.picker_btn_confirm).performClick();
        assertEquals(2, picked(multi).size());
    }
}
