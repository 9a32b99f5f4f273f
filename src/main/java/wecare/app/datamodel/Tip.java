package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tip of the shared settings: the image and link shown for a part category. Symbol is the
 * settings key ("P001" to "P014") the tip was read from.
 */
public class Tip implements Parcelable {
    private String ImageUrl;
    private String LinkUrl;
    private String Symbol;

    public Tip() {
    }

    /**
     * Reads in writeToParcel order: ImageUrl, LinkUrl, Symbol.
     */
    public Tip(Parcel source) {
        ImageUrl = source.readString();
        LinkUrl = source.readString();
        Symbol = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageUrl);
        dest.writeString(LinkUrl);
        dest.writeString(Symbol);
    }

    public static final Parcelable.Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip[] newArray(int size) {
            return new Tip[size < 0 ? 0 : size];
        }

        @Override
        public Tip createFromParcel(Parcel source) {
            return new Tip(source);
        }
    };

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }
}
