/*
 * Carries the setup of a web screen as a Parcelable: title and back visibility, a title text or
 * title picture resource, pull-to-refresh, option actions, share info, the URL and a close flag.
 * The four constructors differ only in taking the title as text or as a resource id, and the
 * options as a list or as a single id. Whichever alternative a constructor skips keeps its Java
 * default of null or 0. CREATOR rebuilds instances from a Parcel through the Parcel constructor.
 */
package com.elvelin.framework.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.bounty.response.ShareInfo;

import java.util.List;

public class WebInitConfig implements Parcelable {
    public boolean hideTitle;
    public boolean hideBack;
    public String title;
    /**
     * Stays 0 when a constructor that takes a title string is used.
     */
    public int titlePicResId;
    public boolean pullToRefresh;
    public List<OptionAction> optionActions;
    /**
     * Stays 0 when a constructor that takes an option list is used, just as optionActions stays
     * null with the id constructors.
     */
    public int optionActionId;
    public ShareInfo shareInfo;
    public String url;
    public boolean showClose;


    /**
     * For example, this form with a title and a list leaves titlePicResId and optionActionId at 0.
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, String title, boolean pullToRefresh, List<OptionAction> optionActions, ShareInfo shareInfo, String url, boolean showClose) {
        this.hideTitle = hideTitle;
        this.hideBack = hideBack;
        this.title = title;
        this.pullToRefresh = pullToRefresh;
        this.optionActions = optionActions;
        this.shareInfo = shareInfo;
        this.url = url;
        this.showClose = showClose;
    }


    /**
     * Same as the first constructor, except that title stays null and titlePicResId is set.
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, int titlePicResId, boolean pullToRefresh, List<OptionAction> optionActions, ShareInfo shareInfo, String url, boolean showClose) {
        this.hideTitle = hideTitle;
        this.hideBack = hideBack;
        this.titlePicResId = titlePicResId;
        this.pullToRefresh = pullToRefresh;
        this.optionActions = optionActions;
        this.shareInfo = shareInfo;
        this.url = url;
        this.showClose = showClose;
    }

    /**
     * Takes both alternatives by id, so title and optionActions both stay null.
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, int titlePicResId, boolean pullToRefresh, int optionActionId, ShareInfo shareInfo, String url, boolean showClose) {
        this.hideTitle = hideTitle;
        this.hideBack = hideBack;
        this.titlePicResId = titlePicResId;
        this.pullToRefresh = pullToRefresh;
        this.optionActionId = optionActionId;
        this.shareInfo = shareInfo;
        this.url = url;
        this.showClose = showClose;
    }

    /**
     * Title text with a single option id; titlePicResId stays 0 and optionActions stays null.
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, String title, boolean pullToRefresh, int optionActionId, ShareInfo shareInfo, String url, boolean showClose) {
        this.hideTitle = hideTitle;
        this.hideBack = hideBack;
        this.title = title;
        this.pullToRefresh = pullToRefresh;
        this.optionActionId = optionActionId;
        this.shareInfo = shareInfo;
        this.url = url;
        this.showClose = showClose;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as bytes 1 or 0. Only the fields written here survive parcelling:
        // hideTitle, hideBack, title, titlePicResId, pullToRefresh, optionActionId, optionActions,
        // url, shareInfo and showClose.
        dest.writeByte((byte) (this.hideTitle ? 1 : 0));
        dest.writeByte((byte) (this.hideBack ? 1 : 0));
        dest.writeString(this.title);
        dest.writeInt(this.titlePicResId);
        dest.writeByte((byte) (this.pullToRefresh ? 1 : 0));
        dest.writeInt(this.optionActionId);
        // A null list is written as a length of -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.optionActions);
        dest.writeString(this.url);
        // writeValue stores a type marker ahead of the value, and readValue uses it to rebuild the
        // value.
        dest.writeValue(this.shareInfo);
        dest.writeByte((byte) (this.showClose ? 1 : 0));
    }

    /**
     * Fields must be read in exactly the order they are written. Any field not written keeps its
     * default value.
     */
    public WebInitConfig(Parcel in) {
        this.hideTitle = in.readByte() != 0;
        this.hideBack = in.readByte() != 0;
        this.title = in.readString();
        this.titlePicResId = in.readInt();
        this.pullToRefresh = in.readByte() != 0;
        this.optionActionId = in.readInt();
        // Each element is rebuilt through OptionAction.CREATOR, matching writeTypedList above.
        this.optionActions = in.createTypedArrayList(OptionAction.CREATOR);
        this.url = in.readString();
        this.shareInfo = (ShareInfo) in.readValue(ShareInfo.class.getClassLoader());
        this.showClose = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<WebInitConfig> CREATOR = new Creator<WebInitConfig>() {
        @Override
        public WebInitConfig createFromParcel(Parcel source) {
            return new WebInitConfig(source);
        }

        @Override
        public WebInitConfig[] newArray(int size) {
            return new WebInitConfig[size];
        }
    };


    /**
     * One option item, shown as a picture or as text, with a resource id, a text and an action id.
     * extra is not written to the Parcel, so it is null after a round trip.
     */
    public static class OptionAction implements Parcelable {
        public boolean isPic;
        public boolean useResIdWhenText;
        public int initVisibility;//初始可见性
        public int resId;
        public String text;
        public int actionId;
        public Object extra;

        /**
         * Text-only option: both flags are false and initVisibility and resId are 0.
         */
        public OptionAction(String text, int actionId) {
            this(false, false, 0, 0, text, actionId);
        }

        public OptionAction(boolean isPic, boolean useResIdWhenText, int initVisibility, int resId, String text, int actionId) {
            this.isPic = isPic;
            this.useResIdWhenText = useResIdWhenText;
            this.initVisibility = initVisibility;
            this.resId = resId;
            this.text = text;
            this.actionId = actionId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as two flag bytes, two ints, the text and then actionId, which is the order
            // the Parcel constructor below reads.
            dest.writeByte((byte) (this.isPic ? 1 : 0));
            dest.writeByte((byte) (this.useResIdWhenText ? 1 : 0));
            dest.writeInt(this.initVisibility);
            dest.writeInt(this.resId);
            dest.writeString(this.text);
            dest.writeInt(this.actionId);
        }

        public OptionAction(Parcel in) {
            this.isPic = in.readByte() != 0;
            this.useResIdWhenText = in.readByte() != 0;
            this.initVisibility = in.readInt();
            this.resId = in.readInt();
            this.text = in.readString();
            this.actionId = in.readInt();
        }

        public static final Creator<OptionAction> CREATOR = new Creator<OptionAction>() {
            @Override
            public OptionAction createFromParcel(Parcel source) {
                return new OptionAction(source);
            }

            @Override
            public OptionAction[] newArray(int size) {
                return new OptionAction[size];
            }
        };
    }
}
