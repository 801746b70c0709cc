package in.lorberel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A saved page, with the same columns as NewsDetails in its own table. No column is unique, so
 * the same page may be bookmarked more than once.
 */
@Table(name = "BookmarkDetailsTable")
public class BookmarkDetails extends Model implements Serializable {

    /**
     * Needed by ActiveAndroid to build rows from query results.
     */
    public BookmarkDetails(){
        // Empty Constructor
    }

    /**
     * Same argument order as NewsDetails. The Model id is not set, so save() inserts a new row.
     */
    public BookmarkDetails(int mCategeoryId, String mCategeoryName, String mState, String mLanguage, String mPaper, String mLink1, String mLink2, String mLogo, int mRating, String mLastViewedTime, String mUUID, boolean mIsFav) {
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
     * The page title. Deleting a bookmark removes every row with this title.
     */
    @Column(name = "mPaper")
    public String mPaper = "";

    /**
     * The bookmarked page's URL.
     */
    @Column(name = "mLink1")
    public String mLink1 = "";

    @Column(name = "mLink2")
    public String mLink2 = "";

    @Column(name = "mLogo")
    public String mLogo = "";

    @Column(name = "mRating")
    public int mRating = 0;

    /**
     * Stored as text, so ordering on this column compares strings.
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

    public String getmCategeoryName() {
        return mCategeoryName;
    }

    public String getmState() {
        return mState;
    }

    public String getmLanguage() {
        return mLanguage;
    }

    public String getmPaper() {
        return mPaper;
    }

    public String getmLink1() {
        return mLink1;
    }

    public String getmLink2() {
        return mLink2;
    }

    public String getmLogo() {
        return mLogo;
    }

    public int getmRating() {
        return mRating;
    }

    public String getmLastViewedTime() {
        return mLastViewedTime;
    }

    public String getmUUID() {
        return mUUID;
    }

    public boolean ismIsFav() {
        return mIsFav;
    }

    @Override
    public String toString() {
        return "BookmarkDetails{" +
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
