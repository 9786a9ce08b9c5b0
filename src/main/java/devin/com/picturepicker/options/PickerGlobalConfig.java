/*
 * Process-wide picker settings that PicturePicker holds after init; PictureCropActivity writes
 * crop files into cacheFolderPath.
 */
package devin.com.picturepicker.options;

public class PickerGlobalConfig {
    /** 裁剪后的图片存放的目录 */
    public String cacheFolderPath;

    public static class Builder {
        private final PickerGlobalConfig config = new PickerGlobalConfig();

        public Builder setCacheFolderPath(String cacheFolderPath) {
            config.cacheFolderPath = cacheFolderPath;
            return this;
        }

        /**
         * Returns the same instance each time.
         */
        public PickerGlobalConfig build() {
            return config;
        }
    }
}
