/*
 * Eager singleton that holds the global config and launches the pick screen. init must run before
 * a crop is saved, because PictureCropActivity reads getConfig().cacheFolderPath; until then
 * getConfig returns null.
 */
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.Intent;

import devin.com.picturepicker.activity.PicturePickActivity;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.options.PickerGlobalConfig;

public class PicturePicker {
    private static final PicturePicker INSTANCE = new PicturePicker();
    private PickerGlobalConfig config;

    public static PicturePicker getInstance() {
        return INSTANCE;
    }

    public void init(PickerGlobalConfig config) {
        this.config = config;
    }

    public PickerGlobalConfig getConfig() {
        return config;
    }

    /**
     * The picked list comes back to the caller's onActivityResult with this requestCode, under
     * PicturePickActivity.EXTRA_RESULT_PICK_PICTURES.
     */
    public void startPickPicture(Activity activity, int requestCode, PickOptions pickOptions) {
        Intent intent = new Intent(activity, PicturePickActivity.class);
        intent.putExtra(PicturePickActivity.EXTRA_PICK_OPTIONS, pickOptions);
        activity.startActivityForResult(intent, requestCode);
    }
}
