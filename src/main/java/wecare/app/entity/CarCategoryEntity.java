package wecare.app.entity;

import android.common.ChinesePinyinUtility;
import android.text.TextUtils;

/**
 * One car brand of the brand list: name, code and logo address.
 */
public class CarCategoryEntity {
    private static final ChinesePinyinUtility pinyin = new ChinesePinyinUtility();

    private String carName;
    private String code;
    private String description;
    private String imagePath;

    /**
     * The index letter of a name: the upper-case first letter of its pinyin sort key, or "" when
     * that is not a letter A to Z.
     */
    public static String getIndexString(String name) {
        String key = pinyin.getSortKey(name);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        char c = Character.toUpperCase(key.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "";
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
