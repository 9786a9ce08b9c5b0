/*
 * Serializable holder of one picture's absolute file path, passed in intents as a picker result.
 */
package devin.com.picturepicker.javabean;

import java.io.Serializable;

public class PictureItem implements Serializable {
    public String pictureAbsPath;

    public PictureItem(String pictureAbsPath) {
        this.pictureAbsPath = pictureAbsPath;
    }
}
