/*
 * Represents the user's profile and access token as a row of the xUtils UserInfo table, and
 * converts it from a server JSON object and to and from an Android Parcel. The user id is kept as
 * text in UserIdString and turned into a Guid only when read, and gender is kept as its integer
 * code and converted through Gender in getGender and setGender. Every String field starts as "",
 * and code and info keep the Code and Info values of the same JSON object.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONObject;

@Table(name = "UserInfo")
public class UserInfo extends EntityBase implements Parcelable{

    @Column(column = "UserIdString")
    private String UserIdString = "";

    @Column(column = "Name")
    private String Name = "";
    @Column(column = "GenderInt")
    private int GenderInt = 0;
    @Column(column = "Mobile")
    private String Mobile = "";
    @Column(column = "Email")
    private String Email = "";
    @Column(column = "ZipCode")
    private String ZipCode = "";
    @Column(column = "Address")
    private String Address = "";
    @Column(column = "Birthday")
    private String Birthday = "";
    @Column(column = "AccessToken")
    private String AccessToken = "";

    /**
     * Stored under the column Result, while deserialize fills it from the JSON key Code.
     */
    @Column(column = "Result")
    private String code = "";

    @Column(column = "Info")
    private String info = "";

    /**
     * Returns Guid.empty when the stored text is empty, and also when the parsed value fails
     * Guid.isNullOrEmpty, so those cases give Guid.empty rather than null.
     */
    public Guid getUserId() {
        Guid retUserId = Guid.empty;
        if (!TextUtils.isEmpty(UserIdString)) {
            retUserId = Guid.parse(UserIdString);
            if (Guid.isNullOrEmpty(retUserId)) {
                retUserId = Guid.empty;
            }
        }
        return retUserId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Stores the Guid's text form; a null userId throws NullPointerException at toString, and
     * deserialize passes optGuid's result straight in.
     */
    public void setUserId(Guid userId) {
        this.UserIdString = userId.toString();
    }


    public String getUserIdString() {
        return UserIdString;
    }

    public void setUserIdString(String userIdString) {
        UserIdString = userIdString;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public Gender getGender() {
        // GenderInt is kept as received from JSON or setGenderInt, so this getter is the point
        // where the code is run through Gender.valueOf.
        return Gender.valueOf(GenderInt);
    }

    public void setGender(Gender gender) {
        this.GenderInt = Gender.toInt(gender);
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        this.ZipCode = zipCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public UserInfo() {

    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.AccessToken = accessToken;
    }

    public int getGenderInt() {
        return GenderInt;
    }

    public void setGenderInt(int genderInt) {
        this.GenderInt = genderInt;
    }

    /**
     * The id comes from the JSON key Id, gender is stored as the raw integer without conversion,
     * and missing text keys become "" through optString.
     */
    public static UserInfo deserialize(JSONObject jsonObject) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(jsonObject.optString("AccessToken"));
        userInfo.setUserId(JsonUtility.optGuid(jsonObject, "Id"));
        userInfo.setName(jsonObject.optString("Name"));
        int genderType = jsonObject.optInt("Gender");
        userInfo.setGenderInt(genderType);
        userInfo.setMobile(jsonObject.optString("Mobile"));
        userInfo.setEmail(jsonObject.optString("Email"));
        userInfo.setZipCode(jsonObject.optString("ZipCode"));
        userInfo.setAddress(jsonObject.optString("Address"));
        userInfo.setBirthday(jsonObject.optString("Birthday"));
        userInfo.setAccessToken(jsonObject.optString("AccessToken"));

        // optInt gives 0 when Code is missing or not numeric, and the number is kept as text, so
        // code reads "0" in that case.
        userInfo.setCode(String.valueOf(jsonObject.optInt("Code")));

        userInfo.setInfo(jsonObject.optString("Info"));
        return userInfo;

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eleven values in the fixed order the Parcel constructor reads back one for one;
        // the id goes as text, so no Guid serialization is needed.
        dest.writeString(UserIdString);
        dest.writeString(Name);
        dest.writeInt(GenderInt);
        dest.writeString(Mobile);
        dest.writeString(Email);
        dest.writeString(ZipCode);
        dest.writeString(Address);
        dest.writeString(Birthday);
        dest.writeString(AccessToken);
        dest.writeString(code);
        dest.writeString(info);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo[] newArray(int size) {
            // A negative size is clamped to an empty array instead of letting array creation throw
            // NegativeArraySizeException.
            return new UserInfo[size < 0 ? 0 : size];
        }

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }
    };

    /**
     * Reads in the same order writeToParcel writes, so a new field has to be added at the same
     * position in both methods.
     */
    public UserInfo(Parcel source) {
        UserIdString = source.readString();
        Name = source.readString();
        GenderInt = source.readInt();
        Mobile = source.readString();
        Email = source.readString();
        ZipCode = source.readString();
        Address = source.readString();
        Birthday = source.readString();
        AccessToken = source.readString();
        code = source.readString();
        info = source.readString();
    }
}
