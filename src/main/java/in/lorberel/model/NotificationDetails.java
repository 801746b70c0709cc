/*
 * Stores a received notification both as an ActiveAndroid row in NotificationDetailsTable and as a
 * Parcelable that Android can pass between components. The database side has eleven column fields,
 * while the parcel carries only title, date, link and image URL, so an object rebuilt from a
 * parcel has empty-string defaults for the other strings and false for both flags. Title is unique
 * with conflicts ignored, so saving a second notification with an existing title leaves the first
 * row in place.
 */
package in.lorberel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "NotificationDetailsTable")
public class NotificationDetails extends Model implements Parcelable, Serializable {

    /**
     * Needed by ActiveAndroid to create instances for loaded rows; title, date, link and imageURL
     * start as null here.
     */
    public NotificationDetails(){

    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them; changing either side
     * alone would shift every value into the wrong field.
     */
    public NotificationDetails(Parcel in) {
        title = in.readString();
        date = in.readString();
        link = in.readString();
        imageURL = in.readString();
    }

    /**
     * Sets the four parcelled fields only; the rest keep their declared defaults.
     */
    public NotificationDetails(String title, String date, String link, String imageURL) {
        this.title = title;
        this.date = date;
        this.link = link;
        this.imageURL = imageURL;
    }

    public NotificationDetails(String title, String date, String link, String imageURL, String last_viewed_time, String inserted_time, String var1, String var2, String var3, boolean isAppLink, boolean isOpened) {
        this.title = title;
        this.date = date;
        this.link = link;
        this.imageURL = imageURL;
        this.last_viewed_time = last_viewed_time;
        this.inserted_time = inserted_time;
        this.var1 = var1;
        this.var2 = var2;
        this.var3 = var3;
        this.isAppLink = isAppLink;
        this.isOpened = isOpened;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the parcel must be written here and read back in the same position in
        // the Parcel constructor.
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(link);
        dest.writeString(imageURL);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationDetails> CREATOR = new Parcelable.Creator<NotificationDetails>() {
        @Override
        public NotificationDetails createFromParcel(Parcel in) {
            return new NotificationDetails(in);
        }

        @Override
        public NotificationDetails[] newArray(int size) {
            return new NotificationDetails[size];
        }
    };

    /**
     * Acts as the duplicate key for saved notifications: a row whose title is already stored is
     * ignored by SQLite, even when its other fields differ.
     */
    @Column(name = "title", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    public String title;

    /**
     * No default, so it stays null unless a constructor or setter sets it; the same holds for link
     * and imageURL.
     */
    @Column(name = "date")
    public String date;

    @Column(name = "link")
    public String link;

    @Column(name = "imageURL")
    public String imageURL;

    @Column(name = "last_viewed_time")
    public String last_viewed_time = "";

    @Column(name = "inserted_time")
    public String inserted_time = "";

    /**
     * var1 to var3 are untyped extra strings; toString prints them under the labels auth_id,
     * languageCode and gooleNed.
     */
    @Column(name = "var1")
    public String var1 = "";

    @Column(name = "var2")
    public String var2 = "";

    @Column(name = "var3")
    public String var3 = "";

    @Column(name = "isAppLink")
    public boolean isAppLink = false;

    /**
     * Defaults to false and is not carried in the parcel, so a notification passed through a
     * parcel arrives with isOpened false.
     */
    @Column(name = "isOpened")
    public boolean isOpened = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLast_viewed_time() {
        return last_viewed_time;
    }

    public void setLast_viewed_time(String last_viewed_time) {
        this.last_viewed_time = last_viewed_time;
    }

    public String getInserted_time() {
        return inserted_time;
    }

    public void setInserted_time(String inserted_time) {
        this.inserted_time = inserted_time;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getVar2() {
        return var2;
    }

    public void setVar2(String var2) {
        this.var2 = var2;
    }

    public String getVar3() {
        return var3;
    }

    public void setVar3(String var3) {
        this.var3 = var3;
    }

    public boolean isAppLink() {
        return isAppLink;
    }

    public void setAppLink(boolean appLink) {
        isAppLink = appLink;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    @Override
    public String toString() {
        return "NotificationDetails{" +
                "title='" + title + '\'' +
                ", date='" + date + '\'' +
                ", link='" + link + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", last_viewed_time='" + last_viewed_time + '\'' +
                ", inserted_time='" + inserted_time + '\'' +
                ", auth_id='" + var1 + '\'' +
                ", languageCode='" + var2 + '\'' +
                ", gooleNed='" + var3 + '\'' +
                ", isAppLink=" + isAppLink +
                ", isOpened=" + isOpened +
                '}';
    }


}
