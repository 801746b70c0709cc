/*
 * Persists one news source entry through ActiveAndroid as a row of NewsDetailsTable: category id
 * and name, state, language, paper name, two links, logo, rating, last-viewed time, a UUID string
 * and a favourite flag. The class holds no logic beyond plain getters and setters over public
 * column fields, so callers may read or write the fields either way. Two columns carry unique
 * constraints whose conflicts are ignored, so paper name and first link act as duplicate keys when
 * rows are saved.
 */
package in.lorberel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "NewsDetailsTable")
public class NewsDetails extends Model implements Serializable {

    /**
     * ActiveAndroid builds loaded rows through a no-argument constructor, so this one must stay; a
     * row made here keeps the declared defaults of 0, empty strings and false.
     */
    public NewsDetails(){
        // Empty Constructor
    }

    /**
     * Copies every argument unchanged, so a null passed here replaces the empty-string default
     * rather than being turned into one.
     */
    public NewsDetails(int mCategeoryId, String mCategeoryName, String mState, String mLanguage, String mPaper, String mLink1, String mLink2, String mLogo, int mRating, String mLastViewedTime, String mUUID, boolean mIsFav) {
        this.mCategeoryId = mCategeoryId;
        this.mCategeoryName = mCategeoryName;
        this.mState = mState;
        this.mLanguage = mLanguage;
        this.mPaper = mPaper;
        this.mLink1 = mLink1;
        this.mLink2 = mLink2;
        this.mLogo = mLogo;
        this.mRating = mRating;
        this.mLastViewedTime = mLastViewedTime;
        this.mUUID = mUUID;
        this.mIsFav = mIsFav;
    }

    @Column(name = "mCategeoryId")
    public int mCategeoryId = 0;

    @Column(name = "mCategeoryName")
    public String mCategeoryName = "";

    @Column(name = "mState")
    public String mState = "";

    @Column(name = "mLanguage")
    public String mLanguage = "";

    /**
     * A save whose paper name matches an existing row is skipped by SQLite instead of failing, so
     * the first row stored for a name stays and later ones are silently dropped.
     */
    @Column(name = "mPaper", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    public String mPaper = "";

    /**
     * Unique on its own, separately from mPaper: a new row is dropped if either its paper name or
     * its first link already exists.
     */
    @Column(name = "mLink1", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    public String mLink1 = "";

    @Column(name = "mLink2")
    public String mLink2 = "";

    @Column(name = "mLogo")
    public String mLogo = "";

    @Column(name = "mRating")
    public int mRating = 0;

    /**
     * Kept as free text; nothing in this class checks its format.
     */
    @Column(name = "mLastViewedTime")
    public String mLastViewedTime = "";

    @Column(name = "mUUID")
    public String mUUID = "";

    @Column(name = "mIsFav")
    public boolean mIsFav = false;

    public int getmCategeoryId() {
        return mCategeoryId;
    }

    public void setmCategeoryId(int mCategeoryId) {
        this.mCategeoryId = mCategeoryId;
    }

    public String getmCategeoryName() {
        return mCategeoryName;
    }

    public void setmCategeoryName(String mCategeoryName) {
        this.mCategeoryName = mCategeoryName;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public String getmLanguage() {
        return mLanguage;
    }

    public void setmLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public String getmPaper() {
        return mPaper;
    }

    public void setmPaper(String mPaper) {
        this.mPaper = mPaper;
    }

    public String getmLink1() {
        return mLink1;
    }

    public void setmLink1(String mLink1) {
        this.mLink1 = mLink1;
    }

    public String getmLink2() {
        return mLink2;
    }

    public void setmLink2(String mLink2) {
        this.mLink2 = mLink2;
    }

    public String getmLogo() {
        return mLogo;
    }

    public void setmLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public int getmRating() {
        return mRating;
    }

    public void setmRating(int mRating) {
        this.mRating = mRating;
    }

    public String getmLastViewedTime() {
        return mLastViewedTime;
    }

    public void setmLastViewedTime(String mLastViewedTime) {
        this.mLastViewedTime = mLastViewedTime;
    }

    public String getmUUID() {
        return mUUID;
    }

    public void setmUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    public boolean ismIsFav() {
        return mIsFav;
    }

    public void setmIsFav(boolean mIsFav) {
        this.mIsFav = mIsFav;
    }

    @Override
    public String toString() {
        // Lists all twelve column fields, quoting the string ones.
        return "NewsDetails{" +
                "mCategeoryId=" + mCategeoryId +
                ", mCategeoryName='" + mCategeoryName + '\'' +
                ", mState='" + mState + '\'' +
                ", mLanguage='" + mLanguage + '\'' +
                ", mPaper='" + mPaper + '\'' +
                ", mLink1='" + mLink1 + '\'' +
                ", mLink2='" + mLink2 + '\'' +
                ", mLogo='" + mLogo + '\'' +
                ", mRating=" + mRating +
                ", mLastViewedTime='" + mLastViewedTime + '\'' +
                ", mUUID='" + mUUID + '\'' +
                ", mIsFav=" + mIsFav +
                '}';
    }
}
