/*
 * Holds a social media name and link, read from JSON by Jackson and passed between Android
 * components as a Parcelable.
 */
package com.fennonor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class SocialMedia implements Parcelable {
    @JsonProperty ("media_name")
    private String mediaName ;

    @JsonProperty ("media_link")
    private String mediaLink ;

    public SocialMedia ( ) {
    }

    // Reads the name and then the link, the order in which writeToParcel writes them. Swapping
    // either side would exchange the two values on the receiving end.
    protected SocialMedia ( Parcel in ) {
        mediaName = in.readString ( ) ;
        mediaLink = in.readString ( ) ;
    }

    public static final Creator <SocialMedia> CREATOR = new Creator <SocialMedia> ( ) {
        @Override
        public SocialMedia createFromParcel ( Parcel in ) {
            return new SocialMedia ( in ) ;
        }

        @Override
        public SocialMedia[] newArray ( int size ) {
            return new SocialMedia[size] ;
        }
    } ;

    public String getMediaLink ( ) {
        return mediaLink ;
    }

    public String getMediaName ( ) {
        return mediaName ;
    }

    public void setMediaLink ( String mediaLink ) {
        this.mediaLink = mediaLink ;
    }

    public void setMediaName ( String mediaName ) {
        this.mediaName = mediaName ;
    }

    @Override
    public int describeContents ( ) {
        return 0 ;
    }

    @Override
    public void writeToParcel ( Parcel dest , int flags ) {

        dest.writeString ( mediaName ) ;
        dest.writeString ( mediaLink ) ;
    }
}
