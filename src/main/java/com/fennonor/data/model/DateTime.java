/*
 * Pairs a java.sql.Time with a CalendarDate. The constructor requires both, the setters replace
 * either one, and both are held by reference without copying.
 */
package com.fennonor.data.model;

import app.util.CalendarDate;

import java.sql.Time;

public class DateTime {

    private Time time ;

    private CalendarDate date ;

    public DateTime ( Time time , CalendarDate date ) {
        this.time = time ;
        this.date = date ;
    }

    public CalendarDate getDate ( ) {
        return date ;
    }

    public Time getTime ( ) {
        return time ;
    }

    public void setDate ( CalendarDate date ) {
        this.date = date ;
    }

    public void setTime ( Time time ) {
        this.time = time ;
    }
}
