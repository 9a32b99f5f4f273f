/*
 * Maps gender between the enum, display strings and integer codes. toInt and valueOf(int)
 * round-trip: Unknown is 0, Male 1, Female 2, and any other number reads as Unknown. The string
 * conversions use one label for Male and one for Female.
 */
package wecare.app.datamodel;

import android.common.exception.NotSupportedException;

public enum Gender {
    Unknown, Male, Female;

    public static String getStr(Gender gender) {
        String result;
        switch (gender) {
            case Male:
                result = "男";
                break;
            case Female:
                result = "女";
                break;
            // Unknown has no label of its own and gets the same string as Male.
            default:
                result = "男";
                break;
        }
        return result;
    }

    /**
     * Only an exact match with one of the two labels gives Male or Female; any other string gives
     * Unknown.
     */
    public static Gender valueOf(String gender, String nullValue) {
        if (gender.equals("男"))
            return Gender.Male;
        else if (gender.equals("女"))
            return Gender.Female;
        else
            return Gender.Unknown;
    }

    public static int toInt(Gender gender) {
        int result = 0;
        switch (gender) {
            case Male:
                result = 1;
                break;
            case Female:
                result = 2;
                break;
            case Unknown:
                result = 0;
                break;
            default:
                throw new NotSupportedException("Gender.toInt", gender.toString());
        }
        return result;
    }

    public static Gender valueOf(int gender) {
        Gender result = null;
        switch (gender) {
            case 1:
                result = Gender.Male;
                break;
            case 2:
                result = Gender.Female;
                break;
            default:
                result = Gender.Unknown;
                break;
        }
        return result;
    }
}
