/*
 * Response wrapper with a string error code, a message and an Info body; Info carries a title,
 * content, a list of TxtColor entries and a Link. Every class here is Parcelable, so the whole
 * tree can be written to and rebuilt from one Parcel. Each writeToParcel writes its fields in the
 * same order its Parcel constructor reads them; changing one side without the other shifts every
 * later field. No public constructor is declared, so outside this package and its subclasses
 * instances come from CREATOR.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChangeBindTipsInfo implements Parcelable {

    private String errorCode;
    private String errorMsg;
    private Info data;

    protected ChangeBindTipsInfo(Parcel in) {
        errorCode = in.readString();
        errorMsg = in.readString();
        // Info's class loader lets the nested Parcelable be found; a null written by
        // writeParcelable reads back as null.
        data = in.readParcelable(Info.class.getClassLoader());
    }

    public Info getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(Info data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay errorCode, errorMsg, data to match the constructor.
        dest.writeString(errorCode);
        dest.writeString(errorMsg);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds Parcelables through this static field, which must be named CREATOR.
     */
    public static final Creator<ChangeBindTipsInfo> CREATOR = new Creator<ChangeBindTipsInfo>() {
        @Override
        public ChangeBindTipsInfo createFromParcel(Parcel in) {
            return new ChangeBindTipsInfo(in);
        }

        @Override
        public ChangeBindTipsInfo[] newArray(int size) {
            return new ChangeBindTipsInfo[size];
        }
    };

    /**
     * Text block with coloured ranges and an optional link, parcelled as title, content, colour
     * list, link.
     */
    public static class Info implements Parcelable {

        private String title;
        private String content;
        private List<TxtColor> colorRender;
        private Link link;

        protected Info(Parcel in) {
            title = in.readString();
            content = in.readString();
            // Mirrors writeTypedList below; a null list written there reads back as null here.
            colorRender = in.createTypedArrayList(TxtColor.CREATOR);
            link = in.readParcelable(Link.class.getClassLoader());
        }

        public List<TxtColor> getColorRender() {
            return colorRender;
        }

        public String getContent() {
            return content;
        }

        public Link getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public void setColorRender(List<TxtColor> colorRender) {
            this.colorRender = colorRender;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLink(Link link) {
            this.link = link;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            // Each element is written with its own writeToParcel, without class names, so reading
            // needs TxtColor.CREATOR.
            dest.writeTypedList(colorRender);
            dest.writeParcelable(link, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

    }

    /**
     * A colour string with start and end ints; the values are stored as given, with no range
     * check.
     */
    public static class TxtColor implements Parcelable {

        private String color;
        private int start;
        private int end;

        protected TxtColor(Parcel in) {
            color = in.readString();
            // Read order color, start, end matches writeToParcel.
            start = in.readInt();
            end = in.readInt();
        }

        public String getColor() {
            return color;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(color);
            dest.writeInt(start);
            dest.writeInt(end);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TxtColor> CREATOR = new Creator<TxtColor>() {
            @Override
            public TxtColor createFromParcel(Parcel in) {
                return new TxtColor(in);
            }

            @Override
            public TxtColor[] newArray(int size) {
                return new TxtColor[size];
            }
        };
    }

    /**
     * Link text and URL, parcelled in that order.
     */
    public static class Link implements Parcelable {

        private String text;
        private String url;

        protected Link(Parcel in) {
            text = in.readString();
            url = in.readString();
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }
}
