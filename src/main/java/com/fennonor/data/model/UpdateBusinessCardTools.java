/*
 * Wraps a single Theme so it can be read from JSON, with unknown keys ignored, and passed between
 * Android components as a Parcelable.
 */
package com.fennonor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateBusinessCardTools implements Parcelable
{
    private Theme theme;


    public UpdateBusinessCardTools () {}


    public Theme getTheme ()
    {
        return theme;
    }



    public void setTheme (Theme theme)
    {
        this.theme = theme;
    }


    @Override
    public int describeContents ()
    {
        return 0;
    }


    /**
     * writeParcelable records the Theme's class name before its fields. A null theme is written as
     * a null marker that reads back as null.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeParcelable (this.theme, flags );
    }

    public static final Parcelable.Creator<UpdateBusinessCardTools> CREATOR = new Parcelable.Creator<UpdateBusinessCardTools>() {
        @Override
        public UpdateBusinessCardTools createFromParcel (Parcel source)
        {
            return new UpdateBusinessCardTools (source);
        }

        @Override
        public UpdateBusinessCardTools[] newArray (int size)
        {
            return new UpdateBusinessCardTools[size];
        }
    };

    protected UpdateBusinessCardTools (Parcel in)
    {
        // Theme's class loader is passed so readParcelable can find and instantiate Theme from the
        // recorded class name.
        this.theme = in.readParcelable (Theme.class.getClassLoader());
    }
}
