/*
 * Serializable crop settings, carried in the intent to PictureCropActivity and filled through the
 * chained Builder.
 */
package devin.com.picturepicker.options;

import java.io.Serializable;

import devin.com.picturepicker.view.CropImageView;

/**
 * 裁剪选项：裁剪框大小、输出图片大小；saveRectangle 只保存
 */
public class CropOptions implements Serializable {
    /**
     * outPutX and outPutY are the pixel size of the saved crop. createScaledBitmap throws
     * IllegalArgumentException when either is zero or less, so both must be set positive.
     */
    public int outPutX;
    public int outPutY;
    public CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * focusWidth and focusHeight size the crop frame in view pixels; the frame is centred in the
     * CropImageView.
     */
    public int focusWidth;
    public int focusHeight;
    public boolean saveRectangle;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutPutX(int outPutX) {
            options.outPutX = outPutX;
            return this;
        }

        public Builder setOutPutY(int outPutY) {
            options.outPutY = outPutY;
            return this;
        }

        public Builder setStyle(CropImageView.Style style) {
            options.style = style;
            return this;
        }

        public Builder setFocusWidth(int focusWidth) {
            options.focusWidth = focusWidth;
            return this;
        }

        public Builder setFocusHeight(int focusHeight) {
            options.focusHeight = focusHeight;
            return this;
        }

        public Builder setSaveRectangle(boolean saveRectangle) {
            options.saveRectangle = saveRectangle;
            return this;
        }

        /**
         * Returns the Builder's single instance, so setters called after build still change it.
         */
        public CropOptions build() {
            return options;
        }
    }
}
