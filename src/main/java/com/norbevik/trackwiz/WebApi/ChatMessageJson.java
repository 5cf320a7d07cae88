/*
 * Gson model of one chat message whose text arrives Base64-encoded and whose creation time arrives
 * as a UTC timestamp string. getText decodes the text as UTF-8. getPrettyTime turns CreatedUtc
 * into a phrase relative to now using PrettyTime. getChatMessageStatus maps the numeric status
 * code to an enum.
 */
package com.norbevik.trackwiz.WebApi;

import android.util.Base64;

import com.norbevik.trackwiz.Helpers.Enums.ChatMessageStatus;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class ChatMessageJson {

    @SerializedName("Id") public int Id;
    @SerializedName("ChatTopicId") public int ChatTopicId;
    @SerializedName("ChatUserId") public int ChatUserId;
    @SerializedName("ChatMessageStatus") public int ChatMessageStatusCode;
    @SerializedName("CreatedUtc") public String CreatedUtc;
    @SerializedName("UpdatedUtc") public String UpdatedUtc;
    @SerializedName("Text") public String Text;
    @SerializedName("TrackTarget") public int TrackTarget;
    @SerializedName("Upvotes") public int Upvotes;
    @SerializedName("Downvotes") public int Downvotes;

    public ChatMessageStatus getChatMessageStatus(){
        return ChatMessageStatus.fromInt(ChatMessageStatusCode);
    }

    public String getText(){
        // Starts empty, so a null Text or any decoding failure yields "" rather than null, because
        // the finally block returns whatever data holds.
        String data = "";
        try{
            if(Text != null){
                byte[] dataDec = Base64.decode(Text, Base64.DEFAULT);
                data = new String(dataDec, "UTF-8");
            }
        }catch (UnsupportedEncodingException use){
            use.printStackTrace();
        }catch (Throwable e){

        }finally {
            return data;
        }
    }

    public String getPrettyTime(){
        // For parsing, the three-letter yyy still reads a full year such as 2024. parse(String)
        // reads only the leading text that matches the pattern, so any trailing fractional seconds
        // or zone suffix is ignored.
        SimpleDateFormat iso8601 = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
        String date = CreatedUtc;
        iso8601.setTimeZone(TimeZone.getTimeZone("UTC")); // API gives us UTC time. Need to convert to local timezone.
        try {
            Date messageTime = iso8601.parse(date);
            iso8601.setTimeZone(TimeZone.getDefault());
            String timeString = iso8601.format(messageTime);
            Date adjustedTime = iso8601.parse(timeString);
            // PrettyTime measures from the current moment, so the result is a phrase relative to
            // now.
            PrettyTime pt = new PrettyTime(new Date());
            date = pt.format(adjustedTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
