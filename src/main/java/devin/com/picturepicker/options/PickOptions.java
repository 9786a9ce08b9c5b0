/*
 * Serializable pick settings read by PicturePickActivity and filled through the chained Builder.
 * build hands back the Builder's one instance, so later setter calls still change it.
 */
package devin.com.picturepicker.options;

import java.io.Serializable;

/**
 * 选图选项；拍照与预览未实现，justTakePhoto、canPreviewImg、showCamera 只保存
 */
public class PickOptions implements Serializable {
    public boolean justTakePhoto;
    /**
     * multiMode also decides whether the confirm button is visible.
     */
    public boolean multiMode;
    /**
     * pickMaxCount defaults to 1 and limits only multi mode; single mode returns after the first
     * tap.
     */
    public int pickMaxCount = 1;
    public boolean canPreviewImg;
    public boolean showCamera;
    /**
     * When false, rows whose MIME type is image/gif are dropped from the grid.
     */
    public boolean selectGif;

    public static class Builder {
        private final PickOptions options = new PickOptions();

        public Builder setJustTakePhoto(boolean justTakePhoto) {
            options.justTakePhoto = justTakePhoto;
            return this;
        }

        public Builder setMultiMode(boolean multiMode) {
            options.multiMode = multiMode;
            return this;
        }

        public Builder setPickMaxCount(int pickMaxCount) {
            options.pickMaxCount = pickMaxCount;
            return this;
        }

        public Builder setCanPreviewImg(boolean canPreviewImg) {
            options.canPreviewImg = canPreviewImg;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        public Builder setSelectGif(boolean selectGif) {
            options.selectGif = selectGif;
            return this;
        }

        public PickOptions build() {
            return options;
        }
    }
}
