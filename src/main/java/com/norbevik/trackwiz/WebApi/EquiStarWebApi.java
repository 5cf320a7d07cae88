/*
 * Calls the app's mobile web API: each public method fills a MobileAppRequestJson with the fields
 * one endpoint reads, posts it as JSON to a URL under APIBaseUrl, and passes the decoded reply to
 * the caller's FutureCallback. Every request goes through GenericIonRetryRequest or its twin
 * GenericIonRetryRequestAsync. These stamp the current Firebase ID token on the request, retry
 * failed attempts with growing delays, and unwrap the Ion Response before calling back.
 * checkForWebException turns an HTTP 409 into a token refresh and a retry. The two convertDate
 * methods and getNetTicks convert between server timestamps or tick counts and java.util.Date.
 */
package com.norbevik.trackwiz.WebApi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norbevik.trackwiz.Helpers.Enums.SurveyAnswer;
import com.norbevik.trackwiz.Helpers.Enums.SurveyQuestion;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.Models.UnsubscribeSurvey;
import com.norbevik.trackwiz.SharedApp;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EquiStarWebApi
{
  private static final String    TAG            = "EquiStarWebApi";

  /**
   * Root of every endpoint URL; the JVM system property trackwiz.api.base overrides the built-in
   * default, and the value is read once when the class loads.
   */
  public static final String     NorbeVikBaseUrl  = System.getProperty("trackwiz.api.base", "https://api.example-host.example/DesktopModules/HttpControllers/API/");
  private static final String    AuthApiUrl     = NorbeVikBaseUrl + "Authentication/";
  /**
   * Prefix for all endpoint names used below, so a URL is built as APIBaseUrl plus the server
   * method name, e.g. APIBaseUrl + "GetTopPicks".
   */
  private static final String    APIBaseUrl     = NorbeVikBaseUrl + "MobileApp/";

  @SuppressWarnings("unused")
  private static final String    SecureAppId    = "YOUR_SECURE_APP_ID";

  public static void Init(Context context)
  {
  }

  /**
   * Parses a server timestamp in the device's default time zone, so the same string gives
   * different instants on devices set to different zones. Null or empty input returns null. Input
   * that fails to parse returns the current time instead of throwing.
   */
  public static Date convertDateOnly(String dateIn)
  {
    // A fresh formatter per call keeps calls from sharing one instance, since SimpleDateFormat is
    // not thread-safe. DateFormat.parse(String) stops after the seconds field, so trailing text
    // such as fractional seconds or a zone suffix is ignored.
    SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");

    Date date = null;
    try
    {
      if (dateIn != null && dateIn.length() > 0)
      {
        date = sdf.parse(dateIn);
      }
    }
    catch (Exception e)
    {
      // Falls back to "now" so callers never receive null for a non-empty but malformed string;
      // only null or empty input yields null.
      date = new Date();
      e.printStackTrace();
    }
    return date;
  }

  /**
   * Same parsing rules as convertDateOnly, but the string is read as UTC. For example,
   * "2020-01-02T03:04:05" becomes that wall-clock time in UTC whatever the device's zone.
   */
  public static Date convertDateUtc(String dateIn)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

    Date date = null;
    try
    {
      if (dateIn != null && dateIn.length() > 0)
      {
        date = sdf.parse(dateIn);
      }
    }
    catch (Exception e)
    {
      date = new Date();
      e.printStackTrace();
    }
    return date;
  }
  /**
   * Highest retry index allowed. Attempts start at retries 0, so a request is sent at most four
   * times: retries 0, 1, 2 and 3.
   */
  private static final int IonRetryCount = 3;

  private static int clearOnCount = 0;
  /**
   * Returns true only when the response carries HTTP status 409; it then asks FireBaseUserManager
   * to refresh the ID token so the next attempt can send a new one. Any other status, a null
   * response, or an exception while reading the headers returns false, and that exception is
   * reported, not rethrown.
   */
  public static boolean checkForWebException(Response<?> result) {
    try {
      if (result != null) {
        // With withResponse() the callback receives a Response wrapper, so the status code comes
        // from its headers, not from the decoded body.
        int statuscode = result.getHeaders().code();
        if (statuscode == 409) {
          Log.e("FSC","checkForWebException: 409 error code - refresh Idtoken required.");
          FireBaseUserManager.refreshIdToken(true);
          try {
            // Blocks the calling thread for 1.5 seconds, which gives the token refresh started
            // above time to progress before the caller schedules its retry. An interrupt is
            // reported and the method still returns true.
            Thread.sleep(1500);
          } catch (Exception e) {
            UtilityHelper.report(e);
          }
          return true;
        }
      }
    }
    catch(Exception ex) {
      UtilityHelper.report(ex);
    }
    return false;
  }

    /**
     * Retry variant for background callers such as GetUserProfile(context, true, ...). It differs
     * from GenericIonRetryRequest in three ways: Ion's completion runs without the main-thread
     * handler, a non-null Response with a null body is passed on rather than retried, and the
     * callback must be non-null. Later attempts are delegated to GenericIonRetryRequest, so only
     * the first attempt follows these rules.
     */
    private static void GenericIonRetryRequestAsync(final Context context, final String url, final MobileAppRequestJson request, final TypeToken typeToken, final FutureCallback callback, final int retries)
    {
        // The token is read again on every attempt, so a retry after a 409 sends the refreshed
        // token instead of the one that was rejected.
        request.IdToken = FireBaseUserManager.getFirebaseIdToken();
        // Passing null to setHandler makes Ion deliver onCompleted off the main thread. That is
        // why the retry below posts through an explicit main-looper Handler.
        Ion.with(context).load(url).setHandler(null).setJsonObjectBody(request.toJsonObject()).as(typeToken).withResponse().setCallback(new FutureCallback()
        {
            @Override
            public void onCompleted(Exception e, Object result) {
                // Ion's callback is untyped here; because the chain ends in withResponse(), the
                // object is a Response wrapper or null.
                Response<?> resultResponse = (Response<?>)result;
                try {
                    // A 409 is treated like a missing response, so it enters the retry path below
                    // even though the request technically completed.
                    if (checkForWebException(resultResponse)) result = null;
                    if (e != null || result == null) {
                        Log.e(TAG, "ERROR: GenericIonRetryRequest Failed!");
                        if (retries < IonRetryCount) {
                            // A Handler bound to the main looper is created explicitly because the
                            // current thread may not have a looper of its own.
                            Handler handler = new Handler(SharedApp.getInstance().getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry is switched to GenericIonRetryRequest with the
                                    // retry count raised by one. The delay grows linearly: 500 ms
                                    // after the first failure, then 1000 ms, then 1500 ms.
                                    GenericIonRetryRequest(SharedApp.getInstance(), url, request, typeToken, callback, retries + 1);
                                }
                            }, (retries + 1) * 500);
                        } else {
                            // After the last retry the caller receives the last exception, which
                            // may be null when the final attempt ended in a 409, together with a
                            // null result.
                            callback.onCompleted(e, null);
                        }
                    } else {
                        // Unwraps the decoded body; this branch does not check it, so the callback
                        // can receive null if the server body decoded to null.
                        result = ((Response<?>) result).getResult();
                        callback.onCompleted(e, result);
                    }
                } catch (Exception ex) {
                    // Any exception here, including one thrown by the caller's callback, is
                    // reported and swallowed, so the callback may then never be told the outcome.
                    UtilityHelper.report(ex);
                }
            }
        });
    }

  /**
   * Core request path used by almost every endpoint. It sends the request, retries up to
   * IonRetryCount times on failure, and completes the callback exactly once with the unwrapped
   * body or with null. When callback is null (RefreshUser, UpdateClosestTrack), a response with a
   * null body counts as success and nothing is reported back; transport errors and 409s are still
   * retried, and exhaustion can still raise the app-wide network error.
   */
  private static void GenericIonRetryRequest(final Context context, final String url, final MobileAppRequestJson request, final TypeToken typeToken, final FutureCallback callback, final int retries)
  {
    request.IdToken = FireBaseUserManager.getFirebaseIdToken();
    Ion.with(context).load(url).setJsonObjectBody(request.toJsonObject()).as(typeToken).withResponse().setCallback(new FutureCallback()
    {
      @Override
      public void onCompleted(Exception e, Object result) {
        try {
          // Kept in a variable because the final-failure branch needs to know whether the last
          // attempt failed because of a 409.
          boolean ionException = checkForWebException((Response<?>) result);
          if (ionException) result = null;
          // Three failure cases: an Ion exception, no response (or a 409 nulled above), or a
          // decoded body of null when someone is waiting for it. Short-circuiting checks result ==
          // null before the cast, so a nulled 409 result is never dereferenced.
          if (e != null || result == null || (callback != null && ((Response<?>) result).getResult() == null)) {
            if (retries < IonRetryCount) {
              Log.e(TAG, "GenericIonRetryRequest Retry Request: " + url);
              // The no-argument Handler binds to the current thread's looper. Ion calls back on
              // the main thread by default, so retries are scheduled there.
              Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  Log.e(TAG, "Retrying: " + url);
                  // The retry count is passed on incremented. Example: a request that fails every
                  // time is sent at retries 0, 1, 2 and 3, waiting 500, 1000 and 1500 ms between
                  // attempts (3 s in total, plus 1.5 s for each 409), and then gives up.
                  GenericIonRetryRequest(SharedApp.getInstance(), url, request, typeToken, callback, retries + 1);
                }
              }, (retries + 1) * 500);
            } else {
              Log.e(TAG, "ERROR: GenericIonRetryRequest Failed: " + url);
              // The caller is told about the failure before the global network-error handling
              // runs.
              if (callback != null) callback.onCompleted(e, null);
              // A final failure raises the app-wide network error unless the last attempt was a
              // 409 or the URL is CheckForWinner.
              if (!ionException && !url.equalsIgnoreCase(APIBaseUrl + "CheckForWinner")) {
                // Only report if this was not a CheckForWinner call and not caused by a token refresh response.
                Log.e("Network", "In callback outside outside");
                HorseProvider.networkError();
              }
            }
          } else {
            // With no callback the unwrapped result is simply dropped; these calls are made only
            // for their side effect on the server.
            if (callback != null) {
              // Replaces the Response wrapper with its decoded body of the TypeToken's type, which
              // is what the typed callback expects.
              result = ((Response<?>) result).getResult();
              callback.onCompleted(e, result);
            }
          }
        } catch (Exception ex) {
          // Exceptions from the caller's callback land here too; they are reported, and no retry
          // or error callback follows.
          UtilityHelper.report(ex);
        }
      }
    });
  }

  /**
   * Fetches the lookup tables with an empty request body apart from the ID token. Unlike the other
   * endpoint methods, it accepts a null callback.
   */
  public static void GetLookupTables(Context context, final FutureCallback<LookupTablesJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "GetLookupTables", req, new TypeToken<LookupTablesJson>() { }, new FutureCallback<LookupTablesJson>()
    {
      @Override
      public void onCompleted(Exception e, LookupTablesJson lookupTables)
      {
        if (e != null || lookupTables == null)
        {
          Log.e(TAG, "ERROR: GetLookupTables Failed!");
        }
        if (callback != null) callback.onCompleted(e, lookupTables);
      }
    }, 0);
  }

  /**
   * Converts a Date to a tick count: milliseconds since the Unix epoch times 10,000 (milliseconds
   * to 100-nanosecond units) plus a fixed offset. For example, the epoch itself gives
   * 621355968000000000, and one millisecond later adds 10,000. A null date throws
   * NullPointerException, which is why several callers check for null first.
   */
  private static long getNetTicks(Date date) {
    long milliSecondsSinceEpoch = date.getTime();
    long ticks = milliSecondsSinceEpoch * 10000 + 621355968000000000l;
    return ticks;
  }

  /**
   * Asks for one tip sheet; the sheet's id travels in the generic IntTag field. The callback must
   * be non-null, as in every method below except GetLookupTables.
   */
  public static void GetTipSheet(Context context, TipSheetSummaryJson sheetSummary, final FutureCallback<TipSheetJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.IntTag = sheetSummary.TipSheetId;

    GenericIonRetryRequest(context, APIBaseUrl + "GetTipSheet",req, new TypeToken<TipSheetJson>() { }, new FutureCallback<TipSheetJson>()
    {
      @Override
      public void onCompleted(Exception e, TipSheetJson tipSheetJson)
      {
        if (e != null || tipSheetJson == null)
        {
          Log.e(TAG, "ERROR: GetTipSheet Failed!");
        }
        callback.onCompleted(e, tipSheetJson);
      }
    }, 0);
  }

  /**
   * Sends the track's id and the selected day's UTC date as ticks, and decodes the reply as a list
   * of tip sheet summaries.
   */
  public static void GetTipSheetSummariesForTrack(Context context, TrackLookupJson trackLookup, DateNavJson date, final FutureCallback<List<TipSheetSummaryJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = trackLookup.Id;
    req.TimeStampUtc = getNetTicks(date.getDateUtc());

    GenericIonRetryRequest(context, APIBaseUrl + "GetTipSheet", req, new TypeToken<List<TipSheetSummaryJson>>() { }, new FutureCallback<List<TipSheetSummaryJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<TipSheetSummaryJson> tipSheetSummaryJsonList)
      {
        if (e != null || tipSheetSummaryJsonList == null)
        {
          Log.e(TAG, "ERROR: GetTipSheetSummariesForTrack Failed!");
        }
        callback.onCompleted(e, tipSheetSummaryJsonList);
      }
    }, 0);
  }

  /**
   * TrackId 0 is sent alongside the date ticks. The reply is a single container, not a list.
   */
  public static void GetTipSheets(Context context, Date date, final FutureCallback<TipSheetContainerJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = 0;
    req.TimeStampUtc = getNetTicks(date);

    GenericIonRetryRequest(context, APIBaseUrl + "GetTipSheets", req, new TypeToken<TipSheetContainerJson>() { }, new FutureCallback<TipSheetContainerJson>()
    {
      @Override
      public void onCompleted(Exception e, TipSheetContainerJson tipSheets)
      {
        if (e != null || tipSheets == null)
        {
          Log.e(TAG, "ERROR: GetTipSheets Failed!");
        }
        callback.onCompleted(e, tipSheets);
      }
    }, 0);
  }

  /**
   * Identifies the horse by its id together with the race taken from the navigation object, so the
   * same horse can yield different details per race.
   */
  public static void GetHorseDetails(Context context, HorseRaceJson horse, RaceNavJson navJson, final FutureCallback<HorseDetailsJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.HorseId = horse.HorseId;
    req.RaceId = navJson.RaceId;

    GenericIonRetryRequest(context, APIBaseUrl + "GetHorseDetails", req, new TypeToken<HorseDetailsJson>() { }, new FutureCallback<HorseDetailsJson>()
    {
      @Override
      public void onCompleted(Exception e, HorseDetailsJson horseDetails)
      {
        if (e != null || horseDetails == null)
        {
          Log.e(TAG, "ERROR: GetHorseDetails Failed!");
        }
        callback.onCompleted(e, horseDetails);
      }
    }, 0);
  }

  /**
   * Only the race id from the navigation object is sent; the reply is decoded as a UserRaceJson.
   */
  public static void GetRaceDetails(Context context, RaceNavJson nav, final FutureCallback<UserRaceJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.RaceId = nav.RaceId;

    GenericIonRetryRequest(context, APIBaseUrl + "GetRaceDetails", req, new TypeToken<UserRaceJson>() { }, new FutureCallback<UserRaceJson>()
    {
      @Override
      public void onCompleted(Exception e, UserRaceJson races)
      {
        if (e != null || races == null)
        {
          Log.e(TAG, "ERROR: GetRaceDetails Failed!");
        }
        callback.onCompleted(e, races);
      }
    }, 0);
  }

  /**
   * Resolves with the decoded list of races, or with null after the final failed attempt.
   */
  public static void GetRacesForTrack(Context context, Date date, final FutureCallback<List<RaceJsonOld>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = 0;

    GenericIonRetryRequest(context, APIBaseUrl + "GetRacesForTrack", req, new TypeToken<List<RaceJsonOld>>() { }, new FutureCallback<List<RaceJsonOld>>()
    {
      @Override
      public void onCompleted(Exception e, List<RaceJsonOld> races)
      {
        if (e != null || races == null)
        {
          Log.e(TAG, "ERROR: GetRacesForTrack Failed!");
        }
        callback.onCompleted(e, races);
      }
    }, 0);
  }

  /**
   * Resolves with the decoded list of tracks, or with null after the final failed attempt.
   */
  public static void GetTracksForDate(Context context, Date date, final FutureCallback<List<TrackLookupJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = 0;

    GenericIonRetryRequest(context, APIBaseUrl + "GetTracksForDate", req, new TypeToken<List<TrackLookupJson>>() { }, new FutureCallback<List<TrackLookupJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<TrackLookupJson> tracks)
      {
        if (e != null || tracks == null)
        {
          Log.e(TAG, "ERROR: GetTracksForDate Failed!");
        }
        callback.onCompleted(e, tracks);
      }
    }, 0);
  }

  /**
   * The pickService value travels in TrackId, and IntTag is fixed at 3 for this endpoint.
   */
  public static void getTrackNavsEnabledForMainApp(Context context, int pickService,final FutureCallback<List<TrackNavJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = pickService;
    req.IntTag = 3;

    GenericIonRetryRequest(context, APIBaseUrl + "GetTrackNavsEnabledForMainApp", req, new TypeToken<List<TrackNavJson>>() { }, new FutureCallback<List<TrackNavJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<TrackNavJson> trackNavs)
      {
        if (e != null || trackNavs == null)
        {
          Log.e(TAG, "ERROR: GetTrackNavsEnabledForMainApp Failed!");
        }
        callback.onCompleted(e, trackNavs);
      }
    }, 0);
  }

  /**
   * Sends only the ID token; the server works out the user from it and replies with their chat
   * identity.
   */
  public static void getChatUserId(Context context, final FutureCallback<ChatJson> callback)
  {
    final MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "GetChatUserId", req, new TypeToken<ChatJson>() { }, new FutureCallback<ChatJson>()
    {
      @Override
      public void onCompleted(Exception e, ChatJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetChatUserId Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * The display name is sent in Message-free Name; the reply carries the chat identity the server
   * created.
   */
  public static void createChatUser(Context context, String name, final FutureCallback<ChatJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.Name = name;

    GenericIonRetryRequest(context, APIBaseUrl + "CreateChatUser", req, new TypeToken<ChatJson>() { }, new FutureCallback<ChatJson>()
    {
      @Override
      public void onCompleted(Exception e, ChatJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: CreateChatUser Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Only the message id is sent. Success is reported through a generic MobileAppResponseJson, not
   * a chat object.
   */
  public static void deleteChatMessage(Context context, int messageId, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.MessageId = messageId;

    GenericIonRetryRequest(context, APIBaseUrl + "DeleteChatMessage", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: DeleteChatMessage Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * The message text goes in Message, the message id in IntTag, and fromDate as ticks in
   * TimeStampUtc; TrackId is pinned to 0. A null fromDate throws in getNetTicks before any request
   * is made.
   */
  public static void postChatMessage(Context context, Date fromDate, String message, int messageId, final FutureCallback<ChatJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = 0;
    req.IntTag = messageId;
    req.Message = message;
    req.TimeStampUtc = getNetTicks(fromDate);

    GenericIonRetryRequest(context, APIBaseUrl + "PostChatMessage", req, new TypeToken<ChatJson>() { }, new FutureCallback<ChatJson>()
    {
      @Override
      public void onCompleted(Exception e, ChatJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: PostChatMessage Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Asks for the conversation from fromDate onward, with track, message and tag ids all sent as 0.
   */
  public static void getChatConversation(Context context, Date fromDate, int session, final FutureCallback<ChatConversationJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = 0;
    req.TimeStampUtc = getNetTicks(fromDate);
    req.MessageId = 0;
    req.IntTag = 0;

    GenericIonRetryRequest(context, APIBaseUrl + "GetChatConversation", req, new TypeToken<ChatConversationJson>() { }, new FutureCallback<ChatConversationJson>()
    {
      @Override
      public void onCompleted(Exception e, ChatConversationJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetChatConversation Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Sends only the ID token and resolves with the global chat summary.
   */
  public static void GetGlobalChatSummary(Context context, final FutureCallback<GlobalChatSummaryJson> callback)
  {
    final MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "GetGlobalChatSummary", req, new TypeToken<GlobalChatSummaryJson>() { }, new FutureCallback<GlobalChatSummaryJson>()
    {
      @Override
      public void onCompleted(Exception e, GlobalChatSummaryJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetGlobalChatSummary Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Parameters are mapped onto the shared request fields: postId into IntTag and latestMessageId
   * into MessageId, alongside the race and horse ids.
   */
  public static void setUserAdjustmentFlag(Context context, int raceId, int horseId, int postId, int latestMessageId, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.RaceId = raceId;
    req.HorseId = horseId;
    req.IntTag = postId;
    req.MessageId = latestMessageId;

    GenericIonRetryRequest(context, APIBaseUrl + "SetUserAdjustmentFlag", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: SetUserAdjustmentFlag Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Provider-level counterpart of setUserAdjustmentFlag: providerId goes into ProviderId and
   * postId into IntTag; no horse or message id is sent.
   */
  public static void setUserProviderAdjustmentFlag(Context context, int raceId, int providerId, int postId, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.RaceId = raceId;
    req.ProviderId = providerId;
    req.IntTag = postId;

    GenericIonRetryRequest(context, APIBaseUrl + "SetUserProviderAdjustmentFlag", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: SetUserProviderAdjustmentFlag Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * timeVersion is carried in IntTag, not in the TimeVersion field that GetTopPicks and
   * GetLobbyMenuStats use; the date is sent as ticks.
   */
  public static void GetUserAdjustmentsForTrack(Context context, int timeVersion, Date date, final FutureCallback<List<UserAdjustmentForTrack>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.IntTag = timeVersion;
    req.TimeStampUtc = getNetTicks(date);

    GenericIonRetryRequest(context, APIBaseUrl + "GetUserAdjustmentsForTrack", req, new TypeToken<List<UserAdjustmentForTrack>>() { }, new FutureCallback<List<UserAdjustmentForTrack>>()
    {
      @Override
      public void onCompleted(Exception e, List<UserAdjustmentForTrack> result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetUserAdjustmentForTrack Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Both values are copied straight into the request fields of the same names, so their meaning is
   * defined entirely by the server.
   */
  public static void SetUserPreference(Context context, int TrackId, int IntTag, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = TrackId;
    req.IntTag = IntTag;

    GenericIonRetryRequest(context, APIBaseUrl + "SetUserPreference", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: SetUserProviderAdjustmentFlag Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Identifies the header by track id plus the day's ticks; a null date throws before the request
   * is sent.
   */
  public static void GetTrackHeader(Context context, int trackId, Date date, final FutureCallback<TrackHeaderAppJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = trackId;
    req.TimeStampUtc = getNetTicks(date);

    GenericIonRetryRequest(context, APIBaseUrl + "GetTrackHeader", req, new TypeToken<TrackHeaderAppJson>() { }, new FutureCallback<TrackHeaderAppJson>()
    {
      @Override
      public void onCompleted(Exception e, TrackHeaderAppJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetTrackHeader Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Sends only the ID token and resolves with the currently active promotions.
   */
  public static void GetActivePromotions(Context context, final FutureCallback<ActivePromotionsJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "GetActivePromotions", req, new TypeToken<ActivePromotionsJson>() { }, new FutureCallback<ActivePromotionsJson>()
    {
      @Override
      public void onCompleted(Exception e, ActivePromotionsJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetActivePromotions Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Sends the race and track ids and resolves with the race's dynamic data.
   */
  public static void GetRaceDynamic(Context context, int raceId, int trackId, Date date, final FutureCallback<RaceDynamicJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.RaceId = raceId;
    req.TrackId = trackId;

    GenericIonRetryRequest(context, APIBaseUrl + "GetRaceDynamic", req, new TypeToken<RaceDynamicJson>() { }, new FutureCallback<RaceDynamicJson>()
    {
      @Override
      public void onCompleted(Exception e, RaceDynamicJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetRaceDynamic Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Fire-and-forget: no callback, and the reply is decoded as a plain Object. Only transport
   * errors or 409s trigger retries, and running out of retries can still raise the app-wide
   * network error.
   */
  public static void RefreshUser(Context context)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "RefreshUser", req, new TypeToken<Object>() { }, null, 0);
  }

  /**
   * The action code travels in IntTag next to the message id it applies to.
   */
  public static void PostChatAction(Context context, int messageId, int action, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.MessageId = messageId;
    req.IntTag = action;

    GenericIonRetryRequest(context, APIBaseUrl + "PostChatAction", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: PostChatAction Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Always asks for today's free bets, using HorseProvider's UTC date for the timestamp.
   */
  public static void GetFreeBets(Context context, final FutureCallback<List<FreeTipSheetBetJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = getNetTicks(HorseProvider.getTodaysDateUtc());

    GenericIonRetryRequest(context, APIBaseUrl + "GetFreeBets", req, new TypeToken<List<FreeTipSheetBetJson>>() { }, new FutureCallback<List<FreeTipSheetBetJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<FreeTipSheetBetJson> result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetFreeBets Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * backgroundTask selects the retry path: true uses the off-main-thread first attempt, false the
   * standard one. Both send today's UTC date and forward the result in the same way.
   */
  public static void GetUserProfile(Context context, boolean backgroundTask, final FutureCallback<UserProfileJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = getNetTicks(HorseProvider.getTodaysDateUtc());

    if (backgroundTask) {
      GenericIonRetryRequestAsync(context, APIBaseUrl + "GetUserProfile", req, new TypeToken<UserProfileJson>() { }, new FutureCallback<UserProfileJson>()
      {
        @Override
        public void onCompleted(Exception e, UserProfileJson result)
        {
          if (e != null || result == null)
          {
            Log.e(TAG, "ERROR: GetUserProfile Failed!");
          }
          callback.onCompleted(e, result);
        }
      }, 0);
    } else {
      GenericIonRetryRequest(context, APIBaseUrl + "GetUserProfile", req, new TypeToken<UserProfileJson>() { }, new FutureCallback<UserProfileJson>()
      {
        @Override
        public void onCompleted(Exception e, UserProfileJson result)
        {
          if (e != null || result == null)
          {
            Log.e(TAG, "ERROR: GetUserProfile Failed!");
          }
          callback.onCompleted(e, result);
        }
      }, 0);
    }
  }

  /**
   * Fire-and-forget update with a null callback, so the reply is discarded and only a final
   * failure has any visible effect, through the network-error handler.
   */
  public static void UpdateClosestTrack(Context context, TrackLookupJson closestTrack)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = closestTrack.Id;

    GenericIonRetryRequest(context, APIBaseUrl + "UpdateClosestTrack", req, new TypeToken<MobileAppResponseJson>() { }, null, 0);
  }

  /**
   * The receipt payload is sent in ReceiptData with IntTag fixed at 1.
   */
  public static void ProcessInAppReceipt(Context context, Long purchaseTime, String data, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.IntTag = 1;
    req.ReceiptData = data;

    GenericIonRetryRequest(context, APIBaseUrl + "ProcessInAppReceipt", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: ProcessInAppReceipt Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * The timestamp defaults to today's UTC date and is replaced by dateUtc when one is given, so
   * passing null means today. TimeVersion is set to 1 in both cases.
   */
  public static void GetTopPicks(Context context, Date dateUtc, final FutureCallback<TopPicksJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = getNetTicks(HorseProvider.getTodaysDateUtc());

    if (dateUtc != null)
    {
      req.TimeStampUtc = getNetTicks(dateUtc);
    }

    req.TimeVersion = 1;

    GenericIonRetryRequest(context, APIBaseUrl + "GetTopPicks", req, new TypeToken<TopPicksJson>() { }, new FutureCallback<TopPicksJson>()
    {
      @Override
      public void onCompleted(Exception e, TopPicksJson topPicks)
      {
        if (e != null || topPicks == null)
        {
          Log.e(TAG, "ERROR: GetTopPicks Failed!");
        }
        callback.onCompleted(e, topPicks);
      }
    }, 0);
  }

  /**
   * Sends only the ID token; the server identifies which user's subscription to cancel from it.
   */
  public static void CancelSubscription(Context context, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "CancelSubscription", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: CancelSubscription Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Resolves with the list of website settings, or with null after the final failed attempt.
   */
  public static void GetAppSettings(Context context, final FutureCallback<List<WebsiteSettings>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "GetAppSettings", req, new TypeToken<List<WebsiteSettings>>() { }, new FutureCallback<List<WebsiteSettings>>()
    {
      @Override
      public void onCompleted(Exception e, List<WebsiteSettings> result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetAppSettings Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * The promo code text travels in the Message field.
   */
  public static void RedeemPromoCode(Context context, String message, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.Message = message;

    GenericIonRetryRequest(context, APIBaseUrl + "RedeemPromoCode", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: RedeemPromoCode Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Same request shape as GetTrackHeader, a track id plus the day's ticks, but resolves with the
   * track's results.
   */
  public static void GetTrackResults(Context context, int trackId, Date date, final FutureCallback<TrackResultsJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TrackId = trackId;
    req.TimeStampUtc = getNetTicks(date);

    GenericIonRetryRequest(context, APIBaseUrl + "GetTrackResults", req, new TypeToken<TrackResultsJson>() { }, new FutureCallback<TrackResultsJson>()
    {
      @Override
      public void onCompleted(Exception e, TrackResultsJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetTrackResults Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * IntTag is fixed at 5 for this request, and the reply is decoded as ExoticResultsJson.
   */
  public static void GetRecentExoticWins(Context context, final FutureCallback<ExoticResultsJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.IntTag = 5;

    GenericIonRetryRequest(context, APIBaseUrl + "GetRecentExoticWins", req, new TypeToken<ExoticResultsJson>() { }, new FutureCallback<ExoticResultsJson>()
    {
      @Override
      public void onCompleted(Exception e, ExoticResultsJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetTrackResults Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Registers the push notification token only when a Firebase ID token is already available.
   * Otherwise the method returns without sending anything and the callback is never invoked, so
   * callers must not wait on it in that case.
   */
  public static void SetFirebaseNotificationToken(Context context, String token, final FutureCallback<MobileAppResponseJson> callback)
  {
    String id = FireBaseUserManager.getFirebaseIdToken();
    if (id != null) {
        MobileAppRequestJson req = new MobileAppRequestJson();
        req.FCMToken = token;

        GenericIonRetryRequest(context, APIBaseUrl + "SetFirebaseNotificationToken", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
        {
          @Override
          public void onCompleted(Exception e, MobileAppResponseJson result)
          {
            if (e != null || result == null)
            {
              Log.e(TAG, "ERROR: SetFirebaseNotificationToken Failed!");
            }
            callback.onCompleted(e, result);
          }
        }, 0);
    }
  }

  /**
   * Sends only the ID token and resolves with the user's saved track preferences.
   */
  public static void getUserTrackSavedPrefs(Context context, final FutureCallback<List<UserTrackJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();

    GenericIonRetryRequest(context, APIBaseUrl + "GetUserTrackSavedPrefs", req, new TypeToken<List<UserTrackJson>>() { }, new FutureCallback<List<UserTrackJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<UserTrackJson> userTracks)
      {
        if (e != null || userTracks == null)
        {
          Log.e(TAG, "ERROR: GetUserTrackSavedPrefs Failed!");
        }
        callback.onCompleted(e, userTracks);
      }
    }, 0);
  }

  /**
   * A null date leaves TimeStampUtc unset instead of throwing, so the request still goes out
   * without a date.
   */
  public static void GetLongshots(Context context, Date date, final FutureCallback<List<LongshotJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    if (date != null) {
      req.TimeStampUtc = getNetTicks(date);
    }

    GenericIonRetryRequest(context, APIBaseUrl + "GetLongshots", req, new TypeToken<List<LongshotJson>>() { }, new FutureCallback<List<LongshotJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<LongshotJson> longshots)
      {
        if (e != null || longshots == null)
        {
          Log.e(TAG, "ERROR: GetLongshots Failed!");
        }
        callback.onCompleted(e, longshots);
      }
    }, 0);
  }

  /**
   * Sends today's UTC date with TimeVersion 1, the same version flag GetTopPicks uses.
   */
  public static void GetLobbyMenuStats(Context context, final FutureCallback<LobbyMenuStatusJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = getNetTicks(HorseProvider.getTodaysDateUtc());
    req.TimeVersion = 1;

    GenericIonRetryRequest(context, APIBaseUrl + "GetLobbyMenuStats", req, new TypeToken<LobbyMenuStatusJson>() { }, new FutureCallback<LobbyMenuStatusJson>()
    {
      @Override
      public void onCompleted(Exception e, LobbyMenuStatusJson lobbyMenuStats)
      {
        if (e != null || lobbyMenuStats == null)
        {
          Log.e(TAG, "ERROR: GetLobbyMenuStats Failed!");
        }
        callback.onCompleted(e, lobbyMenuStats);
      }
    }, 0);
  }

  /**
   * Parameters are packed into the shared fields: session into TrackId, providerId into IntTag,
   * plus message id and text. A null fromDate is allowed. This is the one URL whose final failure
   * does not raise the app-wide network error.
   */
  public static void CheckForWinner(Context context, Date fromDate, int session, int messageId, String message, int providerId, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    if (fromDate != null) {
      req.TimeStampUtc = getNetTicks(fromDate);
    }
    req.IntTag = providerId;
    req.TrackId = session;
    req.MessageId = messageId;
    req.Message = message;

    GenericIonRetryRequest(context, APIBaseUrl + "CheckForWinner", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: CheckForWinner Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * TrackId is fixed at 2. The survey's answer and question enums are converted to ints and sent
   * in IntTag and MessageId, and the free-text feedback in Message. A null fromDate leaves the
   * timestamp unset.
   */
  public static void AddSurveyResponse(Context context, Date fromDate, UnsubscribeSurvey survey, final FutureCallback<MobileAppResponseJson> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    if (fromDate != null) {
      req.TimeStampUtc = getNetTicks(fromDate);
    }
    req.TrackId = 2;
    req.IntTag = SurveyAnswer.toInt(survey.getAnswer());
    req.MessageId = SurveyQuestion.toInt(survey.getQuestion());;
    req.Message = survey.getFeedback();

    GenericIonRetryRequest(context, APIBaseUrl + "AddSurveyResponse", req, new TypeToken<MobileAppResponseJson>() { }, new FutureCallback<MobileAppResponseJson>()
    {
      @Override
      public void onCompleted(Exception e, MobileAppResponseJson result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: AddSurveyResponse Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }

  /**
   * Asks for the searchable horse list for today's UTC date from HorseProvider.
   */
  public static void GetHorseSearchList(Context context, final FutureCallback<List<HorseSearchResultJson>> callback)
  {
    MobileAppRequestJson req = new MobileAppRequestJson();
    req.TimeStampUtc = getNetTicks(HorseProvider.getTodaysDateUtc());

    GenericIonRetryRequest(context, APIBaseUrl + "GetHorseSearchList", req, new TypeToken<List<HorseSearchResultJson>>() { }, new FutureCallback<List<HorseSearchResultJson>>()
    {
      @Override
      public void onCompleted(Exception e, List<HorseSearchResultJson> result)
      {
        if (e != null || result == null)
        {
          Log.e(TAG, "ERROR: GetHorseSearchList Failed!");
        }
        callback.onCompleted(e, result);
      }
    }, 0);
  }
}
