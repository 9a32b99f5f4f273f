/*
 * Holds one maintenance item: category and component codes, last and next service date and km,
 * cycle, part, tips, originality flag and a list of NormsEntity specs. It can be passed between
 * Android components in a Parcel. The Parcel constructor reads every field in exactly the order
 * writeToParcel writes it, so a new field must go into the same position in both methods. The two
 * booleans travel as strings rather than as Parcel booleans.
 */
package wecare.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MainTenanceItemData implements Parcelable {

    /**
     * 大项，如过滤器类、制动器类 等
     */
    public String CategoryCode;
    public String Name;

    /**
     * 子项:组件，如机油、制动盘 ...
     */
    public String MaintenanceCode;
    public String TypeCode;
    public String TypeName;

    /**
     * 上次保养数据
     */
    public String LastDate;
    public String LastKM;

    /**
     * 下次保养数据
     */
    public String NextDate;
    public String NextKM;
    /**
     * 是否为预估数据
     */
    public boolean IsEstimated;

    /**
     * 配件名：如机油等
     */
    public String PartName;
    /**
     * 配件品牌：
     */
    public String PartBrand;
    /**
     * 推荐保养
     */
    public boolean isNeedKeep;

    public String CycleKm;
    public String CycleMonth;

    public String TipImgUrl;
    public String TipUrl;
    /* 0：非原厂是备件 只对轮胎有效以下是接口提供的几种FG_IsOriginal
    字段  null(正常配件),(IsOriginal原厂产品1(TRUE-原厂)|2(FALSE-非原厂))*/
    public String IsOriginal;

    public String CycleActionDesc;

    /**
     * Initialised at declaration because the Parcel constructor fills it with readList, which
     * appends into an existing list. Callers can also add to it without a null check.
     */
    public ArrayList<NormsEntity> normsList = new ArrayList<>();

    public MainTenanceItemData() {
    }

    /**
     * The read order must match writeToParcel one for one. A single skipped or swapped read shifts
     * every later field, for example putting NextKM's value into IsEstimated.
     */
    public MainTenanceItemData(Parcel source) {
        CategoryCode = source.readString();
        Name = source.readString();
        MaintenanceCode = source.readString();
        TypeCode = source.readString();
        TypeName = source.readString();
        LastDate = source.readString();
        LastKM = source.readString();
        NextDate = source.readString();
        NextKM = source.readString();
        // The value was written by String.valueOf as "true" or "false". Boolean.parseBoolean
        // returns true only for "true" (ignoring case), so any other string, including null, gives
        // false.
        IsEstimated = Boolean.parseBoolean(source.readString());
        PartName = source.readString();
        PartBrand = source.readString();
        isNeedKeep = Boolean.parseBoolean(source.readString());
        CycleKm = source.readString();
        CycleMonth = source.readString();
        TipImgUrl = source.readString();
        TipUrl = source.readString();
        IsOriginal = source.readString();
        CycleActionDesc = source.readString();
        // Read last because normsList is written last. Each element is rebuilt through
        // NormsEntity's CREATOR, which is found with this class loader.
        source.readList(normsList, NormsEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CategoryCode);
        dest.writeString(Name);
        dest.writeString(MaintenanceCode);
        dest.writeString(TypeCode);
        dest.writeString(TypeName);
        dest.writeString(LastDate);
        dest.writeString(LastKM);
        dest.writeString(NextDate);
        dest.writeString(NextKM);
        // Booleans are written as strings so the matching read can use readString and
        // parseBoolean.
        dest.writeString(String.valueOf(IsEstimated));
        dest.writeString(PartName);
        dest.writeString(PartBrand);
        dest.writeString(String.valueOf(isNeedKeep));
        dest.writeString(CycleKm);
        dest.writeString(CycleMonth);
        dest.writeString(TipImgUrl);
        dest.writeString(TipUrl);
        dest.writeString(IsOriginal);
        dest.writeString(CycleActionDesc);
        dest.writeList(normsList);
    }

    public static final Creator<MainTenanceItemData> CREATOR = new Creator<MainTenanceItemData>() {
        @Override
        public MainTenanceItemData createFromParcel(Parcel source) {
            return new MainTenanceItemData(source);
        }

        @Override
        public MainTenanceItemData[] newArray(int size) {
            return new MainTenanceItemData[size];
        }
    };
}
