package de.bramezo.util;

/**
 * A time of day or a duration, given in hours.
 */
public class Time
{
    private double hours;

    public Time(double hours)
    {
        this.hours = hours;
    }

    @Override
    public String toString()
    {
        long minutes = Math.round(hours * 60);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
