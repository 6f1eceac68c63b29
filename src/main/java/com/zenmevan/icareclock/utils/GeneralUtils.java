/*
 * Shared Android helpers with no state of their own. They cover Glide image defaults, opening the
 * store page or the update dialog, time formatting and minute arithmetic, sound feedback for clock
 * events, a network check and dialog sizing. Each call builds its own formatters, players or
 * intents. The public setDialogDimensions derives a width from the screen metrics and passes it to
 * the private overload, which applies it to the dialog window.
 */
package com.zenmevan.icareclock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.update.UpdateDialogActivity;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class GeneralUtils {

    public static RequestOptions defaultImageOptions() {
        // Uses the loading image both as the placeholder and as the error image.
        return defaultImageOptions(R.drawable.img_loading, R.drawable.img_loading);
    }

    public static RequestOptions defaultImageOptions(@DrawableRes int placeHolder, @DrawableRes int errorImage) {
        return new RequestOptions().
                placeholder(placeHolder)
                .error(errorImage);
    }

    public static void updateApp(Context context) {
        // Builds a market-scheme details URI from the resolved package name; startActivity throws
        // ActivityNotFoundException when no installed app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName(context)));
        context.startActivity(intent);
    }

    public static void showUpdatePopup(Context context) {
        context.startActivity(new Intent(context, UpdateDialogActivity.class));
    }

    /**
     * Asks PackageManager for this package's info and returns its name, logging the exception
     * message when the lookup fails.
     */
    private static String getPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = "";
        try {
            packageName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Monir", e.getMessage());
        }
        return packageName;
    }

    public static boolean isNullorEmpty(String str)
    {
        // Whitespace-only strings count as empty because the value is trimmed first.
        return (str==null || str.trim().equals(""));
    }

    /**
     * Formats the current instant in UTC as 24-hour hours and minutes followed by the AM/PM
     * marker, for example 14:05 PM; the marker follows the default locale.
     */
    public static String getUTCTime()
    {
        Date now = Calendar.getInstance(Locale.getDefault()).getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm a", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.d("Asem", "UTC TIME:"+formatter.format(now));
        return formatter.format(now);
    }

    /**
     * Takes a time of day with a fractional part, such as 13:45:10.123, and drops everything from
     * the last dot. It attaches today's date and parses the result with an English pattern, then
     * reformats it as 12-hour text, here 01:45 PM. Both formatters use the default time zone, so
     * only the layout changes. Input with no dot, or an empty string, comes back unchanged.
     */
    public static String GetLocalTime(String operationTime)
    {
        String localTime =operationTime;
        if(operationTime.equals(""))
            return localTime;
        int pos = operationTime.lastIndexOf(".");
        if(pos != -1)
        {
            String time = operationTime.substring(0, pos);
            String dateString = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
            String wholeDate = dateString +" "+ time;
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            Date d = null;
            try {
                d = formatter.parse(wholeDate);
            } catch (ParseException e) {
                Log.d("Asem", "Error getting local time: "+e.getLocalizedMessage());
            }
            formatter = new SimpleDateFormat("hh:mm a",Locale.getDefault());
            localTime = formatter.format(d);
        }
        return localTime;
    }
    /**
     * Formats 12-hour time with the markers forced to AM and PM whatever the default locale, for
     * example 09:30 PM.
     */
    static String getCurrentTime()
    {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa", Locale.getDefault() );
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        symbols.setAmPmStrings(new String[] { "AM", "PM" });
        sdf.setDateFormatSymbols(symbols);
        return sdf.format(now);
    }


    /**
     * Writes the bytes in reverse order as two lowercase hex digits each, padding values below
     * 0x10 with a zero; {0x0A, 0xFF} gives ff0a.
     */
    public static String getHexStringFromByteArray(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = bytes.length - 1 ; i >= 0 ; --i)
        {
            // Masking with 0xff turns a negative byte such as -1 into 255 before it is formatted.
            int b = bytes[i] & 0xff;

            if (b < 0x10)
                sb.append('0');

            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    public static void playSound(Context context, int fileID){
        int mediaID;
        // The error status plays the error sound, out the goodbye alert and in the welcome alert.
        // Any other value plays the error alert.
        if(fileID == ConstantValues.EMPLOYEE_STATUS_ERROR)
            mediaID = R.raw.error_sound;
        else if(fileID == ConstantValues.EMPLOYEE_STATUS_OUT)
            mediaID = R.raw.bye_alert;
        else if(fileID == ConstantValues.EMPLOYEE_STATUS_IN)
            mediaID = R.raw.welcome_alert;
        else
            mediaID = R.raw.error_alert;
        // Each call creates a new player that releases itself on completion, so players from
        // repeated clock events are not kept.
        final MediaPlayer mp = MediaPlayer.create(context, mediaID);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }


    /**
     * Parses two 12-hour times such as 09:15 PM on today's date and returns utcTime minus empTime
     * in whole minutes, then applies % 60. For example, 10:50 PM minus 09:15 PM is 95 minutes,
     * giving 35. A negative difference keeps its sign, and a parse failure returns 1.
     */
    public static int getMinutesTimeDifference(String utcTime, String empTime)
    {
        SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String dateString = dfDate.format(new Date()); //current date
        utcTime = dateString + " " + utcTime;
        empTime = dateString + " " + empTime;
        int minutesDiff = 1;
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
        try {
            Date d1 = timeFormat.parse(utcTime);
            Date d2 = timeFormat.parse(empTime);
            long difference = d1.getTime() - d2.getTime();
            Log.v("Data1", ""+d1.getTime());
            Log.v("Data2", ""+d2.getTime());

            minutesDiff = (int) (difference / (60 * 1000)) % 60;
        } catch (ParseException e) {
            Log.d("Monir", "Error in parsing time string: "+e.getLocalizedMessage());
        }
        return minutesDiff;
    }

    /**
     * Scans entries in the map's iteration order and returns the key of the first entry whose
     * value equals the argument, with null values compared through Objects.equals. It returns null
     * when nothing matches.
     */
    public static<T,E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }


    /**
     * Gives the default zone's offset from UTC at the current instant in minutes, daylight saving
     * included; UTC+05:30 gives 330.
     */
    public static int getUTCMinutesOffset() {
        TimeZone localTimeZone = TimeZone.getDefault();
        return localTimeZone.getOffset(GregorianCalendar.getInstance(localTimeZone).getTimeInMillis()) / 60000;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Does nothing when the dialog or its window is null; a background id of zero or less leaves
     * the background unchanged.
     */
    private static void setDialogDimensions(@Nullable Dialog dialog, int width, int height, @DrawableRes int backgroundId) {
        if(dialog != null){
            if(dialog.getWindow() != null){
                dialog.getWindow().setLayout(width, height);
                if(backgroundId > 0)
                    dialog.getWindow().setBackgroundDrawableResource(backgroundId);
            }
        }
    }

    /**
     * The width is the screen width minus the minimum margin, capped at the maximum dialog width,
     * and it is also used as the height. For example, a 1080 px screen with a 64 px margin and a
     * 900 px cap gives 900 by 900. A null activity does nothing.
     */
    public static void setDialogDimensions(@Nullable Activity activity, @Nullable Dialog dialog, @DrawableRes int backgroundId){

        if(activity != null){
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int mw = activity.getResources().getDimensionPixelSize(R.dimen.dialog_minimum_margin);

            int mx = activity.getResources().getDimensionPixelSize(R.dimen.dialog_max_width);

            int width = displaymetrics.widthPixels - mw;

            width = width > mx ? mx:width;

            setDialogDimensions(dialog,width,width,backgroundId);
        }
    }
}
